/*
 * Holds one lazily created DAO per quote table, each bound to the embedded database factory. Each
 * getter creates its DAO on the first call, sets the factory and returns that same object on later
 * calls, so all callers share one instance per DAO.
 */
package sse.ngts.eztrader.plugin.quote.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.MarketQuoteDAO;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.QuoteDAO;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.QuoteMatchOrderDAO;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.impl.MarketQuoteDAOImpl;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.impl.QuoteDAOImpl;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.impl.QuoteMatchOrderDAOImpl;

/**
 * 报价数据库访问DAO管理器。
 */
public class EzTraderJDBCQuoteDAOMgr {
    /**
     * All three start null and are filled only by their getters.
     */
    private static QuoteDAO quoteOrderDAO = null;
    private static QuoteMatchOrderDAO newOrderTradeDAO = null;
    private static MarketQuoteDAO maketQuoteDAO = null;

    public static MarketQuoteDAO getMarketQuoteDAO() throws Exception {
        if (maketQuoteDAO == null) {
            // The factory is fetched before the field is assigned, so if getEmbedDBFactory throws,
            // the field stays null and the next call tries again.
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.
                getEmbedDBFactory();
            maketQuoteDAO = new MarketQuoteDAOImpl();
            maketQuoteDAO.setFactory(factory);
        }
        return maketQuoteDAO;
    }

    /**
     * 获取报价DAO对象。
     *
     * @return 报价DAO对象
     */
    public static QuoteDAO getQuoteDAO() throws Exception {
        if (quoteOrderDAO == null) {
            // Same lazy pattern as getMarketQuoteDAO.
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.
                getEmbedDBFactory();
            quoteOrderDAO = new QuoteDAOImpl();
            quoteOrderDAO.setFactory(factory);
        }
        return quoteOrderDAO;
    }

    /**
     * 获取成交报价DAO对象。
     *
     * @return 成交报价DAO对象
     */
    public static QuoteMatchOrderDAO getNewOrderTradeDAO() throws Exception {
        if (newOrderTradeDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.
                getEmbedDBFactory();
            newOrderTradeDAO = new QuoteMatchOrderDAOImpl();
            newOrderTradeDAO.setFactory(factory);
        }
        return newOrderTradeDAO;
    }
}
