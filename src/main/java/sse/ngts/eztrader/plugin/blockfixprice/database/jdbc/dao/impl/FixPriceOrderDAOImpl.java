/*
 * Maps FixPriceOrder to and from one table in the embedded database. Writes go through the
 * inherited update, which commits each statement. Reads go through the private select, which binds
 * the parameters in order, applies the configured query timeout and builds one FixPriceOrder per
 * row. The three queries differ only in their WHERE clause: date plus the user's reff prefix, the
 * unique (reff, pbu, bizDate) key, or optional filters over a date range. The table must exist
 * first, which init ensures.
 */
package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceOrderDAO;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * Stores fixed-price orders in one table keyed by an identity id, with reff, pbu and bizDate unique
 * together.
 */
public class FixPriceOrderDAOImpl extends FixPriceDAOImpl implements FixPriceOrderDAO {
	private final static Logger log = Logger.getLogger(FixPriceOrderDAOImpl.class);
	private String TABLE_NAME = "fixprice_order";

	@Override
	public void init() throws Throwable {
		// The unique (reff, pbu, bizDate) constraint makes a second insert with the same key fail,
		// which is why callers look the key up before inserting.
		update("create table if not exists " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
				+ " reff char(10) not null, securityID char(6) not null, side char(1) not null, qty BIGINT,"
				+ " leaveQty BIGINT, errorCode char(6), status int, timeStamp char(21), text char(50),"
				+ " origReff char(10), account char(10), departmentCode char(5), orderType int, bizDate char(8),"
				+ " PRIMARY KEY (id), unique (reff,pbu,bizDate))");
		update("create index if not exists " + TABLE_NAME + "_INDEX_status on " + TABLE_NAME + " (status)");
		log.info(TABLE_NAME + " finish init ");
	}

	@Override
	public void insert(FixPriceOrder rec) throws Throwable {
		// The values follow the column list one for one. side goes in as a one-character string,
		// which select reads back with charAt(0).
		update("insert into " + TABLE_NAME + " (pbu, reff, securityID, side, qty, leaveQty, errorCode, status,"
				+ " timeStamp, text, origReff, account, departmentCode, orderType, bizDate)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				rec.getPbu(), rec.getReff(), rec.getSecurity(), String.valueOf(rec.getSide()), rec.getQty(),
				rec.getLeaveQty(), rec.getErrorCode(), rec.getStatus(), rec.getTimeStamp(), rec.getText(),
				rec.getOrigReff(), rec.getAccount(), rec.getDepartmentCode(), rec.getOrderType(), rec.getBizDate());
	}

	@Override
	public List<FixPriceOrder> query(String bizDate) throws Throwable {
		// Only new orders (type 0) of that date whose reff begins with the user's prefix are
		// returned, in insertion order.
		return select("select * from " + TABLE_NAME + " where orderType = 0 and bizDate = ? and reff like ?"
				+ " order by id asc", bizDate, UserContext.getInstance().getPreReff() + "%");
	}

	@Override
	public FixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable {
		List<FixPriceOrder> list = select("select * from " + TABLE_NAME + " where reff = ? and pbu = ? and bizDate = ?",
				reff, pbu, bizDate);
		// The unique key allows at most one row; no match gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void updateStatus(FixPriceOrder order) throws Throwable {
		// Only errorCode, status and leaveQty change, on the row with this key; if no row matches,
		// nothing is updated and no error is raised.
		update("update " + TABLE_NAME + " set errorCode = ?, status = ?, leaveQty = ? where reff = ? and pbu = ?"
				+ " and bizDate = ?", order.getErrorCode(), order.getStatus(), order.getLeaveQty(), order.getReff(),
				order.getPbu(), order.getBizDate());
	}

	@Override
	public List<FixPriceOrder> query(FixPriceOrder order, String beginDate, String endDate) throws Throwable {
		// "1=1" lets every optional filter be added the same way, as " and ...".
		StringBuffer buf = new StringBuffer("select * from " + TABLE_NAME + " where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (ValidityUtil.isValid(order.getPbu())) {
			buf.append(" and pbu = ?");
			params.add(order.getPbu());
		}
		if (ValidityUtil.isValid(order.getSecurity())) {
			buf.append(" and securityID = ?");
			params.add(order.getSecurity());
		}
		if (ValidityUtil.isValid(order.getReff())) {
			// reff matches as a prefix
			buf.append(" and reff like ?");
			params.add(order.getReff() + "%");
		}
		// status 0 and orderType -1 mean that field is not filtered; any other value must match
		// exactly.
		if (order.getStatus() != 0) {
			buf.append(" and status = ?");
			params.add(order.getStatus());
		}
		if (order.getOrderType() != -1) {
			buf.append(" and orderType = ?");
			params.add(order.getOrderType());
		}
		if (ValidityUtil.isValid(order.getAccount())) {
			buf.append(" and account = ?");
			params.add(order.getAccount());
		}
		// bizDate is compared as text, inclusive at both ends.
		buf.append(" and bizDate >= ? and bizDate <= ? order by id asc");
		params.add(beginDate);
		params.add(endDate);
		// The parameters were added in the same order as their placeholders.
		return select(buf.toString(), params.toArray());
	}

	@Override
	public void delBizDateData() throws Throwable {
		delBizDateData(TABLE_NAME);
	}

	private List<FixPriceOrder> select(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		// The timeout is in seconds, as JDBC's setQueryTimeout defines.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		for (int i = 0; i < params.length; i++) {
			pstmt.setObject(i + 1, params[i]);
		}
		ResultSet rs = null;
		List<FixPriceOrder> list = new ArrayList<FixPriceOrder>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				FixPriceOrder rec = new FixPriceOrder();
				rec.setPbu(rs.getString("pbu"));
				rec.setReff(rs.getString("reff"));
				rec.setSecurity(rs.getString("securityID"));
				rec.setSide(rs.getString("side").charAt(0));
				// getLong and getInt give 0 for SQL NULL, so a row with a null qty, leaveQty,
				// status or orderType reads back as 0.
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setStatus(rs.getInt("status"));
				rec.setTimeStamp(rs.getString("timeStamp"));
				rec.setText(rs.getString("text"));
				rec.setOrigReff(rs.getString("origReff"));
				rec.setAccount(rs.getString("account"));
				rec.setDepartmentCode(rs.getString("departmentCode"));
				rec.setOrderType(rs.getInt("orderType"));
				rec.setBizDate(rs.getString("bizDate"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query FixPriceOrder error", e);
			// The error is logged and rethrown; finally still closes the result set and the
			// statement.
			throw e;
		} finally {
			closeResultSet(rs);
			pstmt.close();
		}
		return list;
	}
}
