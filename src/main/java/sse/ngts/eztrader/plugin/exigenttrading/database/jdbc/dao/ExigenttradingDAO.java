package sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

/**
 * Access to the exigenttrading order table, keyed by the pair (reff, pbu).
 */
public interface ExigenttradingDAO extends EzTraderDAO {
	/**
	 * Prepares the table: empties it if it exists, otherwise creates it with its status index.
	 */
	public void init() throws Throwable;
	
	public void insert(ExigenttradingOrder exigenttradingOrder) throws Throwable;
	
	
	
	/**
	 * insert a bulk of exigenttrading orders
	 * @param orders
	 * @throws Throwable
	 */
	public void insert(List<ExigenttradingOrder> orders) throws Throwable;

	
	/**
	 * query the exigenttrading orders with quote type 0, ordered by id
	 * @return a list of exigenttrading orders
	 * @throws Throwable
	 */
	public List<ExigenttradingOrder> query() throws Throwable;

	
	/**
	 * update the status of a bulk of exigenttrading orders
	 * @param orders
	 * @return true if successful, otherwise return false
	 * @throws Throwable
	 */
	public boolean updateStatus(List<ExigenttradingOrder> orders) throws Throwable;
	
	/**
	 * query an exigenttrading order
	 * @param reff key of a exigenttrading order
	 * @param pbu
	 * @return the order, or null if none is found
	 * @throws Throwable
	 */
	public ExigenttradingOrder query(String reff,String pbu) throws Throwable;
	
	/**
	 * update the status of an exigenttrading order
	 * @param order 
	 * @return true if successful, otherwise return false
	 * @throws Throwable
	 */
	public boolean updateStatus(ExigenttradingOrder order) throws Throwable;
	
	
	/**
	 * This method serves as a query method to get an ExigenttradingOrder object list based on fields filled in the query model.
	 * The query model should contain at least 1 conditional fields that are non-zero value; otherwise return a query of blank condition.
	 * Results:
	 * 1. return table rows as a list of objects.
	 * 2. throw exception - exception occurs.
	 * @param queryModel
	 * @return List<ExigenttradingOrder> object
	 * @throws Throwable
	 */
	public List<ExigenttradingOrder> query(ExigenttradingOrder queryModel) throws Throwable;
	

}
