/*
 * Stores counterparty orders in the embedded database through one table. init creates the table
 * and empties it. insert and updateStatus each write one row, and the query methods build a where
 * clause that select appends to a select over the table. Both private helpers connect on demand
 * through the inherited factory's connection and bind values by position, so the question marks
 * and the values passed must match in count and order.
 */
package sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao.CounterpartyDAO;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * The counterparty_order table of the embedded database, laid out as agreement_order with the
 * counterparty's pbu (opppbu) in place of the account type. Each write commits or rolls back
 * itself.
 */
public class CounterpartyDAOImpl extends EzTraderDAOImpl implements CounterpartyDAO {
	private static final Logger log = Logger.getLogger(CounterpartyDAOImpl.class);

	private static final String TABLE_NAME = "counterparty_order";

	@Override
	public void init() throws Throwable {
		// The unique (reff, pbu) pair makes a second insert of the same reff under the same pbu
		// fail; update then rolls back and rethrows. It also means query(reff, pbu) matches at
		// most one row.
		update("create table if not exists " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
				+ " reff char(10) not null, account char(10), securityID char(6) not null, ConfirmID char(3),"
				+ " side char(1) not null, Price numeric(11,3), qty BIGINT, errorCode char(6), status int,"
				+ " timeStamp char(21), text char(50), origReff char(10), quotetype int, opppbu char(5),"
				+ " PRIMARY KEY (id), unique (reff,pbu))");
		// The table is created first, so truncate always has a table to clear, and every init
		// starts from an empty table.
		truncate(TABLE_NAME);
		log.info(TABLE_NAME + " finish init ");
	}

	@Override
	public void insert(CounterpartyOrder order) throws Throwable {
		// Fifteen columns and fifteen values in the same order. side is stored as a one-character
		// string, and getOrderType fills the quotetype column.
		update("insert into " + TABLE_NAME + " (pbu,reff,account,securityID,ConfirmID,side,Price,qty,"
				+ "errorCode,status,timeStamp,text,origReff,quotetype,opppbu) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				order.getPbu(), order.getReff(), order.getAccount(), order.getSecurity(), order.getConfirmID(),
				String.valueOf(order.getSide()), order.getPrice(), order.getQty(), order.getErrorCode(),
				order.getStatus(), order.getTimeStamp(), order.getText(), order.getOrigReff(),
				order.getOrderType(), order.getOppPbu());
	}

	@Override
	public List<CounterpartyOrder> query() throws Throwable {
		// With no template, only rows whose quotetype is 0 come back.
		return select(" where quotetype = ?", 0);
	}

	@Override
	public List<CounterpartyOrder> query(CounterpartyOrder order) throws Throwable {
		// Starting from 1 = 1 lets each optional condition be appended with a leading and, whether
		// or not an earlier one was added.
		StringBuilder where = new StringBuilder(" where 1 = 1");
		List<Object> values = new ArrayList<Object>();
		// columns and texts are parallel arrays: index i pairs a column with its value. Only
		// values that pass ValidityUtil.isValid add both a condition and a bound parameter.
		String[] columns = { "account", "pbu", "securityID" };
		String[] texts = { order.getAccount(), order.getPbu(), order.getSecurity() };
		for (int i = 0; i < columns.length; i++) {
			if (ValidityUtil.isValid(texts[i])) {
				where.append(" and ").append(columns[i]).append(" = ?");
				values.add(texts[i]);
			}
		}
		if (ValidityUtil.isValid(order.getReff())) {
			where.append(" and reff like ?");
			// reff matches as a prefix: a reff of AB becomes the pattern AB%, which matches AB1
			// and AB999.
			values.add(order.getReff() + "%");
		}
		// Status 0 and order type -1 mean no filter. For example, a template with status 3 and
		// type -1 adds only status = ? and binds 3.
		if (order.getStatus() != 0) {
			where.append(" and status = ?");
			values.add(order.getStatus());
		}
		if (order.getOrderType() != -1) {
			where.append(" and quotetype = ?");
			values.add(order.getOrderType());
		}
		return select(where.toString(), values.toArray());
	}

	@Override
	public CounterpartyOrder query(String reff, String pbu) throws Throwable {
		List<CounterpartyOrder> list = select(" where reff = ? and pbu = ?", reff, pbu);
		// When no row matches, the result is null rather than an exception.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean updateStatus(CounterpartyOrder order) throws Throwable {
		// As for agreement orders: no key, or status 0, is refused and nothing is written.
		if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu())
				|| order.getStatus() == 0) {
			log.error("更新状态失败：" + order.toString());
			return false;
		}
		// Only errorCode and status are written, and other columns keep their stored values. A
		// reff and pbu that match no row still make the method return true.
		update("update " + TABLE_NAME + " set errorCode = ?, status = ? where reff = ? and pbu = ?",
				order.getErrorCode(), order.getStatus(), order.getReff(), order.getPbu());
		return true;
	}

	/**
	 * Connects first if needed, then binds each value as parameter i + 1 in the order given. The
	 * statement is closed in finally on both the success and the failure path.
	 */
	private void update(String sql, Object... values) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			pstmt.executeUpdate();
			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			pstmt.close();
		}
	}

	/**
	 * The caller's where text sits between the table name and a fixed order by id asc, so rows
	 * come back in identity order. values bind to the where clause's placeholders in order.
	 */
	private List<CounterpartyOrder> select(String where, Object... values) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(
				"select * from " + TABLE_NAME + where + " order by id asc");
		// The query timeout comes from the configured transaction timeout, which setQueryTimeout
		// takes as seconds.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		List<CounterpartyOrder> list = new ArrayList<CounterpartyOrder>();
		try {
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				CounterpartyOrder rec = new CounterpartyOrder();
				rec.setPbu(rs.getString("pbu"));
				rec.setReff(rs.getString("reff"));
				rec.setAccount(rs.getString("account"));
				rec.setSecurity(rs.getString("securityID"));
				rec.setConfirmID(rs.getString("ConfirmID"));
				// side is read back as the first character of the one-character string that insert
				// writes.
				rec.setSide(rs.getString("side").charAt(0));
				rec.setPrice(rs.getBigDecimal("Price"));
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setStatus(rs.getInt("status"));
				rec.setTimeStamp(rs.getString("timeStamp"));
				rec.setText(rs.getString("text"));
				rec.setOrigReff(rs.getString("origReff"));
				rec.setOrderType(rs.getInt("quotetype"));
				rec.setOppPbu(rs.getString("opppbu"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query CounterpartyOrder error", e);
			throw e;
		} finally {
			pstmt.close();
		}
		return list;
	}
}
