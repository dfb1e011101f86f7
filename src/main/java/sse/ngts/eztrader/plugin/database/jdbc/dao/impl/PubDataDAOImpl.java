/*
 * Reads broadcast publication rows from the table that the broker database connection maps to
 * "PubDataTable", either mapping them into PubData objects or returning the smallest or largest
 * pubnum. Every method follows the same sequence: build the SQL, connect if not yet connected,
 * prepare a statement on the factory's connection, apply the configured transaction timeout, bind
 * parameters, execute, and close the result set in a finally block. Rows are filtered by
 * bcasttype, by a half-open pubnum range, or by both, so the ranges (a, b] and (b, c] never return
 * the same row twice.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.StringUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PubDataDAO;

public class PubDataDAOImpl extends EzTraderDAOImpl implements PubDataDAO {

	/**
	 * Shared by all instances; used only to record SQL failures before they are rethrown.
	 */
	private static final Logger log = Logger.getLogger(PubDataDAOImpl.class);

	/**
	 * Returns every row whose bcasttype equals bizType, in whatever order the database yields
	 * them, because the query has no ORDER BY clause; an unmatched type gives an empty list rather
	 * than null.
	 */
	public List<PubData> query(String bizType) throws Throwable {
		String sql = "select * from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable") + " where "
						+ "bcasttype" + "=? ";

		// The connection is opened lazily, so a caller needs no separate connect step before the
		// first query.
		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			List<PubData> list = new ArrayList<PubData>();

			try {
				// The timeout comes from the global configuration, so a slow database fails this
				// call with an SQLException instead of blocking the caller indefinitely.
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				pstmt.setString(1, bizType);

				rs = pstmt.executeQuery();
				PubData rec = null;
				String temp = "";
				while (rs.next()) {
					rec = new PubData();
					rec.setId(rs.getInt("pubnum"));
					rec.setBcastType(rs.getString("bcasttype"));
					rec.setSeqNum(rs.getInt("seqnum"));
					rec.setSetID(rs.getString("setid"));
					temp = rs.getString("mdtext");
					// The null check keeps a missing mdtext as null, so trimSpaceCharacter is
					// called only on real text.
					rec.setMDText(temp == null ? null : StringUtil.trimSpaceCharacter(temp));
					list.add(rec);
				}

			} catch (SQLException e) {
				// Only SQLException is logged here; any other failure propagates without a log
				// entry.
				log.error("fetchOrdRecs", e);
				throw e;
			} finally {
				// closeResultSet closes the statement with the result set.
				this.closeResultSet(rs);
			}

			return list;
		}

		else {
			throw new Exception("conn is null");
		}
	}

	/**
	 * Returns the largest pubnum for one bcasttype. MAX always yields one row, and with no
	 * matching rows its value is SQL NULL, which getInt reads as 0; for example, an unknown
	 * bizType returns 0.
	 */
	public long getMaxReqNum(String bizType) throws Throwable {
		String sql = "select max(" + "pubnum" + ") from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable")
						+ " where " + "bcasttype" + "=? ";

		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			try {
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				pstmt.setString(1, bizType);
				rs = pstmt.executeQuery();
				// This branch returns the same 0 as the NULL case, so a caller cannot tell an
				// empty table from a genuine pubnum of 0.
				if (!rs.next()) {
					return 0;
				}
				// The int column value is widened to the long return type without loss.
				return rs.getInt(1);
			} catch (SQLException e) {
				log.error("getMaxReqNum", e);
				throw e;
			} finally {
				this.closeResultSet(rs);
			}
		}

		else {
			throw new Exception("conn is null");
		}

	}

	/**
	 * Same as the typed overload but takes the maximum over all broadcast types.
	 */
	public long getMaxReqNum() throws Throwable {
		String sql = "select max(" + "pubnum" + ") from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable");

		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			try {
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				rs = pstmt.executeQuery();
				if (!rs.next()) {
					return 0;
				}
				return rs.getInt(1);
			} catch (SQLException e) {
				log.error("getMaxReqNum", e);
				throw e;
			} finally {
				this.closeResultSet(rs);
			}
		}

		else {
			throw new Exception("conn is null");
		}

	}

	/**
	 * Returns the smallest pubnum for one bcasttype, or 0 when nothing matches, by the same
	 * NULL-to-0 reading as getMaxReqNum.
	 */
	public long getMinReqNum(String bizType) throws Throwable {
		String sql = "select min(" + "pubnum" + ") from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable")
						+ " where " + "bcasttype" + "=? ";

		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			try {
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				pstmt.setString(1, bizType);

				rs = pstmt.executeQuery();
				if (!rs.next()) {
					return 0;
				}
				return rs.getInt(1);
			} catch (SQLException e) {
				log.error("getMinReqNum", e);
				throw e;
			} finally {
				this.closeResultSet(rs);
			}
		}

		else {
			throw new Exception("conn is null");
		}

	}

	/**
	 * Returns rows of one bcasttype with startSeq < pubnum <= endSeq. For example, startSeq 10 and
	 * endSeq 15 selects pubnum 11 through 15, and passing the last number already read as startSeq
	 * excludes that row.
	 */
	public List<PubData> query(long startSeq, long endSeq, String bizType) throws Throwable {
		String sql = "select * from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable") + " where " + "bcasttype"
						+ "=?  and " + "pubnum" + " > ? and " + "pubnum" + " <= ?  ";

		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			List<PubData> list = new ArrayList<PubData>();

			try {
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				pstmt.setString(1, bizType);
				// Both bounds are narrowed to int before binding, so they are expected to lie
				// within int range.
				pstmt.setInt(2, (int) startSeq);
				pstmt.setInt(3, (int) endSeq);
				rs = pstmt.executeQuery();
				PubData rec = null;
				String temp = "";
				while (rs.next()) {
					rec = new PubData();
					rec.setId(rs.getInt("pubnum"));
					rec.setBcastType(rs.getString("bcasttype"));
					rec.setSeqNum(rs.getInt("seqnum"));
					rec.setSetID(rs.getString("setid"));
					temp = rs.getString("mdtext");
					rec.setMDText(temp == null ? null : StringUtil.trimSpaceCharacter(temp));
					list.add(rec);
				}

			} catch (SQLException e) {
				log.error("fetchOrdRecs", e);
				throw e;
			} finally {
				this.closeResultSet(rs);
			}

			return list;
		}

		else {
			throw new Exception("conn is null");
		}
	}

	/**
	 * Same range rule as the typed overload, but across all broadcast types; it is also the only
	 * query here that fills the record timestamp.
	 */
	public List<PubData> query(long startSeq, long endSeq) throws Throwable {
		String sql = "select * from " + this.getFactory().getBrokerDbConn().getTableName("PubDataTable") + " where " + "pubnum"
						+ " > ? and " + "pubnum" + " <= ?  ";

		if (!this.isConnected()) {
			this.connect();
		}

		if ((this.getFactory() != null) && (null != this.getFactory().getConn())) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			ResultSet rs = null;

			List<PubData> list = new ArrayList<PubData>();

			try {
				pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
				pstmt.setInt(1, (int) startSeq);
				pstmt.setInt(2, (int) endSeq);
				rs = pstmt.executeQuery();
				PubData rec = null;
				String temp = "";
				while (rs.next()) {
					rec = new PubData();
					rec.setId(rs.getInt("pubnum"));
					rec.setBcastType(rs.getString("bcasttype"));
					rec.setSeqNum(rs.getInt("seqnum"));
					rec.setSetID(rs.getString("setid"));
					temp = rs.getString("mdtext");
					rec.setMDText(temp == null ? null : StringUtil.trimSpaceCharacter(temp));
					// recordtimestamp is copied as the driver's string form, without parsing.
					rec.setTimeStamp(rs.getString("recordtimestamp"));
					list.add(rec);
				}

			} catch (SQLException e) {
				log.error("fetchOrdRecs", e);
				throw e;
			} finally {
				this.closeResultSet(rs);
			}

			return list;
		}

		else {
			throw new Exception("conn is null");
		}
	}

}
