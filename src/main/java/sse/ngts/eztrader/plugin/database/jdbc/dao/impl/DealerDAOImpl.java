/*
 * Keeps a dealers table of dealer id, type and short name on the single connection held by the
 * factory set on the base class. init empties the table when the connection's metadata lists it,
 * creates it otherwise, and then commits; the table must exist before insert or the queries run.
 * insert adds and commits one dealer per call, and the two query methods read dealers back sorted
 * by dealer id. Every method calls the inherited connect when isConnected reports no open
 * connection, and the read methods release their statement through closeResultSet.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;
import sse.ngts.eztrader.plugin.database.jdbc.dao.DealerDAO;

public class DealerDAOImpl extends EzTraderDAOImpl implements DealerDAO {
	private static final Logger log = Logger.getLogger(DealerDAOImpl.class);
	/**
	 * Used in every statement; init compares it to metadata names ignoring case, so a table listed
	 * as DEALERS also counts as present.
	 */
	private String TABLE_NAME = "dealers";

	public DealerDAOImpl() {
		super();
	}

	@Override
	public void init() throws Throwable {
		boolean hasTable = false;
		if (!isConnected()) {
			connect();
		}
		List<String> tables = new ArrayList<String>();
		// Only base tables are listed, and catalog and schema are null, so a matching table in any
		// schema counts but a view with this name does not.
		String[] tableTypes = { "TABLE" };
		ResultSet rs = this.getFactory().getConn().getMetaData()
				.getTables(null, null, null, tableTypes);
		while (rs.next()) {
			// Column 3 of the JDBC getTables result is the table name.
			tables.add(rs.getString(3));
		}
		for (String table : tables) {
			if (table.equalsIgnoreCase(TABLE_NAME)) {
				// An existing table is emptied, not dropped, so its column layout is kept as it
				// is.
				this.truncate(TABLE_NAME);
				hasTable = true;
				break;
			}
		}
		if (!hasTable) {
			this.create();
		}
		// Covers create, which does not commit itself; truncate has already committed its own
		// work.
		this.getFactory().getConn().commit();
		log.info(TABLE_NAME + " init");
	}

	/**
	 * Runs DDL for three fixed-width char columns of 12, 3 and 10 characters, with dealerId as
	 * primary key, so a second insert with the same id is refused by the database.
	 */
	private void create() throws Throwable {
		Statement pstmt = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("create table  " + TABLE_NAME);
			sb.append("( ");
			sb.append("dealerId");
			sb.append("    char(12) not null,");
			sb.append("dealerType");
			sb.append("    char(3),");
			sb.append("shortName");
			sb.append("    char(10),");
			sb.append("    PRIMARY KEY (dealerId)");
			sb.append(")");
			if (!isConnected()) {
				connect();
			}
			String sql = sb.toString();
			log.debug(sql);
			pstmt = this.getFactory().getConn().createStatement();
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME + " create");

		} catch (Throwable e) {
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	@Override
	public void insert(Dealer dealer) throws Throwable {
		PreparedStatement pstmt = null;
		try {
			String sql = "insert into " + TABLE_NAME + "(" + "dealerId" + ","
					+ "dealerType" + "," + "shortName" + ") values(?,?,?)";
			if (!isConnected()) {
				connect();
			}
			pstmt = this.getFactory().getConn().prepareStatement(sql);
			// setQueryTimeout takes seconds, read here from the transaction timeout in config.
			pstmt.setQueryTimeout(EzTraderConfig.getInstance()
					.getTransactionTimeout());
			pstmt.setString(1, dealer.getDealerId());
			pstmt.setString(2, dealer.getDealerType());
			pstmt.setString(3, dealer.getShortName());
			pstmt.executeUpdate();

			this.getFactory().getConn().commit();
			
		} catch (Throwable e) {
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	@Override
	public List<Dealer> query() throws Throwable {
		String sql = "select * from "+TABLE_NAME+" Order by  "+"dealerId"+" asc";
		if (!isConnected()) {
			connect();
		}
		Statement pstmt = this.getFactory().getConn().createStatement();
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());
		ResultSet rs = null;
		ArrayList<Dealer> list = new ArrayList<Dealer>();
		try {
			rs = pstmt.executeQuery(sql);
			while (rs.next()) {
				Dealer rec = new Dealer();
				rec.setDealerId(rs.getString("dealerId"));
				rec.setDealerType(rs.getString("dealerType"));
				rec.setShortName(rs.getString("shortName"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query "+TABLE_NAME+" error", e);
			throw e;
		} finally {
			// closeResultSet also closes the statement behind rs.
			this.closeResultSet(rs);
		}
		return list;
	}

	@Override
	public List<Dealer> query(Dealer dealer) throws Throwable {
		boolean hasCond = false;
		// values bound to the "?" placeholders, in order
		List<String> params = new ArrayList<String>();
		StringBuffer buf = new StringBuffer();
		buf.append("select * from " + TABLE_NAME);
		// The same two checks decide what follows, so where is written once and is never left
		// without a condition.
		if (ValidityUtil.isValid(dealer.getDealerId()) || ValidityUtil.isValid(dealer.getDealerType())) {
			buf.append(" where ");
		}
		if (ValidityUtil.isValid(dealer.getDealerId())) {
			buf.append("dealerId"+"= ?");
			params.add(dealer.getDealerId());
			hasCond = true;
		}
		if (ValidityUtil.isValid(dealer.getDealerType())) {
			if (hasCond) {
				buf.append(" and ");
			}
			buf.append("dealerType"+"= ?");
			params.add(dealer.getDealerType());
			hasCond = true;
		}
		buf.append(" Order by  " + "dealerId" + " asc");
		String sql = buf.toString();
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());
		// Placeholders are numbered from 1 in the order params was filled, which matches their
		// order in the SQL.
		for (int i = 0; i < params.size(); i++) {
			pstmt.setString(i + 1, params.get(i));
		}
		ResultSet rs = null;
		ArrayList<Dealer> list = new ArrayList<Dealer>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Dealer rec = new Dealer();
				rec.setDealerId(rs.getString("dealerId"));
				rec.setDealerType(rs.getString("dealerType"));
				rec.setShortName(rs.getString("shortName"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query "+TABLE_NAME+" error", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
		return list;
	}

}
