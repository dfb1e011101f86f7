/*
 * Keeps one market_quote table of quotes through JDBC on the connection that the inherited factory
 * supplies. init must run first, because it creates the table or hands an existing one to
 * truncate. Every other method connects on demand, builds SQL from TABLE_NAME and one fixed column
 * list, and binds values through a PreparedStatement. Writes commit at once and roll back and
 * rethrow on SQLException. Reads map each row back into a MarketQuote, trimming the padding that
 * fixed-width char columns add.
 */
package sse.ngts.eztrader.plugin.quote.database.jdbc.dao.impl;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.MarketQuoteDAO;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;

/**
 * MarketQuoteDAO实现类,继承于EzTraderDAOImpl，实现MarketQuoteDAO接口
 * 数据库操作类，对市场行情信息的相关操作
 * 
 */
public class MarketQuoteDAOImpl extends EzTraderDAOImpl implements
        MarketQuoteDAO {
    private static final Logger log = Logger.getLogger(EzTraderDAOImpl.class);
    
    /**
     * Every statement here is built from this name, and init compares it to the database's table
     * names ignoring case, so renaming it is enough to move the whole DAO to another table.
     */
    private String TABLE_NAME = "market_quote";

    /**
     * Looks for the table in the database metadata. If it is found, it goes to truncate; otherwise
     * create builds it. Either way the table is ready for inserts afterwards.
     */
    @Override
    public void init() throws Throwable {
        boolean hasTable = false;
        if (!isConnected()) {
            connect();
        }

        List<String> tables = new ArrayList<String>();
        // Restricting the metadata search to type TABLE keeps views and system objects from
        // matching the name.
        String[] tableTypes = { "TABLE" };

        ResultSet rs = getFactory().getConn().getMetaData()
                .getTables(null, null, null, tableTypes);
        while (rs.next()) {
            // Column 3 of a JDBC getTables result is TABLE_NAME. Names are collected first and
            // compared afterwards.
            tables.add(rs.getString(3));
        }

        for (String table : tables) {
            // equalsIgnoreCase matters because many databases report unquoted names in upper case,
            // such as MARKET_QUOTE.
            if (table.equalsIgnoreCase(this.TABLE_NAME)) {
                truncate(this.TABLE_NAME);
                hasTable = true;
                break;
            }
        }

        if (!hasTable) {
            create();
        }

        log.info("finish marker_quote table init");
    }

    /**
     * 创建行情表
     * 
     * @throws Throwable 错误信息
     */
    private void create() throws Throwable {
        Statement pstmt = null;
        if (!isConnected()) {
            connect();
        }

        // Checked a second time because connect may return without an open connection; failing
        // here gives a clear message instead of a null pointer deeper down.
        if (!isConnected()) {
            throw new Exception("conn is null");
        }

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            // The widths here bound what inserts can store, for example securityID holds six
            // characters and side exactly one, so entity values must fit these sizes.
            sb.append(this.TABLE_NAME).append("(");
            sb.append("quoteRefID").append(" char(16) not null ,");
            sb.append("applID").append(" char(10) not null ,");
            sb.append("pbu").append(" char(5) not null ,");
            sb.append("securityID").append(" char(6)  not null ,");
            sb.append("symbol").append(" char(8)   ,");
            sb.append("side").append(" char(1) not null ,");
            sb.append("price").append(" numeric(11,3),");
            sb.append("qty").append(" BIGINT ,");
            sb.append("yield").append(" numeric(9,4),");
            sb.append("underlyingDirtyPrice").append(" numeric(11,3),");
            sb.append("accruedInterestAmt").append(" numeric(11,3),");
            sb.append("timeStamp").append(" char(21),");
            sb.append("dearlerID").append(" char(12) ,");
            sb.append("text").append(" char(50) ,");
            // quoteRefID is the only key, so a second insert with the same quoteRefID fails with
            // an SQLException and is rolled back by the insert methods.
            sb.append(" PRIMARY KEY (").append("quoteRefID").append("))");
            
            String sql = sb.toString();

            log.debug(sql);
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            log.debug(sql);
            pstmt.executeUpdate(sql);

            log.info("marker_quote table create");

        }

        catch (SQLException e) {
            // Rolls back any open work on the shared connection before the error goes to the
            // caller of init.
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Writes one quote and commits at once. A null quote is ignored without touching the database.
     */
    @Override
    public void insert(MarketQuote marketQuote) throws Throwable {

        if (null == marketQuote) {
            return;
        }

        if (!isConnected()) {
            connect();
        }

        // The 14 placeholders follow this column list, not the order used by create. Each setXxx
        // index below must stay aligned with it, for example index 5 is quoteRefID and index 6 is
        // securityID.
        String sql = new StringBuilder().append(" insert into  ")
                .append(this.TABLE_NAME).append(" (")
                .append("applID").append(",")
                .append("pbu").append(",")
                .append("price").append(",")
                .append("qty").append(",")
                .append("quoteRefID").append(",")
                .append("securityID").append(",")
                .append("side").append(",")
                .append("timeStamp").append(",")
                .append("yield").append(",")
                .append("accruedInterestAmt").append(",")
                .append("underlyingDirtyPrice").append(",")
                .append("dearlerID").append(",")
                .append("symbol").append(",")
                .append("text").append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, marketQuote.getApplID());
        pstmt.setString(2, marketQuote.getPbu());
        pstmt.setBigDecimal(3, marketQuote.getPrice());
        pstmt.setLong(4, marketQuote.getQty());
        pstmt.setString(5, marketQuote.getQuoteRefID());
        pstmt.setString(6, marketQuote.getSecurity());
        // side is a char in the entity but a char(1) column, so it is bound as a one-letter
        // string.
        pstmt.setString(7, String.valueOf(marketQuote.getSide()));
        pstmt.setString(8, marketQuote.getTimeStamp());
        pstmt.setBigDecimal(9, marketQuote.getYield());
        pstmt.setBigDecimal(10, marketQuote.getAccruedInterestAmt());
        pstmt.setBigDecimal(11, marketQuote.getUnderlyingDirtyPrice());
        pstmt.setString(12, marketQuote.getDearlerID());
        pstmt.setString(13, marketQuote.getSymbol());
        pstmt.setString(14, marketQuote.getText());

        try {
            pstmt.executeUpdate();
            // Commits only this statement; on failure the rollback below discards it and the
            // exception is rethrown.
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
     * Inserts the whole list as one JDBC batch under a single commit, so either every quote is
     * stored or, on error, the rollback removes them all. The method returns early when
     * ValidityUtil.isValid rejects the list.
     */
    @Override
    public void insert(List<MarketQuote> marketQuotes) throws Throwable {
        if (false == ValidityUtil.isValid(marketQuotes)) {
            return;
        }
        if (!isConnected()) {
            connect();
        }

        String sql = new StringBuilder().append(" insert into  ")
                .append(this.TABLE_NAME).append(" (")
                .append("applID").append(",")
                .append("pbu").append(",")
                .append("price").append(",")
                .append("qty").append(",")
                .append("quoteRefID").append(",")
                .append("securityID").append(",")
                .append("side").append(",")
                .append("timeStamp").append(",")
                .append("yield").append(",")
                .append("accruedInterestAmt").append(",")
                .append("underlyingDirtyPrice").append(",")
                .append("dearlerID").append(",")
                .append("symbol").append(",")
                .append("text").append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        // The same statement is rebound for each quote and addBatch queues a copy of the current
        // values, so the batch order equals the list order.
        for (MarketQuote marketQuote : marketQuotes) {
            pstmt.setString(1, marketQuote.getApplID());
            pstmt.setString(2, marketQuote.getPbu());
            pstmt.setBigDecimal(3, marketQuote.getPrice());
            pstmt.setLong(4, marketQuote.getQty());
            pstmt.setString(5, marketQuote.getQuoteRefID());
            pstmt.setString(6, marketQuote.getSecurity());
            pstmt.setString(7, String.valueOf(marketQuote.getSide()));
            pstmt.setString(8, marketQuote.getTimeStamp());
            pstmt.setBigDecimal(9, marketQuote.getYield());
            pstmt.setBigDecimal(10, marketQuote.getAccruedInterestAmt());
            pstmt.setBigDecimal(11, marketQuote.getUnderlyingDirtyPrice());
            pstmt.setString(12, marketQuote.getDearlerID());
            pstmt.setString(13, marketQuote.getSymbol());
            pstmt.setString(14, marketQuote.getText());
            pstmt.addBatch();
        }

        try {
            pstmt.executeBatch();
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            log.error(" failed to execute sql: " + sql + " - ", bue);
            // Update count i belongs to marketQuotes.get(i) because the batch was built in list
            // order. A driver may stop at the first failure and return fewer counts than quotes,
            // which is why the loop runs over result.length.
            int[] result = bue.getUpdateCounts();
            for (int i = 0; i < result.length; i++) {
                // -3 是 Statement.EXECUTE_FAILED
                if (result[i] == Statement.EXECUTE_FAILED) {
                    log.error(" failed quote order: " + marketQuotes.get(i));
                }
            }
            getFactory().getConn().rollback();
            throw bue;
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
     * Returns every quote of one side grouped by security, best price first, and earliest
     * timestamp first among equal prices.
     */
    @Override
    public List<MarketQuote> query(char side) throws Throwable {
        String sql = new StringBuilder().append("select *  from ")
                .append(this.TABLE_NAME).append(" where ")
                .append("side").append("= ? ")
                .append("  order by ").append("securityID")
                .append(",").toString();

        // Side '1' sorts prices high to low and any other side low to high. For side '1' the SQL
        // becomes select *  from market_quote where side= ?   order by securityID,price desc
        // ,timeStamp asc.
        if (side == '1') {
            sql = new StringBuilder().append(sql)
                    .append("price").append(" desc")
                    .toString();
        }
        else {
            sql = new StringBuilder().append(sql)
                    .append("price").append(" asc")
                    .toString();
        }
        // timeStamp is the last sort key, so quotes at the same price keep their arrival order;
        // the char(21) column sorts as text.
        sql = new StringBuilder().append(sql).append(" ,")
                .append("timeStamp").append(" asc").toString();

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // The query timeout comes from the configured transaction timeout, so a long query ends
        // with an SQLException instead of blocking.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        pstmt.setString(1, String.valueOf(side));

        ResultSet rs = null;
        List<MarketQuote> list = new ArrayList<MarketQuote>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                MarketQuote rec = new MarketQuote();
                // Strings read from char(n) columns come back blank-padded, so each nullable one
                // is trimmed when present and left null otherwise.
                String temp = rs.getString("applID");
                rec.setApplID(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                // getLong returns 0 when qty is SQL NULL, so a missing quantity reads as zero.
                rec.setQty(rs.getLong("qty"));
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                // securityID is stored on the entity exactly as read, without trimming.
                rec.setSecurity(rs.getString("securityID"));
                // side is declared not null, so charAt(0) always has a character to read.
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("timeStamp");
                rec.setTimeStamp(temp == null ? null : temp.trim());
                rec.setYield(rs.getBigDecimal("yield"));
                temp = rs.getString("dearlerID");
                rec.setDearlerID(temp == null ? null : temp.trim());
                rec.setAccruedInterestAmt(rs.getBigDecimal("accruedInterestAmt"));
                rec.setUnderlyingDirtyPrice(rs.getBigDecimal("underlyingDirtyPrice"));
                temp = rs.getString("symbol");
                rec.setSymbol(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                list.add(rec);
            }
        } catch (SQLException e) {
            log.error("query", e);
            throw e;
        } finally {
            // Only the result set is released here, through the inherited closeResultSet.
            closeResultSet(rs);
        }

        return list;
    }

    
    /**
     * Builds a filter from the fields set on marketQuote and returns the matching rows ordered by
     * security and timestamp. marketQuote must not be null, because its getters are called first.
     */
    @Override
    public List<MarketQuote> query(MarketQuote marketQuote) throws Throwable {
        boolean hasCond = false;
        List<String> params = new ArrayList<String>();

        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + this.TABLE_NAME);

        // The where keyword is added only when some filter applies. A side of '0' means no side
        // filter, so a quote with no security, no pbu and side '0' returns the whole table.
        if (ValidityUtil.isValid(marketQuote.getSecurity())
                || ValidityUtil.isValid(marketQuote.getPbu())
                || marketQuote.getSide() != '0') {
            buf.append(" where ");
        }
        // Filters are appended in a fixed order of securityID, pbu and side, and params grows in
        // the same order, so placeholder i+1 always receives params.get(i).
        if (ValidityUtil.isValid(marketQuote.getSecurity())) {
            buf.append("securityID" + "= ?");
            params.add(marketQuote.getSecurity());
            hasCond = true;

        }
        if (ValidityUtil.isValid(marketQuote.getPbu())) {
            // hasCond decides whether an and is needed. For example, a security plus side '2'
            // gives where securityID= ? and side= ? with params [security, "2"].
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("pbu" + "= ?");
            params.add(marketQuote.getPbu());
            hasCond = true;
        }

        // side is the last filter, so hasCond is not needed after it.
        if (marketQuote.getSide() != '0') {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("side" + "= ?");
            params.add(String.valueOf(marketQuote.getSide()));
        }
        // Sorting by timeStamp within each security gives quotes of one security in time order.
        // Unlike query(char), price plays no part here.
        buf.append("  order by ");
        buf.append("securityID" + ","
                + "timeStamp" + " asc");
        String sql = buf.toString();

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        // Every filter value is bound as a string, including side as its one-letter form.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }

        ResultSet rs = null;
        List<MarketQuote> list = new ArrayList<MarketQuote>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                MarketQuote rec = new MarketQuote();
                // Rows are mapped exactly as in query(char), trimming padded char columns.
                String temp = rs.getString("applID");
                rec.setApplID(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                rec.setSecurity(rs.getString("securityID"));
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("timeStamp");
                rec.setTimeStamp(temp == null ? null : temp.trim());
                rec.setYield(rs.getBigDecimal("yield"));
                temp = rs.getString("dearlerID");
                rec.setDearlerID(temp == null ? null : temp.trim());
                rec.setAccruedInterestAmt(rs.getBigDecimal("accruedInterestAmt"));
                rec.setUnderlyingDirtyPrice(rs.getBigDecimal("underlyingDirtyPrice"));
                temp = rs.getString("symbol");
                rec.setSymbol(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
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
     * Changes only price, qty and timeStamp of the row whose quoteRefID matches. The other columns
     * keep their inserted values.
     */
    @Override
    public void update(MarketQuote marketQuote) throws Throwable {
        if (null == marketQuote) {
            return;
        }

        if (!isConnected()) {
            connect();
        }

        // The update runs only when the quote carries a security that ValidityUtil.isValid
        // accepts; otherwise it returns without writing, even though rows are matched by
        // quoteRefID.
        if (false == ValidityUtil.isValid(marketQuote.getSecurity())) {
            return;
        }

        String sql = new StringBuilder().append(" update ")
                .append(this.TABLE_NAME).append(" set ")
                .append("price").append("=?").append(",")
                .append("qty").append("=?").append(",")
                .append("timeStamp").append("=?")
                .append(" where ").append("quoteRefID")
                .append("=?").toString();

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setBigDecimal(1, marketQuote.getPrice());
        pstmt.setLong(2, marketQuote.getQty());
        pstmt.setString(3, marketQuote.getTimeStamp());
        // When no row has this quoteRefID, executeUpdate changes nothing and the method still
        // commits without error.
        pstmt.setString(4, marketQuote.getQuoteRefID());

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

    /**
     * Removes the row with the quote's quoteRefID and commits. A null quote is ignored.
     */
    @Override
    public void delete(MarketQuote marketQuote) throws Throwable {
        if (null == marketQuote) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
        // Like update, it acts only when the quote carries a security that ValidityUtil.isValid
        // accepts; otherwise no row is deleted.
        if (false == ValidityUtil.isValid(marketQuote.getSecurity())) {
            return;
        }

        String sql = new StringBuilder().append(" delete from ")
                .append(this.TABLE_NAME).append(" where ")
                .append("quoteRefID").append("=?").toString();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, marketQuote.getQuoteRefID());

        try {
            pstmt.executeUpdate();
            // Deleting a quoteRefID that is not in the table is not an error; the commit simply
            // ends an empty change.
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
