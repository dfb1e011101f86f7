/*
 * Builds a JdbcDaoFactory from a broker connection record and keeps that same record in a field,
 * which getBrokerDbConn returns unchanged.
 */
package sse.ngts.eztrader.plugin.database.jdbc;

import sse.ngts.common.plugin.database.jdbc.JdbcDaoFactory;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;

/*
 * 本地 JDBC DAO工厂类
 *
 * 功能: 保存并提供数据库的连接信息
 */
public class EzTraderJDBCDAOFactory extends JdbcDaoFactory {

    BrokerDbConn brokerDbConn = null;

    public EzTraderJDBCDAOFactory(BrokerDbConn dbInfo) throws Exception {

        super(dbInfo);
        this.brokerDbConn = dbInfo;
    }

    public BrokerDbConn getBrokerDbConn() {
        return brokerDbConn;
    }

}
