/*
 * Stores the fixed-price trades of the execution reports in one table and searches them again.
 * init creates the table and must run before insert or query can find it. insert writes one
 * PrivateTrade as one row through the inherited update helper. query builds a filtered select from
 * the filled fields of a sample trade and a business-date range, then maps each row back into a
 * PrivateTrade in insert order. delBizDateData passes this table's name to the shared delete in
 * FixPriceDAOImpl.
 */
package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceTradeDAO;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;

/**
 * Stores the fixed-price trades of the execution reports, one row per report.
 */
public class FixPriceTradeDAOImpl extends FixPriceDAOImpl implements FixPriceTradeDAO {
	private final static Logger log = Logger.getLogger(FixPriceTradeDAOImpl.class);
	/**
	 * Every statement of this class, and the inherited delete, is aimed at the table named here.
	 */
	private String TABLE_NAME = "fixprice_trade";

	@Override
	public void init() throws Throwable {
		// id is an identity column, so the database numbers rows in insert order; query sorts on
		// it to return trades in that order.
		update("create table if not exists " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
				+ " reff char(10) not null, account char(10), securityID char(6) not null, side char(1),"
				+ " price numeric(11,3), qty BIGINT, transactTime char(21), amount numeric(16,3), execID BIGINT,"
				+ " ordStatus int, bizDate char(8), PRIMARY KEY (id))");
		log.info(TABLE_NAME + " finish init ");
	}

	@Override
	public void insert(PrivateTrade rec) throws Throwable {
		// The twelve placeholders are bound in the order of the column list. side is a char and is
		// stored through String.valueOf as a one-character string, which query reads back with
		// charAt(0).
		update("insert into " + TABLE_NAME + " (pbu, reff, account, securityID, side, price, qty, transactTime,"
				+ " amount, execID, ordStatus, bizDate) values(?,?,?,?,?,?,?,?,?,?,?,?)",
				rec.getPbu(), rec.getReff(), rec.getAccount(), rec.getSecurity(), String.valueOf(rec.getSide()),
				rec.getPrice(), rec.getQty(), rec.getTimeStamp(), rec.getAmount(), rec.getExecID(),
				rec.getOrdStatus(), rec.getBizDate());
	}

	@Override
	public List<PrivateTrade> query(PrivateTrade trade, String beginDate, String endDate) throws Throwable {
		// "where 1=1" lets every optional filter begin with " and ", whichever filters come before
		// it.
		StringBuffer buf = new StringBuffer("select * from " + TABLE_NAME + " where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (ValidityUtil.isValid(trade.getAccount())) {
			buf.append(" and account = ?");
			params.add(trade.getAccount());
		}
		if (ValidityUtil.isValid(trade.getSecurity())) {
			buf.append(" and securityID = ?");
			params.add(trade.getSecurity());
		}
		if (ValidityUtil.isValid(trade.getPbu())) {
			buf.append(" and pbu = ?");
			params.add(trade.getPbu());
		}
		// reff is matched as a prefix: a reff of "A12" becomes "A12%" and matches "A123456789".
		if (ValidityUtil.isValid(trade.getReff())) {
			buf.append(" and reff like ?");
			params.add(trade.getReff() + "%");
		}
		// An ordStatus of 0 means any status, so no condition is added.
		if (trade.getOrdStatus() != 0) {
			buf.append(" and ordStatus = ?");
			params.add(trade.getOrdStatus());
		}
		// Unlike the other filters, both date bounds are always bound and both are inclusive.
		// params must stay in the same order as the ? marks in buf.
		buf.append(" and bizDate >= ? and bizDate <= ? order by id asc");
		params.add(beginDate);
		params.add(endDate);

		// The connection is opened lazily, on the first statement that needs it.
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(buf.toString());
		// The timeout comes from the shared configuration; JDBC counts it in seconds.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		// JDBC parameter indexes start at 1, so element i goes to index i + 1.
		for (int i = 0; i < params.size(); i++) {
			pstmt.setObject(i + 1, params.get(i));
		}
		ResultSet rs = null;
		List<PrivateTrade> list = new ArrayList<PrivateTrade>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PrivateTrade rec = new PrivateTrade();
				rec.setId(rs.getLong("id"));
				rec.setPbu(rs.getString("pbu"));
				rec.setReff(rs.getString("reff"));
				rec.setAccount(rs.getString("account"));
				rec.setSecurity(rs.getString("securityID"));
				// side is stored as a one-character string, so its first character rebuilds the
				// char.
				rec.setSide(rs.getString("side").charAt(0));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setTimeStamp(rs.getString("transactTime"));
				rec.setAmount(rs.getBigDecimal("amount"));
				rec.setExecID(rs.getLong("execID"));
				rec.setOrdStatus(rs.getInt("ordStatus"));
				rec.setBizDate(rs.getString("bizDate"));
				list.add(rec);
			}
		} catch (SQLException e) {
			// The error is logged here and then rethrown to the caller.
			log.error("query error", e);
			throw e;
		} finally {
			// The finally block closes the result set and the statement whether the loop ends
			// normally or throws.
			closeResultSet(rs);
			pstmt.close();
		}
		return list;
	}

	@Override
	public void delBizDateData() throws Throwable {
		delBizDateData(TABLE_NAME);
	}
}
