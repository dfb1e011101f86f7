package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;

/*
 * EzTrader 的DAO层定义的接口
 */
public interface EzTraderDAO {
    /* 获取EzTrader的工厂类 */
    public EzTraderJDBCDAOFactory getFactory();

    /* 设置 EzTrader的工厂类 */
    public void setFactory(EzTraderJDBCDAOFactory factory);

    /* 连接数据库 */
    public void connect() throws Throwable;

    /* 数据库连接状态 */
    public boolean isConnected();

    /* 关闭数据库的结果集合 */
    public void closeResultSet(ResultSet rs) throws SQLException;
}
