package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 大宗固定价格申报
 */
public interface FixPriceOrderDAO extends EzTraderDAO {

	/** Creates the table if it does not exist yet. */
	void init() throws Throwable;

	/**
	 * Adds one row; a second order with the same reff, pbu and bizDate breaks the table's unique
	 * key and throws.
	 */
	void insert(FixPriceOrder rec) throws Throwable;

	/** The new orders (type 0) of one business date with this user's reff prefix. */
	List<FixPriceOrder> query(String bizDate) throws Throwable;

	//按申报编号、PBU及业务日期查询
	FixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable;

	/** Writes errorCode, status and leaveQty. */
	void updateStatus(FixPriceOrder order) throws Throwable;

	//按条件及业务日期范围查询
	List<FixPriceOrder> query(FixPriceOrder order, String beginDate, String endDate) throws Throwable;

	/**
	 * Takes no table name; the implementation passes its own.
	 */
	void delBizDateData() throws Throwable;
}
