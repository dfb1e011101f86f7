/*
 * Hands out one shared TrusteeshipDAO, built on the first call as a TrusteeshipDAOImpl wired to
 * the embedded database factory, then kept in a static field and returned on every later call.
 */
package sse.ngts.eztrader.plugin.trusteeship.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.dao.TrusteeshipDAO;
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.dao.impl.TrusteeshipDAOImpl;

public class EzTraderJDBCTrusteeshipDAOMgr {
    private static TrusteeshipDAO trusteeshipOrderDAO = null;

    /**
     * get trusteeshipDAO, created lazily on the embedded DB factory
     * @return the shared TrusteeshipDAO
     * @throws Exception
     */
    public static TrusteeshipDAO getTrusteeshipDAO() throws Exception{
        // If getEmbedDBFactory throws, the field is still null, so the next call tries again from
        // scratch.
        if(trusteeshipOrderDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            trusteeshipOrderDAO = new TrusteeshipDAOImpl();
            trusteeshipOrderDAO.setFactory(factory);
        }

        return trusteeshipOrderDAO;
    }
}
