package sse.ngts.common.plugin.database;

/**
 * Where and how to connect to a database: driver class, JDBC URL, user and password.
 */
public class DbConnInfo {
	private String name;
	private String jdbcDriver;
	private String jdbcUrl;
	private String username;
	private String password;
	private int dbConnectTimeout = 10;
	private int dbRetry = 3;

	public void setName(String name) {
		this.name = name;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Seconds a connection attempt may take. */
	public int getDbConnectTimeout() {
		// Passed to DriverManager.setLoginTimeout, which applies to every later connection in the
		// JVM, not only this one.
		return dbConnectTimeout;
	}

	public int getDbRetry() {
		return dbRetry;
	}
}
