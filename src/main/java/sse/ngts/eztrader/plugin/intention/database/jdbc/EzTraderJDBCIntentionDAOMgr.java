/*
 * Lazily creates one shared IntentionDAO and one MarketIntentionDAO, each given the
 * embedded-database factory from EzTraderJDBCFactoryMgr when first requested, and returns that
 * same instance on later calls. The two static fields are the only state.
 */
package sse.ngts.eztrader.plugin.intention.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.IntentionDAO;
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.MarketIntentionDAO;
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.impl.IntentionDAOImpl;
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.impl.MarketIntentionDAOImpl;

public class EzTraderJDBCIntentionDAOMgr {
    private static IntentionDAO intentionOrderDAO = null;
    private static MarketIntentionDAO marketintentionDAO = null;

    /**
     * The factory is fetched before the DAO is built, so if getEmbedDBFactory throws, the field
     * stays null and the next call tries again.
     */
    public static IntentionDAO getIntentionDAO() throws Exception {
        if (intentionOrderDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                .getEmbedDBFactory();
            intentionOrderDAO = new IntentionDAOImpl();
            intentionOrderDAO.setFactory(factory);
        }
        return intentionOrderDAO;

    }

    public static MarketIntentionDAO getMarketIntentionDAO() throws Exception {
        if (marketintentionDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                .getEmbedDBFactory();
            marketintentionDAO = new MarketIntentionDAOImpl();
            marketintentionDAO.setFactory(factory);
        }
        return marketintentionDAO;

    }
}
