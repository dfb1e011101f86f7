/*
 * Hands out one shared order DAO and one shared trade DAO, each built on its first request and
 * bound to the embedded database factory from EzTraderJDBCFactoryMgr. Later calls return the
 * cached instance without asking the factory again, so all callers work through the same two
 * objects.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc;

import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.TradingReportOrderDAO;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.TradingReportTradeDAO;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.impl.TradingReportOrderDAOImpl;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.impl.TradingReportTradeDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

public class EzTraderJDBCTradingReportDAOMgr {
    /**
     * Null until the first getTradingReportOrderDAO call; after that it holds the single instance
     * every caller gets.
     */
    private static TradingReportOrderDAO tradingReportOrderDAO = null;
    private static TradingReportTradeDAO tradingReportTradeDAO = null;

    public static TradingReportOrderDAO getTradingReportOrderDAO() throws Exception{
        if(tradingReportOrderDAO == null){
            // If fetching the factory throws, the field is still null, so the next call tries
            // again from scratch.
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            tradingReportOrderDAO = new TradingReportOrderDAOImpl();
            tradingReportOrderDAO.setFactory(factory);
        }
        return tradingReportOrderDAO;
    }
    public static TradingReportTradeDAO getTradingReportTradeDAO() throws Exception{
        if(tradingReportTradeDAO == null){
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            tradingReportTradeDAO = new TradingReportTradeDAOImpl();
            tradingReportTradeDAO.setFactory(factory);
        }
        return tradingReportTradeDAO;
    }
}
