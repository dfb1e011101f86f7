/*
 * Lazily creates one NewsDAOImpl bound to the embedded database factory on the first getNewsDAO
 * call, and hands that same instance to every later caller.
 */
package sse.ngts.eztrader.plugin.news.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.news.database.jdbc.dao.NewsDAO;
import sse.ngts.eztrader.plugin.news.database.jdbc.dao.impl.NewsDAOImpl;

public class EzTraderJDBCNewsDAOMgr {

    /**
     * Stays null until the first getNewsDAO call.
     */
    private static NewsDAO newsOrderDAO = null;

    public static NewsDAO getNewsDAO() throws Exception {
        if (null == newsOrderDAO) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            newsOrderDAO = new NewsDAOImpl();
            newsOrderDAO.setFactory(factory);
        }
        return newsOrderDAO;
    }
}
