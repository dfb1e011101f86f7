/*
 * Stores market trade details in one relational table over the connection from the inherited DAO
 * factory. init prepares the table, creating it if absent or emptying it if present, and must run
 * first on a fresh database, since no other method creates the table. Inserts write one trade or a
 * batch and commit, and on SQL failure they roll back and rethrow. The three queries map every
 * column back into MarketTradeDetail objects and differ only in filter and sort order. Each method
 * connects on demand when isConnected reports no connection.
 */
package sse.ngts.eztrader.plugin.market.database.jdbc.dao.impl;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.market.database.jdbc.dao.MarketTradeDetailDAO;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;

public class MarketTradeDetailDAOImpl extends EzTraderDAOImpl implements
		MarketTradeDetailDAO {
	private static final Logger log = Logger.getLogger(MarketTradeDetailDAOImpl.class);
	/**
	 * Every SQL statement here is built from this name, and init matches it against existing
	 * tables, so changing it redirects all reads and writes.
	 */
	public String TABLE_NAME = "market_trade";

	/**
	 * Leaves the table present and empty either way: an existing table is truncated, and a missing
	 * one is created.
	 */
	@Override
	public void init() throws Throwable {
		boolean hasTable = false;
		if (!isConnected()) {
			connect();
		}
		// 查询数据库是否已经有该表
		List<String> tables = new ArrayList<String>();
		String[] tableTypes = {"TABLE"};
		// Column 3 of a getTables row is the table name; the null catalog, schema and name pattern
		// list every table the connection can see.
		ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
		while (rs.next()) {
			tables.add(rs.getString(3));
		}
		
		for (String table : tables) {
			// Case-insensitive because the database may report the name in another case; for
			// example, a stored MARKET_TRADE still matches market_trade and is truncated rather
			// than created again.
			if (table.equalsIgnoreCase(TABLE_NAME)) {
				truncate();
				hasTable = true;
				break;
			}
		}
		
		if (!hasTable) {
			create();
		}
		
		log.info("finish " + TABLE_NAME + " table init");
	}

	private void create() throws Throwable {
		Statement pstmt = null;
		if (!isConnected()) {
			connect();
		}
		if (!isConnected()) {
			throw new Exception("conn is null");
		}

		try {
			StringBuffer sb = new StringBuffer();
			
			sb.append("create table ").append(TABLE_NAME).append("(");
			sb.append("id").append("  int identity(1,1),");
			sb.append("applID").append(" char(10) not null ,");
			sb.append("securityID").append(" char(6)  not null ,");
			// numeric(11,3) holds 11 digits with 3 after the point, so the largest price is
			// 99999999.999; tradeAmount allows 16 digits and yield keeps 4 decimals.
			sb.append("price").append(" numeric(11,3),");
			sb.append("underlyingDirtyPrice").append(" numeric(11,3),");
			sb.append("tradeAmount").append(" numeric(16,3),");
			sb.append("tradeQty").append(" BIGINT ,");
			sb.append("yield").append(" numeric(9,4),");
			// timeStamp is fixed-width text, so the queries that order by it sort by string
			// comparison, not by a date type.
			sb.append("timeStamp").append(" char(21),");
			sb.append(" PRIMARY KEY (").append("id").append("))");

			String sql = sb.toString();

			log.debug(sql);

			pstmt = getFactory().getConn().createStatement();

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
			log.debug(sql);
			pstmt.executeUpdate(sql);
			
			log.info(TABLE_NAME + " table create");
		} catch (SQLException e) {
			// Rolls back whatever the failed statement left open before rethrowing, so the
			// connection is not left inside a pending transaction.
			getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	public void truncate() throws Throwable {
		Statement pstmt = null;
		try {
			String sql = " truncate table  " + TABLE_NAME;
			if (!isConnected()) {
				connect();
			}
			if (!isConnected()) {
				throw new Exception("conn is null");
			}

			pstmt = getFactory().getConn().createStatement();

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			pstmt.executeUpdate(sql);

			getFactory().getConn().commit();
			log.info("marker_quote table truncate");
		} catch (SQLException e) {
			getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * A null trade is ignored without error; otherwise the row is written and committed on its
	 * own, so each call is a separate transaction.
	 */
	@Override
	public void insert(MarketTradeDetail trade) throws Throwable {
		if (null == trade) {
			return;
		}

		if (!isConnected()) {
			connect();
		}
		// Parameter positions follow this column list, not the table's column order: tradeQty is
		// 5, yield 6 and tradeAmount 7, so the setters below must keep the same order.
		String sql = new StringBuilder().append(" insert into  ").append(TABLE_NAME).append(" (")
		.append("applID").append(",")
		.append("securityID").append(",")
		.append("price").append(",")
		.append("underlyingDirtyPrice").append(",")
		.append("tradeQty").append(",")
		.append("yield").append(",")
		.append("tradeAmount").append(",")
		.append("timeStamp").append(") values(?,?,?,?,?,?,?,?)").toString();
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}

		pstmt.setString(1, trade.getApplID());
		pstmt.setString(2, trade.getSecurity());
		pstmt.setBigDecimal(3, trade.getPrice());
		pstmt.setBigDecimal(4, trade.getUnderlyingDirtyPrice());
		pstmt.setLong(5, trade.getQty());
		pstmt.setBigDecimal(6, trade.getYield());
		pstmt.setBigDecimal(7, trade.getAmount());
		pstmt.setString(8, trade.getTimeStamp());
		
		try {
			pstmt.executeUpdate();

			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Adds every trade to one batch and commits once, so the list is stored together or, on a SQL
	 * failure, rolled back together; an input that ValidityUtil.isValid rejects is skipped without
	 * touching the database.
	 */
	@Override
	public void insert(List<MarketTradeDetail> trades) throws Throwable {
		if (false == ValidityUtil.isValid(trades)) {
			return;
		}

		if (!isConnected()) {
			connect();
		}
		String sql = new StringBuilder().append(" insert into  ").append(TABLE_NAME).append(" (")
		.append("applID").append(",")
		.append("securityID").append(",")
		.append("price").append(",")
		.append("underlyingDirtyPrice").append(",")
		.append("tradeQty").append(",")
		.append("yield").append(",")
		.append("tradeAmount").append(",")
		.append("timeStamp").append(") values(?,?,?,?,?,?,?,?)").toString();
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}

		// One prepared statement is reused: each iteration overwrites all eight parameters before
		// addBatch records them, so no value carries over from the previous trade.
		for (MarketTradeDetail trade : trades) {
			pstmt.setString(1, trade.getApplID());
			pstmt.setString(2, trade.getSecurity());
			pstmt.setBigDecimal(3, trade.getPrice());
			pstmt.setBigDecimal(4, trade.getUnderlyingDirtyPrice());
			pstmt.setLong(5, trade.getQty());
			pstmt.setBigDecimal(6, trade.getYield());
			pstmt.setBigDecimal(7, trade.getAmount());
			pstmt.setString(8, trade.getTimeStamp());
			pstmt.addBatch();
		}
		
		try {
			pstmt.executeBatch();

			getFactory().getConn().commit();
		} catch (BatchUpdateException bue) {
			log.error(" failed to execute sql: " + sql + " - ", bue);
			// Update count i belongs to trades.get(i) because the batch was added in list order;
			// entries equal to EXECUTE_FAILED name the trades that failed.
			int[] result = bue.getUpdateCounts();
			for (int i = 0; i < result.length; i++) {
				if (result[i] == PreparedStatement.EXECUTE_FAILED) {
					log.error(" failed quote order: " + trades.get(i));
				}
			}
			getFactory().getConn().rollback();
			throw bue;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Returns every row for one security, earliest timeStamp first; an unknown security gives an
	 * empty list rather than null.
	 */
	@Override
	public List<MarketTradeDetail> query(String security) throws Throwable {
		String sql = new StringBuilder().append("select * from ").append(TABLE_NAME)
				.append(" where ").append("securityID").append("=? order by ")
				.append("timeStamp").append(" asc").toString();
		
		if (!isConnected()) {
			connect();
		}
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		// The JDBC query timeout is in seconds and comes from the shared config's transaction
		// timeout.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setString(1, security);

		ResultSet rs = null;

		List<MarketTradeDetail> list = new ArrayList<MarketTradeDetail>();
		try {
			try {
				rs = pstmt.executeQuery();

				while (rs.next()) {
					MarketTradeDetail trade = new MarketTradeDetail();
					trade.setSecurity(rs.getString("securityID"));
					trade.setApplID(rs.getString("applID"));
					trade.setId(rs.getLong("id"));
					trade.setPrice(rs.getBigDecimal("price"));
					trade.setUnderlyingDirtyPrice(rs.getBigDecimal("underlyingDirtyPrice"));
					trade.setYield(rs.getBigDecimal("yield"));
					trade.setQty(rs.getLong("tradeQty"));
					trade.setAmount(rs.getBigDecimal("tradeAmount"));
					trade.setTimeStamp(rs.getString("timeStamp"));
					list.add(trade);
				}

				return list;
			} catch (SQLException e) {
				log.error("query QuoteOrder error", e);
				throw e;
			}
		} finally {
			// closeResultSet closes the statement with the result set.
			closeResultSet(rs);
		}
	}

	/**
	 * Uses the same row mapping as query(security) but with no filter, returning the whole table
	 * in timeStamp order.
	 */
	@Override
	public List<MarketTradeDetail> query() throws Throwable {
		String sql = new StringBuilder().append("select * from ").append(TABLE_NAME)				
				.append(" order by ").append("timeStamp").append(" asc").toString();
		
		if (!isConnected()) {
			connect();
		}
		
		Statement pstmt = getFactory().getConn().createStatement();
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

		ResultSet rs = null;

		List<MarketTradeDetail> list = new ArrayList<MarketTradeDetail>();
		try {
			try {
				rs = pstmt.executeQuery(sql);

				while (rs.next()) {
					MarketTradeDetail trade = new MarketTradeDetail();
					trade.setSecurity(rs.getString("securityID"));
					trade.setApplID(rs.getString("applID"));
					trade.setId(rs.getLong("id"));
					trade.setPrice(rs.getBigDecimal("price"));
					trade.setUnderlyingDirtyPrice(rs.getBigDecimal("underlyingDirtyPrice"));
					trade.setYield(rs.getBigDecimal("yield"));
					trade.setQty(rs.getLong("tradeQty"));
					trade.setAmount(rs.getBigDecimal("tradeAmount"));
					trade.setTimeStamp(rs.getString("timeStamp"));
					list.add(trade);
				}

				return list;
			} catch (SQLException e) {
				log.error("query QuoteOrder error", e);
				throw e;
			}
		} finally {
			closeResultSet(rs);
		}
	}
	

	/**
	 * Reads forward from a known point: only rows of the security with id greater than fromId and
	 * applID other than FAT, sorted by id. Passing the largest id of the previous result fetches
	 * only newer rows; fromId 0 returns every matching row, and fromId 5 starts at id 6.
	 */
	@Override
	public List<MarketTradeDetail> query(String security, long fromId) throws Throwable {
		String sql = new StringBuilder().append("select * from ").append(TABLE_NAME)
				.append(" where ").append("securityID").append("=?")
				.append(" and ").append("id").append(">").append(fromId)
				.append(" and ")
				.append("applID").append(" <> '").append("FAT").append("'")
				.append(" order by ")
				.append("id").append(" asc").toString();
		
		if (!isConnected()) {
			connect();
		}
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setString(1, security);

		ResultSet rs = null;

		List<MarketTradeDetail> list = new ArrayList<MarketTradeDetail>();
		try {
			try {
				rs = pstmt.executeQuery();

				while (rs.next()) {
					MarketTradeDetail trade = new MarketTradeDetail();
					trade.setSecurity(rs.getString("securityID"));
					trade.setApplID(rs.getString("applID"));
					trade.setId(rs.getLong("id"));
					trade.setPrice(rs.getBigDecimal("price"));
					trade.setUnderlyingDirtyPrice(rs.getBigDecimal("underlyingDirtyPrice"));
					trade.setYield(rs.getBigDecimal("yield"));
					trade.setQty(rs.getLong("tradeQty"));
					trade.setAmount(rs.getBigDecimal("tradeAmount"));
					trade.setTimeStamp(rs.getString("timeStamp"));
					list.add(trade);
				}

				return list;
			} catch (SQLException e) {
				log.error("query QuoteOrder error", e);
				throw e;
			}
		} finally {
			closeResultSet(rs);
		}
	}
}
