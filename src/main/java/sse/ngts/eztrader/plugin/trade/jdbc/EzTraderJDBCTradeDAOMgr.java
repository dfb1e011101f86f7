/*
 * Lazily builds one shared TradeDAO: the first call creates a TradeDAOImpl bound to the
 * embedded-database factory, and later calls reuse it.
 */
package sse.ngts.eztrader.plugin.trade.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.trade.jdbc.dao.TradeDAO;
import sse.ngts.eztrader.plugin.trade.jdbc.dao.impl.TradeDAOImpl;

public class EzTraderJDBCTradeDAOMgr {
    private static TradeDAO tradeDAO = null;

    public static TradeDAO getTradeDAO() throws Exception {
        if (tradeDAO == null) {
            // If fetching the factory fails, the field stays null and the next call retries.
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            tradeDAO = new TradeDAOImpl();
            tradeDAO.setFactory(factory);
        }
        return tradeDAO;
    }

}
