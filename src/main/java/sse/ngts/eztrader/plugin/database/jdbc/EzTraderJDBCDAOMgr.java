/*
 * Hands out one shared instance of each DAO, built on first request and bound to one of three
 * factories from EzTraderJDBCFactoryMgr. PubDataDAO and ParseReferDataDAO get the public-table
 * factory. ReqRespDAO, ExecReportDAO and UserDAO get the private-data factory. InstrumentDAO,
 * DealerDAO, PBUDAO and InstrumentRateDAO get the embedded-database factory. Because that manager
 * caches its factories, DAOs of the same kind share one factory object, the same one
 * EzTraderJDBCFactoryMgr.connect opens, whichever is called first. Each DAO's factory is set only
 * when the DAO is built and is never replaced here.
 */
package sse.ngts.eztrader.plugin.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.dao.DealerDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ExecReportDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.InstrumentDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.InstrumentRateDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PBUDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ParseReferDataDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PubDataDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.UserDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.DealerDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ExecReportDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.InstrumentDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.InstrumentRateDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.PBUDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ParseReferDataDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.PubDataDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ReqRespDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.UserDAOImpl;

/*
 * 数据库管理类的主类
 *
 * 功能：
 * 按需创建各个DAO并为其设置对应的DAO工厂
 */
public class EzTraderJDBCDAOMgr {
    /**
     * Cached DAO instances, one per getter; null means not yet built, and this class never resets
     * a field once set, so each getter returns the same object for the rest of the run.
     */
    private static ReqRespDAO reqRespDao = null;
    private static ExecReportDAO execReportDao = null;
    private static PubDataDAO pubdataDao = null;
    private static InstrumentDAO instrumentDAO = null;
    private static DealerDAO dealerDAO = null;
    private static PBUDAO pbuDAO = null;
    private static InstrumentRateDAO instrumentRateDAO = null;
    private static ParseReferDataDAO parseReferDataDAO = null;
    private static UserDAO userDAO = null;

    /*
     * 订单查询
     */
    public static PubDataDAO getPubDataDAO() throws Exception {
        // If the configured connection record is absent, the factory manager returns null, and the
        // DAO is still built, bound to null and cached. Later calls then return that same instance
        // without consulting the configuration again; every getter below behaves the same way.
        if (pubdataDao == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getPubDataFactory();
            pubdataDao = new PubDataDAOImpl();
            pubdataDao.setFactory(factory);
        }

        return pubdataDao;
    }

    /*
     * 报盘箱订单查询
     */
    public static ReqRespDAO getResRespDAO() throws Exception {
        // Shares the private-data factory with getExecReportDAO and getUserDAO, so all three DAOs
        // work against the database configured as the private-data database.
        if (reqRespDao == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getPrivateDataFactory();
            reqRespDao = new ReqRespDAOImpl();
            reqRespDao.setFactory(factory);
        }
        return reqRespDao;
    }

    /*
     * 报盘箱成交回报查询
     */
    public static ExecReportDAO getExecReportDAO() throws Exception {
        if (execReportDao == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getPrivateDataFactory();
            execReportDao = new ExecReportDAOImpl();
            execReportDao.setFactory(factory);
        }
        return execReportDao;
    }

    /*
     * 产品信息查询
     */
    public static InstrumentDAO getInstrumentDAO() throws Exception {
        // The four embedded-database DAOs (instruments, dealers, PBUs, rates) share one factory,
        // built from EzTraderUserConfig's embedded database info rather than from the db config
        // sections.
        if (instrumentDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getEmbedDBFactory();
            instrumentDAO = new InstrumentDAOImpl();
            instrumentDAO.setFactory(factory);
        }
        return instrumentDAO;
    }

    /*
     * 交易商
     */
    public static DealerDAO getDealerDAO() throws Exception {
        if (dealerDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getEmbedDBFactory();
            dealerDAO = new DealerDAOImpl();
            dealerDAO.setFactory(factory);
        }

        return dealerDAO;
    }

    /*
     * 交易单元
     */
    public static PBUDAO getPBUDAO() throws Exception {
        if (pbuDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getEmbedDBFactory();
            pbuDAO = new PBUDAOImpl();
            pbuDAO.setFactory(factory);
        }
        return pbuDAO;
    }

    /*
     * 合约类型对应的费率
     */
    public static InstrumentRateDAO getInstrumentRateDAO() throws Exception {
        if (instrumentRateDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getEmbedDBFactory();
            instrumentRateDAO = new InstrumentRateDAOImpl();
            instrumentRateDAO.setFactory(factory);
        }
        return instrumentRateDAO;
    }

    /*
     * 解析静态文件DAO
     */
    public static ParseReferDataDAO getParseReferDataDAO() throws Exception {
        // Bound to the public-table factory, the same one getPubDataDAO uses, so reference data
        // comes from that database.
        if (parseReferDataDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getPubDataFactory();
            parseReferDataDAO = new ParseReferDataDAOImpl();
            parseReferDataDAO.setFactory(factory);
        }
        return parseReferDataDAO;
    }

    /*
     * 用户DAO
     */
    public static UserDAO getUserDAO() throws Exception {
        // Bound to the private-data factory alongside the ReqResp and ExecReport DAOs.
        if (userDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getPrivateDataFactory();
            userDAO = new UserDAOImpl();
            userDAO.setFactory(factory);
        }
        return userDAO;
    }
}
