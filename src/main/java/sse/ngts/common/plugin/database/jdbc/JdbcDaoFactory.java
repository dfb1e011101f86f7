package sse.ngts.common.plugin.database.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import sse.ngts.common.plugin.database.DbConnInfo;

/**
 * Keeps one database's connection info and the one connection its DAOs share. The connection is
 * opened with auto-commit off: every DAO commits or rolls back its own work.
 */
public class JdbcDaoFactory {
	private DbConnInfo dbConnInfo;
	private Connection conn;

	public JdbcDaoFactory(DbConnInfo dbConnInfo) throws Exception {
		this.dbConnInfo = dbConnInfo;
		// Loading the driver class registers it with DriverManager. A driver that is absent fails
		// here.
		Class.forName(dbConnInfo.getJdbcDriver());
	}

	public synchronized void createConnection() throws SQLException {
		DriverManager.setLoginTimeout(dbConnInfo.getDbConnectTimeout());
		// Each call opens a new connection and holds it in place of the last.
		conn = DriverManager.getConnection(dbConnInfo.getJdbcUrl(), dbConnInfo.getUsername(),
				dbConnInfo.getPassword());
		conn.setAutoCommit(false);
	}

	public synchronized void closeConnection() throws SQLException {
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}

	public Connection getConn() {
		// Null before createConnection and after closeConnection.
		return conn;
	}
}
