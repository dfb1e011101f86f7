package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * What the order and the trade DAO share: one statement run with its parameters.
 */
public abstract class FixPriceDAOImpl extends EzTraderDAOImpl {
	private final static Logger log = Logger.getLogger(FixPriceDAOImpl.class);

	/**
	 * Runs one statement with its parameters and commits; on an SQL error it rolls back and rethrows.
	 */
	protected void update(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		try {
			// JDBC placeholders count from 1, so params[i] fills mark i + 1; params must match the
			// ? marks in number and order.
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			pstmt.executeUpdate();
			// Each statement commits on its own, so two calls in a row are never one transaction.
			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			pstmt.close();
		}
	}
}
