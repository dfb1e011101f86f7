/*
 * Gives the block intention plugin one shared DAO of each kind. Each getter builds its DAO on
 * first call and sets the embedded-database factory on it before returning. Later calls reuse that
 * object.
 */
package sse.ngts.eztrader.plugin.blockintention.database.jdbc;

import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.IntentionDAO;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.MarketIntentionDAO;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.impl.IntentionDAOImpl;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.impl.MarketIntentionDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

/**
 * Holds one lazily built DAO of each kind of the block intention plugin, bound to the embedded
 * database factory; later calls return the same instance.
 */
public class EzTraderJDBCIntentionDAOMgr {
    private static IntentionDAO intentionDAO = null;
    private static MarketIntentionDAO marketIntentionDAO = null;

    public static IntentionDAO getIntentionDAO() throws Exception {
        if (intentionDAO == null) {
            // The factory must be set before the DAO is returned, because the DAO opens its
            // connection through getFactory().
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            intentionDAO = new IntentionDAOImpl();
            // init is not called here, so the table must be created separately before the DAO
            // reads or writes.
            intentionDAO.setFactory(factory);
        }
        return intentionDAO;
    }

    public static MarketIntentionDAO getMarketIntentionDAO() throws Exception {
        if (marketIntentionDAO == null) {
            // The same embedded-database factory is used as for the intention DAO.
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            marketIntentionDAO = new MarketIntentionDAOImpl();
            marketIntentionDAO.setFactory(factory);
        }
        return marketIntentionDAO;
    }
}
