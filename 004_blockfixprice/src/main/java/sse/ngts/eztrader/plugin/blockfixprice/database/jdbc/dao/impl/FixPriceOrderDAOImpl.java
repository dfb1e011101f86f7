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
 * together; char columns are trimmed on reading.
 */
public class FixPriceOrderDAOImpl extends FixPriceDAOImpl implements FixPriceOrderDAO {
	private final static Logger log = Logger.getLogger(FixPriceOrderDAOImpl.class);
	private String TABLE_NAME = "fixprice_order";

	@Override
	public void init() throws Throwable {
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
		if (null == rec) {
			return;
		}
		update("insert into " + TABLE_NAME + " (pbu, reff, securityID, side, qty, leaveQty, errorCode, status,"
				+ " timeStamp, text, origReff, account, departmentCode, orderType, bizDate)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				rec.getPbu(), rec.getReff(), rec.getSecurity(), String.valueOf(rec.getSide()), rec.getQty(),
				rec.getLeaveQty(), rec.getErrorCode(), rec.getStatus(), rec.getTimeStamp(), rec.getText(),
				rec.getOrigReff(), rec.getAccount(), rec.getDepartmentCode(), rec.getOrderType(), rec.getBizDate());
	}

	@Override
	public List<FixPriceOrder> query(String bizDate) throws Throwable {
		return select("select * from " + TABLE_NAME + " where orderType = 0 and bizDate = ? and reff like ?"
				+ " order by id asc", bizDate, UserContext.getInstance().getPreReff() + "%");
	}

	@Override
	public FixPriceOrder query(String reff, String pbu, String bizDate) throws Throwable {
		List<FixPriceOrder> list = select("select * from " + TABLE_NAME + " where reff = ? and pbu = ? and bizDate = ?",
				reff, pbu, bizDate);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean updateStatus(FixPriceOrder order) throws Throwable {
		if (order == null) {
			return false;
		}
		// Status 0 is treated as unset, so it can never be written here.
		if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0) {
			log.error("更新状态失败：" + order.toString());
			return false;
		}
		update("update " + TABLE_NAME + " set errorCode = ?, status = ?, leaveQty = ? where reff = ? and pbu = ?"
				+ " and bizDate = ?", order.getErrorCode(), order.getStatus(), order.getLeaveQty(), order.getReff(),
				order.getPbu(), order.getBizDate());
		return true;
	}

	@Override
	public List<FixPriceOrder> query(FixPriceOrder order, String beginDate, String endDate) throws Throwable {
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
	public void delBizDateData() throws Throwable {
		delBizDateData(TABLE_NAME);
	}

	/**
	 * Runs one statement with its parameters and commits; on an SQL error it rolls back and rethrows.
	 */

	private List<FixPriceOrder> select(String sql, Object... params) throws Throwable {
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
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
				rec.setPbu(trim(rs.getString("pbu")));
				rec.setReff(trim(rs.getString("reff")));
				rec.setSecurity(trim(rs.getString("securityID")));
				rec.setSide(rs.getString("side").charAt(0));
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));
				rec.setErrorCode(trim(rs.getString("errorCode")));
				rec.setStatus(rs.getInt("status"));
				rec.setTimeStamp(trim(rs.getString("timeStamp")));
				rec.setText(trim(rs.getString("text")));
				rec.setOrigReff(trim(rs.getString("origReff")));
				rec.setAccount(trim(rs.getString("account")));
				rec.setDepartmentCode(trim(rs.getString("departmentCode")));
				rec.setOrderType(rs.getInt("orderType"));
				rec.setBizDate(trim(rs.getString("bizDate")));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query FixPriceOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
			pstmt.close();
		}
		return list;
	}
}
