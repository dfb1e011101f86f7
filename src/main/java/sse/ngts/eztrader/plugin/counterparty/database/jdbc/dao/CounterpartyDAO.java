package sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * DAO for the counterparty_order table, keyed by the unique (reff, pbu) pair.
 */
public interface CounterpartyDAO extends EzTraderDAO {
	/** Creates the table if missing and empties it. */
	void init() throws Throwable;

	/**
	 * Adds one row. A second order with the same reff and pbu breaks the unique key, so the insert
	 * fails, is rolled back and rethrows.
	 */
	void insert(CounterpartyOrder order) throws Throwable;

	/** The new orders (quotetype 0), oldest first. */
	List<CounterpartyOrder> query() throws Throwable;

	/** The orders matching the set fields; status 0 and order type -1 mean no filter. */
	List<CounterpartyOrder> query(CounterpartyOrder order) throws Throwable;

	/** The order with this reff and pbu, or null. */
	CounterpartyOrder query(String reff, String pbu) throws Throwable;

	/** Writes the order's errorCode and status to its (reff, pbu) row. */
	boolean updateStatus(CounterpartyOrder order) throws Throwable;
}
