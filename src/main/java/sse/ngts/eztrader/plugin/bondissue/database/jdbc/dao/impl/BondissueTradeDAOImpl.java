/*
 * Stores bond issue trade records in one table, using the connection from the inherited DAO
 * factory. init must run first. It lists the database's tables and creates this table only if no
 * existing name matches it case-insensitively, so running init again keeps the existing data.
 * insert writes one record and commits it straight away, rolling back on an SQL error. query
 * builds a WHERE clause from the filled-in fields of a sample record plus an optional bizDate
 * range, and maps each row back into a record. delBizDateData passes the table name to the
 * inherited clean-up method.
 */
package sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.BondissueTradeDAO;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

public class BondissueTradeDAOImpl extends EzTraderDAOImpl implements BondissueTradeDAO {
	// 日志
	private static final Logger log = Logger.getLogger(BondissueTradeDAOImpl.class);

	/**
	 * Table name used by every statement here; init compares it with existing names ignoring case,
	 * so a database that reports names in upper case still matches.
	 */
	private String TABLE_NAME = "bondissue_trade_order";

	@Override
	public void init() throws Throwable {
		boolean hasTable = false;
		if (!isConnected()) {
			connect();
		}

		// 首先检查是否存在表
		List<String> tables = new ArrayList<String>();

		String[] tableTypes = { "TABLE" };
		// Passing null for catalog, schema and name pattern asks the metadata for every table of
		// type TABLE seen on the connection; column 3 of each row is the table name.
		ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
		while (rs.next()) {
			tables.add(rs.getString(3));
		}
		for (String table : tables) {
			if (table.equalsIgnoreCase(TABLE_NAME)) {
				hasTable = true;
				break;
			}
		}
		// 如果不存在则创建表
		if (!hasTable) {
			// Only a missing table is created; the columns of an existing table are not compared
			// with the layout built in create.
			create();
		}

		log.info(TABLE_NAME + " finish init ");
	}

	// 新建表
	private void create() throws Throwable {
		// Declared before the try so the finally block can close it whether or not the create
		// statement succeeds.
		Statement pstmt = null;
		// Connects if needed and then checks again, so a failed connect ends here with a plain
		// exception rather than failing later in createStatement.
		if (!isConnected()) {
			connect();
		}
		if (!isConnected()) {
			throw new Exception("conn is null");
		}
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("create table ");
			sb.append(TABLE_NAME);
			sb.append("(");
			// The database fills id as an identity starting at 1 and rising by 1; insert never
			// supplies it, and query sorts by it, so rows come back in the order their ids were
			// assigned.
			sb.append(BondissueTrade.COLUMN_ID).append("  int identity(1,1),");
			sb.append(BondissueTrade.COLUMN_PBU).append(" char(5) not null ,");
			sb.append(BondissueTrade.COLUMN_REFF).append(" char(10) not null ,");
			sb.append(BondissueTrade.COLUMN_ACCOUNT).append(" char(10),");
			sb.append(BondissueTrade.COLUMN_SECURITY).append(" char(6)  not null ,");
			sb.append(BondissueTrade.COLUMN_SIDE).append(" char(1),");
			sb.append(BondissueTrade.COLUMN_PRICE).append(" numeric(11,3),");
			sb.append(BondissueTrade.COLUMN_QTY).append(" BIGINT ,");
			// transactTime holds the record's timeStamp text, at most 21 characters.
			sb.append(BondissueTrade.COLUMN_TRANSACTTIME).append(" char(21),");
			sb.append(BondissueTrade.COLUMN_AMOUNT).append(" numeric(16,3),");
			sb.append(BondissueTrade.COLUMN_EXECID).append(" char(16),");
			sb.append(BondissueTrade.COLUMN_APPLID).append(" char(3),");
			sb.append(BondissueTrade.COLUMN_ORDSTATUS).append(" int,");
			sb.append(BondissueTrade.COLUMN_BIZDATE).append(" char(8),");
			// 设置主键
			sb.append(" PRIMARY KEY (").append(BondissueTrade.COLUMN_ID).append(")").append(")");

			String sql = sb.toString();
			pstmt = getFactory().getConn().createStatement();
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}

			pstmt.executeUpdate(sql);

			log.info(TABLE_NAME + " table create");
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
	 * 插入一条记录
	 * 
	 * @param order
	 *            初始化后的对象
	 */
	@Override
	public void insert(BondissueTrade order) throws Throwable {
		// A null record is ignored without error.
		if (null == order)
			return;
		if (!isConnected()) {
			connect();
		}
		// Thirteen columns and thirteen placeholders, in the same order as the setters below; id
		// is left out because the database generates it.
		String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (")//
				.append(BondissueTrade.COLUMN_PBU)//
				.append(",").append(BondissueTrade.COLUMN_REFF)//
				.append(",").append(BondissueTrade.COLUMN_ACCOUNT)//
				.append(",").append(BondissueTrade.COLUMN_SECURITY)//
				.append(",").append(BondissueTrade.COLUMN_SIDE)//
				.append(",").append(BondissueTrade.COLUMN_PRICE)//
				.append(",").append(BondissueTrade.COLUMN_QTY)//
				.append(",").append(BondissueTrade.COLUMN_TRANSACTTIME)//
				.append(",").append(BondissueTrade.COLUMN_AMOUNT)//
				.append(",").append(BondissueTrade.COLUMN_EXECID)//
				.append(",").append(BondissueTrade.COLUMN_APPLID)//
				.append(",").append(BondissueTrade.COLUMN_ORDSTATUS)//
				.append(",").append(BondissueTrade.COLUMN_BIZDATE).append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?)")
				.toString();

		// Checked after the SQL is built but before it is prepared, so a missing factory or
		// connection fails with a plain exception instead of a NullPointerException.
		if (getFactory() == null || null == getFactory().getConn()) {
			throw new Exception("conn is null");
		}

		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}
		// The index is pre-incremented, so the first setter uses parameter 1; a new column needs
		// its setter at the matching position here and in the column list above.
		int i = 0;
		pstmt.setString(++i, order.getPbu());
		pstmt.setString(++i, order.getReff());
		pstmt.setString(++i, order.getAccount());
		pstmt.setString(++i, order.getSecurity());
		// side is a single char, stored as a one-character string.
		pstmt.setString(++i, String.valueOf(order.getSide()));
		pstmt.setBigDecimal(++i, order.getPrice());
		// A null qty is bound as SQL NULL of type BIGINT; unboxing it for setLong would throw.
		if(order.getQty() != null)
			pstmt.setLong(++i, order.getQty());
		else
			pstmt.setNull(++i, java.sql.Types.BIGINT);
		pstmt.setString(++i, order.getTimeStamp());
		// A null amount is stored as SQL NULL; String.valueOf turns a null execID into the text
		// "null".
		pstmt.setBigDecimal(++i, order.getAmount());
		pstmt.setString(++i, String.valueOf(order.getExecID()));
		pstmt.setString(++i, order.getApplID());
		pstmt.setInt(++i, order.getOrdStatus());

		// 加入业务日期
		pstmt.setString(++i, order.getBizDate());

		try {
			// Each insert is committed on its own, so rows from earlier inserts stay in the table
			// if a later one fails.
			pstmt.executeUpdate();
			// 提交事务
			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			// 回滚事务
			getFactory().getConn().rollback();

			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

	// 查询
	@Override
	public List<BondissueTrade> query(BondissueTrade trade, String beginDateString, String endDateString)
			throws Throwable {

		StringBuffer buf = new StringBuffer();
		// 查询条件的参数值
		List<String> params = new ArrayList<String>();
		buf.append("select * from " + TABLE_NAME);
		// The always-true 1=1 lets each optional condition be appended the same way, with a
		// leading and.
		buf.append(" where 1=1 ");

		// A field adds a condition only when it passes ValidityUtil.isValid. For example, if only
		// account and side '1' are set and both dates are empty, the query gets two conditions and
		// the parameters are the account value followed by '1'.
		if (ValidityUtil.isValid(trade.getAccount())) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_ACCOUNT + "= ?");
			params.add(trade.getAccount());
		}

		// A side of '0' means no side filter, the same rule BondissueTrade.hasCondition uses.
		if (trade.getSide() != '0') {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_SIDE + "= ?");
			params.add(String.valueOf(trade.getSide()));
		}

		if (ValidityUtil.isValid(trade.getSecurity())) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_SECURITY + "= ?");
			params.add(trade.getSecurity());
		}

		if (ValidityUtil.isValid(trade.getApplID())) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_APPLID + "= ?");
			params.add(trade.getApplID());
		}

		if (ValidityUtil.isValid(trade.getPbu())) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_PBU + "= ?");
			params.add(trade.getPbu());
		}

		// beginDateString and endDateString must not be null; an empty string drops that bound.
		// bizDate is char(8) and is compared as text, so the bounds have to use the same format as
		// the stored dates.
		if (!beginDateString.equals("")) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_BIZDATE + " >= ?");
			params.add(beginDateString);
		}

		if (!endDateString.equals("")) {
			buf.append(" and ");
			buf.append(BondissueTrade.COLUMN_BIZDATE + " <= ?");
			params.add(endDateString);
		}
		buf.append(" order by id asc");

		String sql = buf.toString();
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		// Every parameter is bound as a string in the order its condition was appended, which
		// keeps params aligned with the placeholders.
		for (int i = 0; i < params.size(); i++) {
			pstmt.setString(i + 1, params.get(i));
		}
		ResultSet rs = null;
		List<BondissueTrade> list = new ArrayList<BondissueTrade>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BondissueTrade rec = new BondissueTrade();
				rec.setId(rs.getInt(BondissueTrade.COLUMN_ID));
				String temp = rs.getString(BondissueTrade.COLUMN_PBU);
				// Fixed-width char columns come back padded with spaces, hence the trim; a null
				// value stays null.
				rec.setPbu(temp == null ? null : temp.trim());
				temp = rs.getString(BondissueTrade.COLUMN_REFF);
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString(BondissueTrade.COLUMN_ACCOUNT);
				rec.setAccount(temp == null ? null : temp.trim());
				temp = rs.getString(BondissueTrade.COLUMN_SECURITY);
				rec.setSecurity(temp == null ? null : temp.trim());
				rec.setSide(rs.getString(BondissueTrade.COLUMN_SIDE).charAt(0));
				rec.setPrice(rs.getBigDecimal(BondissueTrade.COLUMN_PRICE));
				// getLong returns 0 for SQL NULL, so a row inserted with a null qty reads back
				// with qty 0.
				rec.setQty(rs.getLong(BondissueTrade.COLUMN_QTY));
				temp = rs.getString(BondissueTrade.COLUMN_TRANSACTTIME);
				rec.setTimeStamp(temp == null ? null : temp.trim());
				rec.setAmount(rs.getBigDecimal(BondissueTrade.COLUMN_AMOUNT));
				rec.setExecID(rs.getLong(BondissueTrade.COLUMN_EXECID));
				rec.setApplID(rs.getString(BondissueTrade.COLUMN_APPLID));
				rec.setOrdStatus(rs.getInt(BondissueTrade.COLUMN_ORDSTATUS));

				// 加入业务日期
				rec.setBizDate(rs.getString(BondissueTrade.COLUMN_BIZDATE));

				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query  error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return list;
	}

	// 删除指定业务日期的数据
	@Override
	public void delBizDateData() throws Throwable {

		// Delegates with this table's name; the delete itself is done by the inherited method.
		this.delBizDateData(TABLE_NAME);
	}

}
