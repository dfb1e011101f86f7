/*
 * Extends the shared DAO contract with queryPreff, a key-to-string lookup.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao;

public interface UserDAO extends EzTraderDAO {
    /* 查询前缀 */
    public String queryPreff(String key) throws Throwable;
}
