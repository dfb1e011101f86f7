/*
 * Stores block-trade intention orders in the market_intention table through the connection factory
 * inherited from EzTraderDAOImpl. init must run before the other calls: it lists the database's
 * tables, empties the table if one matches by name, and creates it otherwise. insert, delete and
 * query each connect when needed and bind values into a prepared statement. For writes they
 * commit, or roll back and rethrow, on the shared factory connection. Rows are identified by the
 * reff, pbu and bizDate triple, which the created table declares unique.
 */
package sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.MarketIntentionDAO;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * 大宗交易意向订单dao
 *
 *
 */
public class MarketIntentionDAOImpl extends EzTraderDAOImpl implements MarketIntentionDAO{

	private static final Logger log = Logger.getLogger(MarketIntentionDAOImpl.class);

	/**
	 * Table name spliced into every SQL string in this class, so it must be a plain identifier
	 * with no quoting.
	 */
	private String TABLE_NAME = "market_intention";

	/**
	 * A table left from an earlier run is emptied by truncate rather than dropped, so each init
	 * starts with no rows but keeps the existing column layout.
	 */
	@Override
	public void init() throws Throwable {

		boolean hasTable = false;
		if(!isConnected()) {
			connect();
		}

		List<String> tables = new ArrayList<String>();
		String[] tableTypes = { "TABLE" };
		// With null catalog, schema and name pattern, getTables reports every table the connection
		// can see; column 3 of each row is the table name.
		ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
		while(rs.next()) {
		   tables.add(rs.getString(3));
		}

		for(String table : tables) {
		   // The comparison ignores case because the database may report names in another case
		   // than the constant; a missed match would send control to create against a table that
		   // already exists.
		   if(table.equalsIgnoreCase(TABLE_NAME)) {

		      truncate(TABLE_NAME);
		      hasTable = true;
		      break;
		   }
		}

		if(!hasTable) {
			create();
		}
		log.info("finish marker_quote table init");

	}

	/**
	 * Builds the DDL by concatenation and runs it on a plain Statement, since it has no
	 * parameters.
	 */
	private void create() throws Throwable {

		 Statement pstmt = null;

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

	       // id is an identity column starting at 1 and stepping by 1, so insert leaves it out and
	       // the database assigns it.
	       sb.append(IntentionOrder.COLUMN_ID);sb.append("  int identity(1,1),");
	       sb.append(IntentionOrder.COLUMN_PBU + " char(5) not null ,");
	       sb.append(IntentionOrder.COLUMN_REFF + " char(10) not null ,");
	       sb.append(IntentionOrder.COLUMN_SECURITY + " char(6)  not null ,");
	       sb.append(IntentionOrder.COLUMN_SIDE + " char(1) not null ,");
	       sb.append(IntentionOrder.COLUMN_PRICE + " numeric(11,3),");
	       sb.append(IntentionOrder.COLUMN_QTY + " BIGINT ,");
	       sb.append(IntentionOrder.COLUMN_TEXT + " char(50),");

	       sb.append(IntentionOrder.COLUMN_TIMESTAMP + " char(21), ");
	       sb.append(IntentionOrder.COLUMN_BIZDATE + " char(8), ");


	       sb.append(" PRIMARY KEY (");
	       sb.append(IntentionOrder.COLUMN_ID);
	       // The unique (reff, pbu, bizDate) constraint makes a second insert of the same triple
	       // fail with SQLException; delete matches on the same three columns.
	       sb.append(")," + "unique (" + IntentionOrder.COLUMN_REFF + "," + IntentionOrder.COLUMN_PBU + "," + IntentionOrder.COLUMN_BIZDATE + ")" + ")");

	       String sql = sb.toString();

	       pstmt = getFactory().getConn().createStatement();

	       if (null == pstmt) {
	         throw new Exception("pstmt is null");
	       }

	       pstmt.executeUpdate(sql);

	       log.info(TABLE_NAME + " table create");
	     } catch (SQLException e) {
	       // The rollback runs on the shared connection before the original exception is rethrown;
	       // the statement is closed in finally either way.
	       getFactory().getConn().rollback();
	       throw e;
	     } finally {
	       if (pstmt != null) {
	         pstmt.close();
	       }
	     }
		
	}

	/**
	 * A null order is ignored silently. The column list in the SQL must stay in the same order as
	 * the bind calls below.
	 */
	@Override
	public void insert(IntentionOrder intentionOrder) throws Throwable {

		 if (null == intentionOrder) {
		      return;
		    }

		    if (!isConnected()) {
		      connect();
		    }

		    String sql = " insert into " + TABLE_NAME + " (" +
		      IntentionOrder.COLUMN_PRICE + "," +
		      IntentionOrder.COLUMN_QTY + "," +
		      IntentionOrder.COLUMN_REFF + "," +
		      IntentionOrder.COLUMN_PBU + "," +
		      IntentionOrder.COLUMN_SECURITY + "," +
		      IntentionOrder.COLUMN_SIDE + "," +
		      IntentionOrder.COLUMN_TEXT + "," +
		      IntentionOrder.COLUMN_TIMESTAMP + ","+
		      IntentionOrder.COLUMN_BIZDATE +
		      ") values(?,?,?,?,?,?,?,?,?)";

		    PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		    if (null == pstmt) {
		      throw new Exception("pstmt is null");
		    }

		    // i is the 1-based placeholder index, advanced once per bind: price takes 1, qty 2,
		    // reff 3, and so on up to bizDate at 9.
		    int i = 1;
		    pstmt.setBigDecimal(i++, intentionOrder.getPrice());
		    // qty is a boxed Long, so a null value is bound as SQL NULL; passing it to setLong
		    // would unbox it and throw NullPointerException.
		    if(intentionOrder.getQty() != null){
		      pstmt.setLong(i++, intentionOrder.getQty());
		    }else {
		      pstmt.setNull(i++, Types.BIGINT);
		    }
		    pstmt.setString(i++, intentionOrder.getReff());
		    pstmt.setString(i++, intentionOrder.getPbu());
		    pstmt.setString(i++, intentionOrder.getSecurity());
		    // The char side is stored as a one-character string, so '1' is written as "1".
		    pstmt.setString(i++, String.valueOf(intentionOrder.getSide()));
		    pstmt.setString(i++, intentionOrder.getText());
		    pstmt.setString(i++, intentionOrder.getTimeStamp());
		    pstmt.setString(i++, intentionOrder.getBizDate());
		    try {
		      pstmt.executeUpdate();

		      // The insert is committed here on the factory connection. On SQLException the error
		      // is logged with the SQL text, the connection is rolled back and the exception is
		      // rethrown.
		      getFactory().getConn().commit();

		    } catch (SQLException se) {
		      log.error(" failed to execute sql: " + sql + " - ", se);
		      getFactory().getConn().rollback();
		      throw se;
		    } finally {
		      if (pstmt != null) {
		        pstmt.close();
		      }

		    }

	}

	/**
	 * Returns the rows for one business date, sorted by timeStamp ascending, and returns an empty
	 * list when none match. The query timeout is the configured transaction timeout, which JDBC
	 * takes in seconds.
	 */
	@Override
	public List<IntentionOrder> query(String dateString) throws Throwable {
		
		String sql = "select *  from " + TABLE_NAME + " where " + IntentionOrder.COLUMN_BIZDATE + " = ?" + " order by " + IntentionOrder.COLUMN_TIMESTAMP + " asc";

		if (!isConnected()) {
		  connect();
		}

	    PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
	    pstmt.setString(1, dateString);
	    pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
	    ResultSet rs = null;
	    List<IntentionOrder> list = new ArrayList<>();

	    try {
		      rs = pstmt.executeQuery();
		      while (rs.next()) {
		        IntentionOrder rec = new IntentionOrder();

		        // CHAR columns come back padded with spaces to their declared width, so most
		        // strings are trimmed before they are set; null is kept as null.
		        String temp = rs.getString(IntentionOrder.COLUMN_PBU);
		        rec.setPbu(temp == null ? null : temp.trim());

		        rec.setPrice(rs.getBigDecimal(IntentionOrder.COLUMN_PRICE));
		        // getLong returns 0 for SQL NULL, so an order stored with a null qty is read back
		        // with qty 0.
		        rec.setQty(rs.getLong(IntentionOrder.COLUMN_QTY));

		        temp = rs.getString(IntentionOrder.COLUMN_REFF);
		        rec.setReff(temp == null ? null : temp.trim());

		        rec.setSecurity(rs.getString(IntentionOrder.COLUMN_SECURITY));
		        // side is a NOT NULL CHAR(1) column, and charAt(0) takes its single character back
		        // into the char field.
		        rec.setSide(rs.getString(IntentionOrder.COLUMN_SIDE).charAt(0));

		        temp = rs.getString(IntentionOrder.COLUMN_TEXT);
		        rec.setText(temp == null ? null : temp.trim());

		        temp = rs.getString(IntentionOrder.COLUMN_TIMESTAMP);
		        rec.setTimeStamp(temp == null ? null : temp.trim());

		        temp = rs.getString(IntentionOrder.COLUMN_BIZDATE);
		        rec.setBizDate(temp == null ? null : temp.trim());

		        list.add(rec);

		      }
		    } catch (SQLException e) {
		      log.error("query", e);
		      throw e;
		    } finally {
		      closeResultSet(rs);
		    }

		return list;
	}

	/**
	 * Deletes by the same reff, pbu and bizDate triple the unique constraint uses, so at most one
	 * row is removed. A null order is ignored, and a triple with no matching row deletes nothing
	 * without error.
	 */
	@Override
	public void delete(IntentionOrder intentionorder) throws Throwable {

		  if (null == intentionorder) {
			      return;
			    }

			    if (!isConnected()) {
			      connect();
			    }

			    String sql = " delete from " + TABLE_NAME + " where " + IntentionOrder.COLUMN_REFF + "=? and " +
			      IntentionOrder.COLUMN_PBU + " =? and " + IntentionOrder.COLUMN_BIZDATE + "=?";

			    PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

			    if (null == pstmt) {
			      throw new Exception("pstmt is null");
			    }
			    pstmt.setString(1, intentionorder.getReff());
			    pstmt.setString(2, intentionorder.getPbu());
			    pstmt.setString(3, intentionorder.getBizDate());

			    try {
			      pstmt.executeUpdate();
			      getFactory().getConn().commit();

			    } catch (SQLException se) {
			      log.error(" failed to execute sql: " + sql + " - ", se);
			      getFactory().getConn().rollback();
			      throw se;
			    } finally {
			      if (pstmt != null) {
			        pstmt.close();
			      }
			    }
		
	}

}
