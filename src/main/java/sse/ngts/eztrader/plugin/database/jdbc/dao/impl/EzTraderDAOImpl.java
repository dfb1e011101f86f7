/*
 * Base for the table DAOs: holds the EzTraderJDBCDAOFactory whose single connection every method
 * uses, and offers connecting, a connection check, result closing and two delete helpers.
 * Subclasses call isConnected before each statement and connect when it reports false. setFactory
 * must be called first, or connect throws IllegalStateException.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

public class EzTraderDAOImpl implements EzTraderDAO {
	private static final Logger log = Logger.getLogger(ReqRespDAOImpl.class);
    /**
     * Null until setFactory runs; while null, isConnected reports false.
     */
    private EzTraderJDBCDAOFactory factory = null;
    private String bizdate="BIZDATE";
	
	@Override
	public EzTraderJDBCDAOFactory getFactory() {
		return factory;
	}

	@Override
	public void setFactory(EzTraderJDBCDAOFactory factory) {
		this.factory = factory;
		
	}

	@Override
	public synchronized void connect() throws Throwable {
		if (null == this.factory) {
			throw new IllegalStateException(
					"The EzTraderJDBCDAOFactory is null");
		}
		// The current connection goes to the factory's closeConnection first; the check below then
		// creates a new one if that left none or a closed one.
		this.disconnect();
		if (null == this.factory.getConn()
				|| this.factory.getConn().isClosed()) {
			this.factory.createConnection();
		}
		
	}

	@Override
	public boolean isConnected() {
		if (null == factory || null == factory.getConn()) {
			return false;
		}
		boolean isClosed = true;
		try {
			isClosed = factory.getConn().isClosed();
		} catch (SQLException e) {
			log.error(e.getMessage());
			return false;
		}
		return !isClosed;
	}

	public void disconnect() throws Throwable {
		if (null != this.factory) {
			this.factory.closeConnection();
		}
	}

	@Override
	public void closeResultSet(ResultSet rs) throws SQLException {
		if (rs == null)
			return;
		if (rs.getStatement() != null) {
			rs.getStatement().close();
		}
		rs.close();
	}

	/**
	 * Empties the whole table and commits. Only an SQLException triggers the rollback; in every
	 * case the statement is closed in finally.
	 */
	public void truncate(String table) throws Throwable {
		Statement pstmt = null;
		try {
			String sql = " truncate table  " + table;
			if (!isConnected()) {
				connect();
			}

			// Checked again because connect can return without leaving an open connection.
			if (!isConnected()) {
				throw new Exception("conn is null");
			} else {
				pstmt = this.getFactory().getConn().createStatement();
				if (null == pstmt) {
					throw new Exception("pstmt is null");
				}
			}

			pstmt.executeUpdate(sql);
			this.getFactory().getConn().commit();
			log.info(table + " table truncate");
		} catch (SQLException e) {
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	/**
	 * Deletes only the rows whose BIZDATE column equals CacheZone.getBizDate(), written into the
	 * SQL as a quoted literal, and commits, so rows of other dates stay.
	 */
	public void delBizDateData(String table) throws Throwable {
		Statement pstmt = null;
		try {
			String sql = " delete from " + table;
			
			sql=sql+" where "+bizdate+"= '" + CacheZone.getBizDate() + "'";
			
			if (!isConnected()) {
				connect();
			}

			if (!isConnected()) {
				throw new Exception("conn is null");
			} else {
				pstmt = this.getFactory().getConn().createStatement();
				if (null == pstmt) {
					throw new Exception("pstmt is null");
				}
			}

			pstmt.executeUpdate(sql);
			this.getFactory().getConn().commit();
			log.info(table + " table truncate");
		} catch (SQLException e) {
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
}
