/*
 * Hands out one lazily created DAO for post fixed price orders and one for trades. Each is bound
 * to the embedded database factory on first use and reused by every later call.
 */
package sse.ngts.eztrader.plugin.postfixprice.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.PostFixPriceDAO;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.PostFixPriceTradeDAO;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.impl.PostFixPriceDAOImpl;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.impl.PostFixPriceTradeDAOImpl;

public class EzTraderJDBCPostFixPriceDAOMgr {
	private static PostFixPriceDAO postFixPriceDAO;

	private static PostFixPriceTradeDAO postFixPriceTradeDAO;

	public static PostFixPriceDAO getPostFixPriceDAO() throws Exception {
		// The DAO is created on the first call only, and setFactory runs before it is returned to
		// that caller.
		if (postFixPriceDAO == null) {
			EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			postFixPriceDAO = new PostFixPriceDAOImpl();
			postFixPriceDAO.setFactory(factory);
		}
		return postFixPriceDAO;
	}

	public static PostFixPriceTradeDAO getPostFixPriceTradeDAO() throws Exception {
		// Same pattern for the trade DAO, independent of the order DAO.
		if (postFixPriceTradeDAO == null) {
			EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			postFixPriceTradeDAO = new PostFixPriceTradeDAOImpl();
			postFixPriceTradeDAO.setFactory(factory);
		}
		return postFixPriceTradeDAO;
	}
}
