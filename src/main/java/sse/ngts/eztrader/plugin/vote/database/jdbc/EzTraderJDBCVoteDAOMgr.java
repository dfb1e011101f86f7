/*
 * Lazily creates one shared VoteOrderDAO bound to the embedded-database factory and returns that
 * same instance on every later call.
 */
package sse.ngts.eztrader.plugin.vote.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.vote.database.jdbc.dao.VoteOrderDAO;
import sse.ngts.eztrader.plugin.vote.database.jdbc.dao.impl.VoteOrderDAOImpl;

/**
 * 投票合约数据库的DAO管理器。
 */
public class EzTraderJDBCVoteDAOMgr {
    private static VoteOrderDAO voteOrderDAO = null;
    
    /**
     * Synchronized so that concurrent first calls build only one instance; if the factory lookup
     * throws, the field stays null and the next call tries again.
     */
    public synchronized static VoteOrderDAO getVoteOrderDAO() throws Exception {
        if (null == voteOrderDAO) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
            voteOrderDAO = new VoteOrderDAOImpl();
            voteOrderDAO.setFactory(factory);
        }
        return voteOrderDAO;
    }

}
