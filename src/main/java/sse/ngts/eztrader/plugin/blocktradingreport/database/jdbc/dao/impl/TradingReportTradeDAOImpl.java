/*
 * Stores block-trading report trades in the trading_report_trade table and reads them back, using
 * the JDBC connection held by the inherited factory. init looks for the table in the connection's
 * metadata, ignoring case, and creates it only when it is missing, so on a fresh database init
 * must run before insert or query. insert writes one trade's fourteen fields by position and
 * commits each row on its own. query builds a where clause from the set fields of a sample trade
 * plus an inclusive bizDate range, binds every value as a string, and maps each row back into a
 * new trade ordered by id. Column names come from both the order and the trade entity classes, and
 * the shared names hold equal strings in both.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao.TradingReportTradeDAO;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportTrade;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * @see TradingReportTradeDAO
 * @see EzTraderDAOImpl
 */
public class TradingReportTradeDAOImpl extends EzTraderDAOImpl implements TradingReportTradeDAO{

    /** The log */
    private final static org.apache.log4j.Logger logger = Logger.getLogger(TradingReportTradeDAOImpl.class);

    /** The table name */
    private String TABLE_NAME = "trading_report_trade";

    /**
     * @see TradingReportTradeDAO#init() 
     */
    @Override
    public void init() throws Throwable {
        // Becomes true only when some existing table name matches TABLE_NAME.
        boolean have = false;
        if (!this.isConnected()) {
            this.connect();
        }

        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        // With null catalog, schema and name pattern, every table the connection can see is
        // listed; column 3 of the JDBC metadata result holds the table name.
        java.sql.ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);

        while (rs.next()) {
            tables.add(rs.getString(3));
        }

        for (String t : tables) {
            // Databases may report identifiers in another case, so TRADING_REPORT_TRADE still
            // counts as a match.
            if (t.equalsIgnoreCase(TABLE_NAME)) {
                have = true;
                break;
            }
        }

        // Runs create only when no match was found, so repeated init calls leave an existing table
        // and its rows untouched.
        if (!have) {
            this.create();
        }

        this.logger.info(this.TABLE_NAME + " finish init ");
    }

    /** Create the table */
    private void create() throws Throwable {
        Statement pstmt = null;
        // check database connection
        if (!this.isConnected()) {
            this.connect();
        }
        // A second check is needed because connect may return without a connection; failing here
        // avoids building SQL that cannot run.
        if (!this.isConnected()) {
            throw new Exception("conn is null");
        }
        // create table
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(this.TABLE_NAME);
            sb.append("(");
            sb.append(TradingReportTrade.COLUMN_ID);
            // The database numbers rows from 1 in steps of 1, so insert never supplies id, and
            // query orders by it to return rows in insertion order.
            sb.append("  int identity(1,1),");
            sb.append(TradingReportOrder.COLUMN_PBU);
            sb.append(" char(5) not null ,");
            sb.append(TradingReportOrder.COLUMN_REFF);
            sb.append(" char(10) not null ,");
            sb.append(TradingReportOrder.COLUMN_ACCOUNT);
            sb.append(" char(10),");
            sb.append(TradingReportOrder.COLUMN_SECURITY);
            sb.append(" char(6)  not null ,");
            sb.append(TradingReportOrder.COLUMN_SIDE);
            sb.append(" char(1),");
            sb.append(TradingReportOrder.COLUMN_PRICE);
            // numeric(11,3) allows 8 integer digits and 3 decimals, so 12345678.123 fits; amount
            // below allows 13 integer digits.
            sb.append(" numeric(11,3),");
            sb.append(TradingReportOrder.COLUMN_QTY);
            sb.append(" BIGINT ,");
            sb.append(TradingReportTrade.COLUMN_TRANSACTTIME);
            sb.append(" char(21),");
            sb.append(TradingReportTrade.COLUMN_AMOUNT);
            sb.append(" numeric(16,3),");
            sb.append(TradingReportTrade.COLUMN_EXECID);
            // Stored as text: insert writes String.valueOf(execID) and query parses it back with
            // getLong.
            sb.append(" char(16),");
            sb.append(TradingReportTrade.COLUMN_OPPACCOUNT);
            sb.append(" char(10),");
            sb.append(TradingReportTrade.COLUMN_OPPPBU);
            sb.append(" char(5),");
            sb.append(TradingReportTrade.COLUMN_ORDSTATUS);
            sb.append(" int,");
            sb.append(TradingReportTrade.COLUMN_BIZDATE);
            // bizDate is fixed-width text, and query compares it with >= and <= as strings, so
            // range bounds must use the same format for text order to match date order.
            sb.append(" char(8),");
            sb.append(" PRIMARY KEY (");
            sb.append(TradingReportTrade.COLUMN_ID);
            sb.append("))");
            String sql = sb.toString();
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);

            logger.info(TABLE_NAME + " table create");
        } catch (SQLException e) {
            // Rolls back before rethrowing so a failed create leaves no open transaction on the
            // shared connection.
            this.getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * @see TradingReportTradeDAO#insert(TradingReportTrade)
     * @param order
     * @throws Throwable
     */
    @Override
    public void insert(TradingReportTrade order) throws Throwable {
        // A null trade is ignored without touching the database.
        if (null == order) { return; }
        // check database connection
        if (!this.isConnected()) {
            this.connect();
        }
        // The column order here must match the binding order below, one placeholder for each of
        // the fourteen columns.
        String sql = new StringBuilder()
                .append(" insert into ").append(this.TABLE_NAME).append(" (")
                .append(TradingReportOrder.COLUMN_PBU).append(",")
                .append(TradingReportOrder.COLUMN_REFF).append(",")
                .append(TradingReportOrder.COLUMN_ACCOUNT).append(",")
                .append(TradingReportOrder.COLUMN_SECURITY).append(",")
                .append(TradingReportOrder.COLUMN_SIDE).append(",")
                .append(TradingReportOrder.COLUMN_PRICE).append(",")
                .append(TradingReportOrder.COLUMN_QTY).append(",")
                .append(TradingReportTrade.COLUMN_TRANSACTTIME).append(",")
                .append(TradingReportTrade.COLUMN_AMOUNT).append(",")
                .append(TradingReportTrade.COLUMN_EXECID).append(",")
                .append(TradingReportTrade.COLUMN_OPPACCOUNT).append(",")
                .append(TradingReportTrade.COLUMN_OPPPBU).append(",")
                .append(TradingReportTrade.COLUMN_ORDSTATUS).append(",")
                .append(TradingReportTrade.COLUMN_BIZDATE)
                .append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();
        PreparedStatement pstmt = null;

        // Both factory and connection must exist; otherwise the else branch throws "conn is null".
        if (getFactory() != null && null != getFactory().getConn()) {
            pstmt = getFactory().getConn().prepareStatement(sql);
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            // Pre-increment makes the first bind index 1; each qty branch increments exactly once,
            // which keeps every later column at its position.
            int i = 0;
            pstmt.setString(++i, order.getPbu());
            pstmt.setString(++i, order.getReff());
            pstmt.setString(++i, order.getAccount());
            pstmt.setString(++i, order.getSecurity());
            // The char side becomes a one-character string for the char(1) column.
            pstmt.setString(++i, String.valueOf(order.getSide()));
            pstmt.setBigDecimal(++i, order.getPrice());
            // Qty is an object that may be null; unboxing null in setLong would throw
            // NullPointerException, so null is bound as SQL NULL.
            if (order.getQty() != null) {
                pstmt.setLong(++i, order.getQty());
            } else {
                pstmt.setNull(++i, java.sql.Types.BIGINT);
            }
            pstmt.setString(++i, order.getTimeStamp());
            // Amount is bound as a decimal into the numeric column; a null amount is stored as
            // SQL NULL.
            pstmt.setBigDecimal(++i, order.getAmount());
            pstmt.setString(++i, String.valueOf(order.getExecID()));
            pstmt.setString(++i, order.getOppAccount());
            pstmt.setString(++i, order.getOppPbu());
            pstmt.setInt(++i, order.getOrdStatus());
            pstmt.setString(++i, order.getBizDate());

            try {
                pstmt.executeUpdate();
                // Each insert is committed at once, so a later failure cannot undo earlier trades;
                // rollback undoes only this statement.
                this.getFactory().getConn().commit();
            } catch (SQLException se) {
                logger.error(" failed to execute sql: " + sql + " - ", se);
                this.getFactory().getConn().rollback();
                throw se;
            } finally {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
        } else {
            throw new Exception("conn is null");
        }
    }

    /**
     * @see TradingReportTradeDAO#query(TradingReportTrade, String,  String)
     * @param trade
     * @throws Throwable
     */
    @Override
    public List<TradingReportTrade> query(TradingReportTrade trade,  String beginDateString, String endDateString) throws Throwable {
        StringBuffer buf = new StringBuffer();
        // values bound to the "?" placeholders, in order
        List<String> params = new ArrayList<String>();
        buf.append("select * from " + this.TABLE_NAME);
        // "1=1" lets every optional condition begin with "and"; with no filters set, all rows are
        // returned.
        buf.append(" where 1=1 ");
        // Each accepted filter appends "col = ?" and adds its value to params in the same order,
        // so placeholder i takes params entry i-1.
        if (ValidityUtil.isValid(trade.getAccount())) {
            buf.append(" and " + TradingReportTrade.COLUMN_ACCOUNT + "= ?");
            params.add(trade.getAccount());
        }
        // Side '0' means no side filter; a side of '1' adds side = '1'.
        if (trade.getSide() != '0') {
            buf.append(" and " + TradingReportOrder.COLUMN_SIDE + "= ?");
            params.add(String.valueOf(trade.getSide()));
        }
        if (ValidityUtil.isValid(trade.getSecurity())) {
            buf.append(" and " + TradingReportOrder.COLUMN_SECURITY + "= ?");
            params.add(trade.getSecurity());
        }

        if (ValidityUtil.isValid(trade.getOppPbu())) {
            buf.append(" and " + TradingReportTrade.COLUMN_OPPPBU + "= ?");
            params.add(trade.getOppPbu());
        }

        if (ValidityUtil.isValid(trade.getPbu())) {
            buf.append(" and " + TradingReportOrder.COLUMN_PBU + "= ?");
            params.add(trade.getPbu());
        }

        if (ValidityUtil.isValid(trade.getOppAccount())) {
            buf.append(" and " + TradingReportTrade.COLUMN_OPPACCOUNT + "= ?");
            params.add(trade.getOppAccount());
        }

        // An empty string skips this bound; null would throw NullPointerException on equals, so
        // callers pass "" for an open range.
        if (!beginDateString.equals("")) {
            buf.append(" and ");
            buf.append(TradingReportTrade.COLUMN_BIZDATE + " >= ?");
            params.add(beginDateString);
        }

        // Both bounds are inclusive, so equal begin and end strings select a single bizDate.
        if (!endDateString.equals("")) {
            buf.append(" and ");
            buf.append(TradingReportTrade.COLUMN_BIZDATE + " <= ?");
            params.add(endDateString);
        }

        buf.append(" order by " + TradingReportTrade.COLUMN_ID + " asc");
        String sql = buf.toString();
        // check database connection
        if (!this.isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
        // JDBC counts the query timeout in seconds; its value comes from the shared configuration.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<TradingReportTrade> list = new ArrayList<TradingReportTrade>();
        try {
            for (int i = 0; i < params.size(); i++) {
                // Every value is bound as a string, side included, matching the char columns it is
                // compared to.
                pstmt.setString(i + 1, params.get(i));
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                TradingReportTrade rec = new TradingReportTrade();

                rec.setId(rs.getInt(TradingReportTrade.COLUMN_ID));
                String temp = rs.getString(TradingReportTrade.COLUMN_PBU);
                // Char columns come back space-padded: an account stored in char(10) as "A123"
                // reads "A123      " and is trimmed to "A123"; null stays null.
                rec.setPbu(temp == null ? null : temp.trim());
                temp = rs.getString(TradingReportTrade.COLUMN_REFF);
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString(TradingReportTrade.COLUMN_ACCOUNT);
                rec.setAccount(temp == null ? null : temp.trim());
                temp = rs.getString(TradingReportTrade.COLUMN_SECURITY);
                rec.setSecurity(temp == null ? null : temp.trim());
                // Only the first character of the stored side string is kept as the trade's side.
                rec.setSide(rs.getString(TradingReportTrade.COLUMN_SIDE).charAt(0));
                rec.setPrice(rs.getBigDecimal(TradingReportTrade.COLUMN_PRICE));
                // getLong returns 0 for SQL NULL, so a qty inserted as NULL reads back as 0.
                rec.setQty(rs.getLong(TradingReportTrade.COLUMN_QTY));
                temp = rs.getString(TradingReportTrade.COLUMN_TRANSACTTIME);
                rec.setTimeStamp(temp == null ? null : temp.trim());
                rec.setAmount(rs.getBigDecimal(TradingReportTrade.COLUMN_AMOUNT));
                // The text execID column is parsed as a long here, undoing the String.valueOf used
                // by insert.
                rec.setExecID(rs.getLong(TradingReportTrade.COLUMN_EXECID));
                temp = rs.getString(TradingReportTrade.COLUMN_OPPACCOUNT);
                rec.setOppAccount(temp == null ? null : temp.trim());
                temp = rs.getString(TradingReportTrade.COLUMN_OPPPBU);
                rec.setOppPbu(temp == null ? null : temp.trim());
                // getInt likewise returns 0 for a NULL ordStatus.
                rec.setOrdStatus(rs.getInt(TradingReportTrade.COLUMN_ORDSTATUS));
                temp = rs.getString(TradingReportTrade.COLUMN_BIZDATE);
                rec.setBizDate(temp == null ? null : temp.trim());

                list.add(rec);
            }

        } catch (SQLException e) {
            // Logs and rethrows; the finally block still closes the result set and statement.
            logger.error("query  error", e);
            throw e;
        } finally {
            // closeResultSet closes the statement with the result set.
            this.closeResultSet(rs);
        }
        return list;
    }

    /**
     * @see TradingReportTradeDAO#delBizDateData()
     */
    @Override
    public void delBizDateData() throws Throwable {
        // Passes this DAO's table name to the inherited delBizDateData, which defines which rows
        // are deleted.
        this.delBizDateData(TABLE_NAME);
    }
}
