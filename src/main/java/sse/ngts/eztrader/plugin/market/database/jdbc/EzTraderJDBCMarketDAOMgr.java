/*
 * Lazily creates a single shared trade-detail DAO wired to the embedded database factory, then
 * returns that same instance on every later call.
 */
package sse.ngts.eztrader.plugin.market.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.market.database.jdbc.dao.MarketTradeDetailDAO;
import sse.ngts.eztrader.plugin.market.database.jdbc.dao.impl.MarketTradeDetailDAOImpl;

public class EzTraderJDBCMarketDAOMgr {
	
	private static MarketTradeDetailDAO maketTradeDetailDAO = null;
	
	public static MarketTradeDetailDAO getMarketTradeDetailDAO() throws Exception {
		// Only the first call builds the DAO and attaches its factory; later calls skip this block
		// and reuse the stored instance.
		if (maketTradeDetailDAO == null) {
			EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			maketTradeDetailDAO = new MarketTradeDetailDAOImpl();
			maketTradeDetailDAO.setFactory(factory);
		}
		
		return maketTradeDetailDAO;
	}
}
