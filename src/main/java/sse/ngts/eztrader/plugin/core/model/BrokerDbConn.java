/*
 * Database connection settings inherited from DbConnInfo, extended with a map from logical table
 * names to configured values. The map is filled by setTableName, read by getTableName and printed
 * by toString.
 */
package sse.ngts.eztrader.plugin.core.model;

import java.util.HashMap;
import java.util.Map;

import sse.ngts.common.plugin.database.DbConnInfo;
import sse.ngts.eztrader.plugin.core.common.DBConfigConstant;

/**
 * 数据库连接信息
 *
 */
public class BrokerDbConn extends DbConnInfo implements DBConfigConstant {
	
	private Map<String, String> tableMap = new HashMap<String, String>();
	
	public Map<String,String> getTableMap() {
		return tableMap;
	}

	public void setTableName(String tableName, String tableValue) {
		tableMap.put(tableName, tableValue);
	}

	/**
	 * Returns null both for a null key and for a key never set, so callers can't tell the two
	 * apart; a key stored with a null value also yields null.
	 */
	public String getTableName(String tableName) {
		if (tableName == null) return null;
		if (!tableMap.containsKey(tableName)) return null;
		return tableMap.get(tableName);
	}
	
	/**
	 * Appends driver, timeout, retry count, URL and username, then the map's own toString, for
	 * example TableMap:{a=b}.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("JdbcDriver:" + this.getJdbcDriver() + ",");
		sb.append("DbConnectTimeout:" + this.getDbConnectTimeout() + ",");
		sb.append("DbRetry:" + this.getDbRetry() + ",");
		sb.append("JdbcUrl:" + this.getJdbcUrl() + ",");
		sb.append("Username:" + this.getUsername() + ",");
		sb.append("TableMap:" + this.getTableMap());
		return sb.toString();
	}
}
