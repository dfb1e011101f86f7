/*
 * Reads execution report rows from the broker table that the factory's broker connection maps from
 * the key ExecReportTable, and finds the highest and lowest execnum, either over all rows or for
 * one bcasttype. Each method builds its SQL first, which already needs getFactory(), then connects
 * when no connection is open, prepares the statement on the factory's shared connection, binds
 * parameters and copies each row into an ExecReport. The range queries take execnum greater than a
 * start and up to an end, so ranges (0,100] and (100,200] do not overlap. Statements are released
 * through the inherited closeResultSet.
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
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ExecReportDAO;

public class ExecReportDAOImpl extends EzTraderDAOImpl implements
		ExecReportDAO {
	private static final Logger log = Logger.getLogger(ExecReportDAOImpl.class);

	@Override
	public long getMaxReqNum(String bizType) throws Throwable {
		String sql = "select max("+"execnum"+") from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable")
				+ " where "+"bcasttype"+"=? ";

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		// Fails with a plain Exception when the factory or its connection is still missing after
		// connect.
		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setString(1, bizType);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The value is read as int and widened to the long return type.
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			log.error("getMaxReqNum", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return 0L;
	}

	@Override
	public long getMinReqNum(String bizType) throws Throwable {
		String sql = "select min("+"execnum"+") from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable")
				+ " where "+"bcasttype"+"=? ";

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setString(1, bizType);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			log.error("getMinReqNum", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return 0L;
	}
	

	@Override
	public List<ExecReport> query() throws Throwable {
		
		String sql = "select * from "+
		getFactory().getBrokerDbConn()
		.getTableName("ExecReportTable");

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		List<ExecReport> list = new ArrayList<ExecReport>();
		try {
			rs = pstmt.executeQuery();
			// Reused per row; the value from the previous row never reaches the next record, since
			// it is reassigned before use.
			String temp = "";
			while (rs.next()) {
				ExecReport rec = new ExecReport();
				rec.setId(rs.getInt("execnum"));
				rec.setBcastType(rs.getString("bcasttype"));
				rec.setSeqNum(rs.getLong("seqnum"));
				rec.setSetID(rs.getShort("setid"));
				temp = rs.getString("execreporttext");
				// The trim runs only on a non-null text, so a NULL column stays null on the
				// record.
				rec.setExecReportText(temp == null ? null : StringUtil
						.trimSpaceCharacter(temp));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query exereport error ", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return list;
	}

	@Override
	public List<ExecReport> query(String bcastType) throws Throwable {
		String sql = "select * from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable")
				+ " where "+"bcasttype"+" =?";

		PreparedStatement pstmt = null;
		if (!isConnected()) {
			connect();
		}

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		List<ExecReport> list = new ArrayList<ExecReport>();
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setString(1, bcastType);
			rs = pstmt.executeQuery();
			String temp = "";
			while (rs.next()) {
				ExecReport rec = new ExecReport();
				rec.setId(rs.getInt("execnum"));
				rec.setBcastType(rs.getString("bcasttype"));
				rec.setSeqNum(rs.getLong("seqnum"));
				rec.setSetID(rs.getShort("setid"));
				temp = rs.getString("execreporttext");
				rec.setExecReportText(temp == null ? null : StringUtil
						.trimSpaceCharacter(temp));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query exereport error ", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return list;
	}

	@Override
	public List<ExecReport> query(long startSeq, long endSeq,
			String bizType) throws Throwable {
		String sql = "select * from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable")
				+ " where "+"bcasttype"+" =? and "+"execnum"+" > ? and "
				+"execnum"+" <= ?  ";

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		List<ExecReport> list = new ArrayList<ExecReport>();
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setString(1, bizType);
			// Bounds are bound as int, the same width getInt uses to read execnum back.
			pstmt.setInt(2, (int) startSeq);
			pstmt.setInt(3, (int) endSeq);
			rs = pstmt.executeQuery();
			String temp = "";
			while (rs.next()) {
				ExecReport rec = new ExecReport();
				rec.setId(rs.getInt("execnum"));
				rec.setBcastType(rs.getString("bcasttype"));
				rec.setSeqNum(rs.getLong("seqnum"));
				rec.setSetID(rs.getShort("setid"));
				temp = rs.getString("execreporttext");
				rec.setExecReportText(temp == null ? null : StringUtil
						.trimSpaceCharacter(temp));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query exereport error ", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return list;
	}

	@Override
	public long getMaxReqNum() throws Throwable {
		String sql = "select max("+"execnum"+") from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable");

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			log.error("getMaxReqNum", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return 0L;
	}

	@Override
	public List<ExecReport> query(long startSeq, long endSeq) throws Throwable {
		String sql = "select * from "+
				getFactory().getBrokerDbConn()
				.getTableName("ExecReportTable")
				+ " where "+"execnum"+" > ? and "+"execnum"+" <= ?  order by "+"execnum"+" asc";

		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;

		if (null == this.getFactory() || null == this.getFactory().getConn()) {
			throw new Exception("conn is null");
		} else {
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
		}

		ResultSet rs = null;
		List<ExecReport> list = new ArrayList<ExecReport>();
		try {
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setInt(1, (int) startSeq);
			pstmt.setInt(2, (int) endSeq);
			rs = pstmt.executeQuery();
			String temp = "";
			while (rs.next()) {
				ExecReport rec = new ExecReport();
				rec.setId(rs.getInt("execnum"));
				rec.setBcastType(rs.getString("bcasttype"));
				rec.setSeqNum(rs.getLong("seqnum"));
				rec.setSetID(rs.getShort("setid"));
				temp = rs.getString("execreporttext");
				rec.setExecReportText(temp == null ? null : StringUtil
						.trimSpaceCharacter(temp));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query exereport error ", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return list;
	}
}
