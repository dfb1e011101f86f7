/*
 * Hands out one shared CounterpartyDAOImpl, created on the first getCounterpartyDAO call and given
 * the embedded database factory.
 */
package sse.ngts.eztrader.plugin.counterparty.database.jdbc;

import sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao.CounterpartyDAO;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao.impl.CounterpartyDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

/**
 * Holds the one CounterpartyDAO, built on first use over the embedded database.
 */
public class EzTraderJDBCCounterpartyDAOMgr {
	private static CounterpartyDAO counterpartyOrderDAO = null;

	/**
	 * Later calls return the same object without asking for the factory again; any exception
	 * raised while building it reaches the caller.
	 */
	public static CounterpartyDAO getCounterpartyDAO() throws Exception {
		if (counterpartyOrderDAO == null) {
			counterpartyOrderDAO = new CounterpartyDAOImpl();
			counterpartyOrderDAO.setFactory(EzTraderJDBCFactoryMgr.getEmbedDBFactory());
		}
		return counterpartyOrderDAO;
	}
}
