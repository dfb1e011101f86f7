/*
 * Keeps post fixed price orders in the embedded database, one row per reff, pbu and business date.
 * Writes go through update, and reads go through select, which binds parameters in order and maps
 * each row to a PostFixPriceOrder; every query overload ends in select. init does not clear the
 * table, so rows stay after it runs, and delBizDateData is the clearing path.
 */
package sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.PostFixPriceDAO;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

/**
 * 盘后固定价格申报 DAO层实现类: one table keyed by an identity id, with reff, pbu and bizDate unique
 * together.
 */
public class PostFixPriceDAOImpl extends EzTraderDAOImpl implements PostFixPriceDAO {
	private static final Logger log = Logger.getLogger(PostFixPriceDAOImpl.class);

	/**
	 * The table name is concatenated into every statement here and passed to the inherited
	 * delBizDateData.
	 */
	private String TABLE_NAME = "postfixprice_order";

	@Override
	public void init() throws Throwable {
		// bizDate is eight-character text, so the range filters in query compare it as text. The
		// unique key lets the same reff and pbu recur on different dates.
		update("create table if not exists " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
				+ " reff char(10) not null, account char(10), security char(6) not null, side char(1),"
				+ " price numeric(11,3), qty BIGINT, errorCode char(6), status int, departmentCode char(5),"
				+ " timeStamp char(21), text char(50), origReff char(10), operateType int, leaveQty BIGINT,"
				+ " bizDate char(8), PRIMARY KEY (id), unique (reff,pbu,bizDate))");
		log.info(TABLE_NAME + " finish init ");
	}

	@Override
	public void insert(PostFixPriceOrder order) throws Throwable {
		// Sixteen columns, listed in a different order from the table definition. Each value must
		// stay in step with its column name in this list.
		update("insert into " + TABLE_NAME + " (account,price,qty,errorCode,side,pbu,reff,security,status,"
				+ "departmentCode,timeStamp,text,origReff,operateType,leaveQty,bizDate)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", order.getAccount(), order.getPrice(), order.getQty(),
				order.getErrorCode(), String.valueOf(order.getSide()), order.getPbu(), order.getReff(),
				order.getSecurity(), order.getStatus(), order.getDepartmentCode(), order.getTimeStamp(),
				order.getText(), order.getOrigReff(), order.getOperateType(), order.getLeaveQty(), order.getBizDate());
	}

	/**
	 * New orders (operate type 0) of one business date whose reff starts with this user's prefix,
	 * in insert order.
	 */
	@Override
	public List<PostFixPriceOrder> query(String bizDate) throws Throwable {
		// Only reff is set, to the user's prefix, and the same date is used as both bounds, so
		// only that business date matches. An empty bizDate drops both bounds and returns every
		// date.
		PostFixPriceOrder order = new PostFixPriceOrder();
		order.setReff(UserContext.getInstance().getPreReff());
		return query(order, bizDate, bizDate);
	}

	@Override
	public PostFixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable {
		// Looks up one order by its full unique key and returns null when absent.
		List<PostFixPriceOrder> list = select("select * from " + TABLE_NAME + " where reff=? and pbu=? and bizDate=?",
				reff, pbu, bizDate);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Each filled field of the order narrows the result: reff as a prefix, status 0 and operate
	 * type -1 mean any; the dates bound bizDate inclusively and an empty date drops that bound.
	 */
	@Override
	public List<PostFixPriceOrder> query(PostFixPriceOrder order, String beginDate, String endDate) throws Throwable {
		StringBuffer buf = new StringBuffer("select * from " + TABLE_NAME + " where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (ValidityUtil.isValid(order.getAccount())) {
			buf.append(" and account = ?");
			params.add(order.getAccount());
		}
		if (ValidityUtil.isValid(order.getPbu())) {
			buf.append(" and pbu = ?");
			params.add(order.getPbu());
		}
		if (ValidityUtil.isValid(order.getSecurity())) {
			buf.append(" and security = ?");
			params.add(order.getSecurity());
		}
		// reff matches as a prefix: AB matches AB1 and AB999.
		if (ValidityUtil.isValid(order.getReff())) {
			buf.append(" and reff like ?");
			params.add(order.getReff() + "%");
		}
		// Status 0 and operate type -1 mean no filter, so a template with status 3 and type -1
		// adds only status = ? with 3 bound.
		if (order.getStatus() != 0) {
			buf.append(" and status = ?");
			params.add(order.getStatus());
		}
		if (order.getOperateType() != -1) {
			buf.append(" and operateType = ?");
			params.add(order.getOperateType());
		}
		// beginDate and endDate must not be null, because equals is called on them. An empty
		// string drops that bound, and equal bounds narrow the result to one date.
		if (!beginDate.equals("")) {
			buf.append(" and bizDate >= ?");
			params.add(beginDate);
		}
		if (!endDate.equals("")) {
			buf.append(" and bizDate <= ?");
			params.add(endDate);
		}
		buf.append(" order by id asc");
		return select(buf.toString(), params.toArray());
	}

	@Override
	public boolean updateStatus(PostFixPriceOrder order) throws Throwable {
		if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0) {
			log.error("更新状态失败：" + order.toString());
			return false;
		}
		// The where clause uses the full unique key, so at most one row changes. leaveQty is
		// written from the order, so callers that only change status, such as updateOrgOrder, pass
		// the order as read from the table to keep it.
		update("update " + TABLE_NAME + " set errorCode=?, status=?, leaveQty=? where reff=? and pbu=? and bizDate=?",
				order.getErrorCode(), order.getStatus(), order.getLeaveQty(), order.getReff(), order.getPbu(),
				order.getBizDate());
		return true;
	}

	@Override
	public void delBizDateData() throws Throwable {
		// Delegates to the inherited helper with this table's name.
		delBizDateData(TABLE_NAME);
	}

	/**
	 * Runs one statement with its parameters and commits it; a failure is rolled back and passed on.
	 */
	private void update(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			pstmt.executeUpdate();
			// Because each statement commits on its own, an insert and a later updateStatus cannot
			// be rolled back together.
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
	 * Runs a query with its parameters bound in order and reads every row into an order.
	 */
	private List<PostFixPriceOrder> select(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		// The timeout comes from the configured transaction timeout, which setQueryTimeout takes
		// as seconds.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		for (int i = 0; i < params.length; i++) {
			pstmt.setObject(i + 1, params[i]);
		}
		ResultSet rs = null;
		List<PostFixPriceOrder> list = new ArrayList<PostFixPriceOrder>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PostFixPriceOrder rec = new PostFixPriceOrder();
				rec.setAccount(rs.getString("account"));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(rs.getString("errorCode"));
				// side is read as the first character of the string that insert always writes with
				// String.valueOf.
				rec.setSide(rs.getString("side").charAt(0));
				rec.setPbu(rs.getString("pbu"));
				rec.setReff(rs.getString("reff"));
				rec.setSecurity(rs.getString("security"));
				rec.setStatus(rs.getInt("status"));
				rec.setDepartmentCode(rs.getString("departmentCode"));
				rec.setTimeStamp(rs.getString("timeStamp"));
				rec.setText(rs.getString("text"));
				rec.setOrigReff(rs.getString("origReff"));
				rec.setOperateType(rs.getInt("operateType"));
				// A NULL leaveQty stays null instead of turning into 0.
				rec.setLeaveQty(rs.getObject("leaveQty") == null ? null : rs.getLong("leaveQty"));
				rec.setBizDate(rs.getString("bizDate"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query PostFixPriceOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		// Returns an empty list, not null, when nothing matches; the single-row query tests
		// isEmpty.
		return list;
	}
}
