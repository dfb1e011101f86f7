/*
 * Builds at most one EzTraderJDBCDAOFactory for each of three databases, caches each in a static
 * field, and opens or closes all three together. The public-table and private-data databases come
 * from the user's db config, and the embedded database comes from its own info record.
 * EzTraderJDBCDAOMgr binds its DAOs to the factories returned here.
 */
package sse.ngts.eztrader.plugin.database.jdbc;

import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;

/*
 * 数据库DAO工厂的主类
 *
 * 功能：
 * 创建并管理公共数据库、私有数据库和内置数据库的DAO工厂
 */
public class EzTraderJDBCFactoryMgr {
    /**
     * Each field stays null until its getter first sees a non-null connection record, and
     * disconnect leaves the fields set, so a later connect reuses the same factories.
     */
    private static EzTraderJDBCDAOFactory pubDataFactory;
    private static EzTraderJDBCDAOFactory privateFactory;
    private static EzTraderJDBCDAOFactory embedDBFactory;

    public static EzTraderJDBCDAOFactory getPubDataFactory() throws Exception {
        BrokerDbConn dbConn = EzTraderUserConfig.getInstance().getDbConfig()
                .getPubTableDb();
        // The config is read on every call and checked before the cache, so a null record yields
        // null even after a factory was built. Once a factory is cached, a changed non-null record
        // is ignored.
        if (dbConn == null) {
            return null;
        }

        if (pubDataFactory == null) {
            pubDataFactory = new EzTraderJDBCDAOFactory(dbConn);
        }

        return pubDataFactory;
    }

    public static EzTraderJDBCDAOFactory getPrivateDataFactory()
            throws Exception {
        BrokerDbConn dbConn = EzTraderUserConfig.getInstance().getDbConfig()
                .getPrivateDataDb();

        if (dbConn == null) {
            return null;
        }

        if (privateFactory == null) {
            privateFactory = new EzTraderJDBCDAOFactory(dbConn);
        }

        return privateFactory;
    }

    public static EzTraderJDBCDAOFactory getEmbedDBFactory() throws Exception {
        BrokerDbConn dbInfo = EzTraderUserConfig.getInstance()
                .getEmbedDbInfo();

        if (dbInfo == null) {
            return null;
        }

        if (embedDBFactory == null) {
            embedDBFactory = new EzTraderJDBCDAOFactory(dbInfo);
        }

        return embedDBFactory;
    }

    /* 创建DB连接 */
    public static void connect() throws Exception {
        // All three getters run before any check so that every field is filled. The checks then
        // throw before any createConnection call, so a missing config opens nothing.
        getPubDataFactory();
        getPrivateDataFactory();
        getEmbedDBFactory();

        if (privateFactory == null) {
            throw new Exception("配置文件中的[PrivateTable]配置有误");
        }

        if (pubDataFactory == null) {
            throw new Exception("配置文件中的[PubTable]配置有误");
        }

        if (embedDBFactory == null) {
            throw new Exception("内配数据库连接有误");
        }

        // Connections open in this order, and if a later one throws, the earlier connections stay
        // open.
        privateFactory.createConnection();
        pubDataFactory.createConnection();
        embedDBFactory.createConnection();
    }

    /* 关闭DB连接 */
    public static void disconnect() throws Exception {
        if (privateFactory != null) {
            privateFactory.closeConnection();
        }

        if (pubDataFactory != null) {
            pubDataFactory.closeConnection();
        }

        if (embedDBFactory != null) {
            embedDBFactory.closeConnection();
        }
    }
}
