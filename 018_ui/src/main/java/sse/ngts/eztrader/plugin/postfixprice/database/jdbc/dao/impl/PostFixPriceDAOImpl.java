package sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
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
 * together. Char columns come back padded, so every read trims them.
 */
public class PostFixPriceDAOImpl extends EzTraderDAOImpl implements PostFixPriceDAO {
	private static final Logger log = Logger.getLogger(PostFixPriceDAOImpl.class);

	private String TABLE_NAME = "postfixprice_order";

	/**
	 * Creates the table when it is missing; existing rows survive a restart.
	 */
	@Override
	public void init() throws Throwable {
		if (!isConnected()) {
			connect();
		}
		ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, new String[] { "TABLE" });
		while (rs.next()) {
			if (rs.getString(3).equalsIgnoreCase(TABLE_NAME)) {
				log.info(TABLE_NAME + " finish init ");
				return;
			}
		}
		Statement stmt = getFactory().getConn().createStatement();
		try {
			stmt.executeUpdate("create table " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
					+ " reff char(10) not null, account char(10), security char(6) not null, side char(1),"
					+ " price numeric(11,3), qty BIGINT, errorCode char(6), status int, departmentCode char(5),"
					+ " timeStamp char(21), text char(50), origReff char(10), operateType int, leaveQty BIGINT,"
					+ " bizDate char(8), PRIMARY KEY (id), unique (reff,pbu,bizDate))");
			log.info(TABLE_NAME + " table create");
		} catch (SQLException e) {
			getFactory().getConn().rollback();
			throw e;
		} finally {
			stmt.close();
		}
	}

	@Override
	public void insert(PostFixPriceOrder order) throws Throwable {
		if (null == order) {
			return;
		}
		if (!isConnected()) {
			connect();
		}
		String sql = " insert into " + TABLE_NAME + " (account,price,qty,errorCode,side,pbu,reff,security,status,"
				+ "departmentCode,timeStamp,text,origReff,operateType,leaveQty,bizDate)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		int i = 0;
		pstmt.setString(++i, order.getAccount());
		pstmt.setBigDecimal(++i, order.getPrice());
		setLong(pstmt, ++i, order.getQty());
		pstmt.setString(++i, order.getErrorCode());
		pstmt.setString(++i, String.valueOf(order.getSide()));
		pstmt.setString(++i, order.getPbu());
		pstmt.setString(++i, order.getReff());
		pstmt.setString(++i, order.getSecurity());
		pstmt.setInt(++i, order.getStatus());
		pstmt.setString(++i, order.getDepartmentCode());
		pstmt.setString(++i, order.getTimeStamp());
		pstmt.setString(++i, order.getText());
		pstmt.setString(++i, order.getOrigReff());
		pstmt.setInt(++i, order.getOperateType());
		setLong(pstmt, ++i, order.getLeaveQty());
		pstmt.setString(++i, order.getBizDate());
		execute(pstmt, sql);
	}

	/**
	 * New orders (operate type 0) of one business date whose reff starts with this user's prefix,
	 * in insert order.
	 */
	@Override
	public List<PostFixPriceOrder> query(String bizDate) throws Throwable {
		PostFixPriceOrder order = new PostFixPriceOrder();
		order.setReff(UserContext.getInstance().getPreReff());
		return query(order, bizDate, bizDate);
	}

	@Override
	public PostFixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable {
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
		if (ValidityUtil.isValid(order.getReff())) {
			buf.append(" and reff like ?");
			params.add(order.getReff() + "%");
		}
		if (order.getStatus() != 0) {
			buf.append(" and status = ?");
			params.add(order.getStatus());
		}
		if (order.getOperateType() != -1) {
			buf.append(" and operateType = ?");
			params.add(order.getOperateType());
		}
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
		if (order == null) {
			return false;
		}
		if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0) {
			log.error("更新状态失败：" + order.toString());
			return false;
		}
		if (!isConnected()) {
			connect();
		}
		String sql = "update " + TABLE_NAME + " set errorCode=?, status=?, leaveQty=? where reff=? and pbu=? and bizDate=?";
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setString(1, order.getErrorCode());
		pstmt.setInt(2, order.getStatus());
		setLong(pstmt, 3, order.getLeaveQty());
		pstmt.setString(4, order.getReff());
		pstmt.setString(5, order.getPbu());
		pstmt.setString(6, order.getBizDate());
		execute(pstmt, sql);
		return true;
	}

	@Override
	public void delBizDateData() throws Throwable {
		delBizDateData(TABLE_NAME);
	}

	private static void setLong(PreparedStatement pstmt, int i, Long value) throws SQLException {
		if (value != null) {
			pstmt.setLong(i, value);
		} else {
			pstmt.setNull(i, Types.BIGINT);
		}
	}

	/**
	 * Runs one update and commits it; a failure is rolled back and passed on.
	 */
	private void execute(PreparedStatement pstmt, String sql) throws Throwable {
		try {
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
	 * Runs a query with its parameters bound in order and reads every row into an order.
	 */
	private List<PostFixPriceOrder> select(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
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
				rec.setAccount(trim(rs.getString("account")));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(trim(rs.getString("errorCode")));
				rec.setSide(ValidityUtil.isValid(rs.getString("side")) ? rs.getString("side").charAt(0) : ' ');
				rec.setPbu(trim(rs.getString("pbu")));
				rec.setReff(trim(rs.getString("reff")));
				rec.setSecurity(trim(rs.getString("security")));
				rec.setStatus(rs.getInt("status"));
				rec.setDepartmentCode(trim(rs.getString("departmentCode")));
				rec.setTimeStamp(trim(rs.getString("timeStamp")));
				rec.setText(trim(rs.getString("text")));
				rec.setOrigReff(trim(rs.getString("origReff")));
				rec.setOperateType(rs.getInt("operateType"));
				// A NULL leaveQty stays null instead of turning into 0.
				rec.setLeaveQty(rs.getObject("leaveQty") == null ? null : rs.getLong("leaveQty"));
				rec.setBizDate(trim(rs.getString("bizDate")));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query PostFixPriceOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return list;
	}

	private static String trim(String value) {
		return value == null ? null : value.trim();
	}
}
