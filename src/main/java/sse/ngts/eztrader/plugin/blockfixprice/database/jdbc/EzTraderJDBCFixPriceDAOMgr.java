/*
 * Creates one order DAO and one trade DAO on first use and keeps them in static fields, so every
 * caller shares the same instances and the same embedded-database factory.
 */
package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc;

import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceOrderDAO;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceTradeDAO;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.impl.FixPriceOrderDAOImpl;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.impl.FixPriceTradeDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

/**
 * Holds one lazily created DAO of each kind, both bound to the embedded database factory.
 */
public class EzTraderJDBCFixPriceDAOMgr {
	private static FixPriceOrderDAO fixPriceOrderDAO = null;
	private static FixPriceTradeDAO fixPriceTradeDAO = null;

	public static FixPriceOrderDAO getFixPriceOrderDAO() throws Exception {
		// The DAO is built on the first call only, and later calls return the same instance; an
		// exception from getEmbedDBFactory reaches the caller.
		if (fixPriceOrderDAO == null) {
			fixPriceOrderDAO = new FixPriceOrderDAOImpl();
			fixPriceOrderDAO.setFactory(EzTraderJDBCFactoryMgr.getEmbedDBFactory());
		}
		return fixPriceOrderDAO;
	}

	public static FixPriceTradeDAO getFixPriceTradeDAO() throws Exception {
		if (fixPriceTradeDAO == null) {
			fixPriceTradeDAO = new FixPriceTradeDAOImpl();
			fixPriceTradeDAO.setFactory(EzTraderJDBCFactoryMgr.getEmbedDBFactory());
		}
		return fixPriceTradeDAO;
	}
}
