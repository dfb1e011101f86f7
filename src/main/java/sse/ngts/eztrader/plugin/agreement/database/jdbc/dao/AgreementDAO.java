/*
 * Declares the persistence operations for agreement orders on top of EzTraderDAO: table setup
 * through init, single and batch inserts, lookups of all rows, by key or by example, and status
 * updates keyed by reff and pbu.
 */
package sse.ngts.eztrader.plugin.agreement.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

public interface AgreementDAO extends EzTraderDAO {
	void init() throws Throwable;
	
	void insert(AgreementOrder rec) throws Throwable;
	
	void insert(List<AgreementOrder> recs) throws Throwable;
	
	List<AgreementOrder> query() throws Throwable;
	

	boolean updateStatus(List<AgreementOrder> order) throws Throwable;
	AgreementOrder query(String reff, String pbu) throws Throwable;
	
	boolean updateStatus(AgreementOrder order) throws Throwable;
	List<AgreementOrder> query(AgreementOrder order) throws Throwable;
}
