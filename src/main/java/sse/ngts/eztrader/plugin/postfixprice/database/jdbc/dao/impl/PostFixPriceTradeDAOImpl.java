/*
 * Creates the post-close fixed-price trade table on first use and removes business-date rows from
 * it, using the connection that the inherited DAO base holds. init connects only when no
 * connection exists yet, then runs a create statement that does nothing if the table is already
 * there. delBizDateData passes this table's name to the inherited delBizDateData(String).
 */
package sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.impl;

import java.sql.Statement;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.PostFixPriceTradeDAO;

/**
 * Keeps the postfixprice_trade table; init creates it when it is missing.
 */
public class PostFixPriceTradeDAOImpl extends EzTraderDAOImpl implements PostFixPriceTradeDAO {
	private static final Logger log = Logger.getLogger(PostFixPriceTradeDAOImpl.class);

	/**
	 * Not final, but both methods use it, so every statement in this class names this table.
	 */
	private String TABLE_NAME = "postfixprice_trade";

	@Override
	public void init() throws Throwable {
		if (!isConnected()) {
			connect();
		}
		// The statement is closed in finally, so it is not leaked when the create fails; this code
		// leaves the connection itself open.
		Statement stmt = getFactory().getConn().createStatement();
		try {
			// 'if not exists' lets init run again on an existing table without error. Because id
			// is an identity column, inserts leave it out.
			stmt.executeUpdate("create table if not exists " + TABLE_NAME + "(id int identity(1,1), pbu char(5) not null,"
					+ " reff char(10) not null, account char(10), security char(6) not null, side char(1),"
					+ " price numeric(11,3), qty BIGINT, transactTime char(21), execID char(16), ordStatus int,"
					+ " bizDate char(8), PRIMARY KEY (id))");
		} finally {
			stmt.close();
		}
		log.info(TABLE_NAME + " finish init ");
	}

	@Override
	public void delBizDateData() throws Throwable {
		delBizDateData(TABLE_NAME);
	}
}
