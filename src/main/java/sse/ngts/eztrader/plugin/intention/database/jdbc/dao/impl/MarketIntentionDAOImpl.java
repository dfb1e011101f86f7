/*
 * Keeps intention orders in the market_intention table through JDBC, using the connection supplied
 * by the inherited factory. init is meant to run first: it makes sure the table exists and starts
 * empty, either by truncating the existing table or by creating it. The two insert methods write
 * one order or a batch of orders and commit. The two query methods read orders back, all of them
 * or a filtered subset. delete removes a single order by its quote reference. Each write commits
 * on success, or rolls back and rethrows on SQLException; every public method connects first if
 * the connection is down.
 */
package sse.ngts.eztrader.plugin.intention.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.MarketIntentionDAO;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public class MarketIntentionDAOImpl extends EzTraderDAOImpl implements MarketIntentionDAO {
    private static final Logger log = Logger.getLogger(MarketIntentionDAOImpl.class);

    /**
     * Table name used in every statement built below; init matches it against existing table names
     * ignoring case.
     */
    private String TABLE_NAME = "market_intention";

    // 初始化IntentionOrder表
    @Override
    public void init() throws Throwable {
        boolean hasTable = false;
        if (!isConnected()) {
            connect();
        }

        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        // Column 3 of a JDBC getTables row is the table name; all user tables in the catalog are
        // gathered, then searched for ours.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while (rs.next()) {
            tables.add(rs.getString(3));
        }

        for (String table : tables) {
            // The match ignores case because a database may report unquoted identifiers in upper
            // or lower case, so an exact comparison could miss an existing table and make create
            // fail.
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                // 如果该表已存在则清空该表
                truncate(TABLE_NAME);
                hasTable = true;
                break;
            }
        }

        if (!hasTable) {
            // 如果该表不存在，则新建该表
            create();
        }

        log.info("finish marker_quote table init");
    }

    // 创建IntentionOrder表
    private void create() throws Throwable {
        Statement pstmt = null;
        if (!isConnected()) {
            connect();
        }
        // The second check catches a connect call that returned without establishing a connection,
        // so the statement below never runs against a missing connection.
        if (!isConnected()) {
            throw new Exception("conn is null");
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append("(");
            // The column list here fixes the names that insert and query rely on, including the
            // spelling dearlerID; renaming a column means changing all of those string literals
            // too.
            sb.append("quoteRefID");
            sb.append(" char(16) not null,");
            sb.append("applID");
            sb.append(" char(10) not null ,");
            sb.append("pbu");
            sb.append(" char(5) not null ,");
            sb.append("securityID");
            sb.append(" char(6)  not null ,");
            sb.append("symbol");
            sb.append(" char(8)   ,");
            sb.append("side");
            sb.append(" char(1) not null ,");
            sb.append("price");
            sb.append(" numeric(11,3),");
            sb.append("qty");
            sb.append(" BIGINT ,");
            sb.append("timeStamp");
            sb.append(" char(21),");
            sb.append("dearlerID");
            sb.append(" char(12) ,");
            sb.append("text");
            sb.append(" char(50) ,");

            // quoteRefID is the primary key, so inserting a second order with the same reference
            // fails with an SQLException, which the insert methods roll back and rethrow.
            sb.append(" PRIMARY KEY (");
            sb.append("quoteRefID");
            sb.append("))");

            String sql = sb.toString();
            log.debug(sql);

            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }

            pstmt.executeUpdate(sql);
            log.info("market_intention table create");
        } catch (SQLException e) {
            // The failed DDL is rolled back before the exception is rethrown, and the finally
            // block still closes the statement.
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    // 插入IntentionOrder
    @Override
    public void insert(IntentionOrder intentionOrder) throws Throwable {
        // A null order is silently ignored rather than treated as an error.
        if (null == intentionOrder) {
            return;
        }

        if (!isConnected()) {
            connect();
        }


        // Placeholders follow this column order, not the order in which create declares the
        // columns, so the numbered setters below must stay aligned with this list.
        String sql = new StringBuilder().append(" insert into  ").append(TABLE_NAME).append(" (").append("applID")
                .append(",").append("pbu").append(",").append("price")
                .append(",").append("qty").append(",").append("quoteRefID")
                .append(",").append("securityID").append(",").append("side")
                .append(",")
                .append("timeStamp")
                .append(",").append("dearlerID").append(",").append("symbol")
                .append(",")
                .append("text")
                .append(") values(?,?,?,?,?,?,?,?,?,?,?)").toString();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, intentionOrder.getApplID());
        pstmt.setString(2, intentionOrder.getPbu());
        pstmt.setBigDecimal(3, intentionOrder.getPrice());
        pstmt.setLong(4, intentionOrder.getQty());
        pstmt.setString(5, intentionOrder.getQuoteRefID());
        pstmt.setString(6, intentionOrder.getSecurity());
        // The single-character side is stored as a one-character string to fit the char(1) column.
        pstmt.setString(7, String.valueOf(intentionOrder.getSide()));
        pstmt.setString(8, intentionOrder.getTimeStamp());
        pstmt.setString(9, intentionOrder.getDealerId());
        pstmt.setString(10, intentionOrder.getSymbol());
        pstmt.setString(11, intentionOrder.getText());
        try {
            pstmt.executeUpdate();
            // Each single insert is committed on its own, so earlier inserts stay stored even if a
            // later one fails.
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

    // 插入多条IntentionOrder
    @Override
    public void insert(List<IntentionOrder> intentionOrders) throws Throwable {
        // An input that ValidityUtil rejects returns early without touching the connection.
        if (false == ValidityUtil.isValid(intentionOrders)) {
            return;
        }

        if (!isConnected()) {
            connect();
        }


        String sql = new StringBuilder().append(" insert into  ").append(TABLE_NAME).append(" (").append("applID")
                .append(",").append("pbu").append(",").append("price")
                .append(",").append("qty").append(",").append("quoteRefID")
                .append(",").append("securityID").append(",").append("side")
                .append(",")
                .append("timeStamp")
                .append(",").append("dearlerID").append(",").append("symbol")
                .append(",")
                .append("text")
                .append(") values(?,?,?,?,?,?,?,?,?,?,?)").toString();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        // One prepared statement is reused: each order's eleven parameters are set, then queued
        // with addBatch, so all rows go to the database in one executeBatch call.
        for (IntentionOrder intentionOrder : intentionOrders) {
            pstmt.setString(1, intentionOrder.getApplID());
            pstmt.setString(2, intentionOrder.getPbu());
            pstmt.setBigDecimal(3, intentionOrder.getPrice());
            pstmt.setLong(4, intentionOrder.getQty());
            pstmt.setString(5, intentionOrder.getQuoteRefID());
            pstmt.setString(6, intentionOrder.getSecurity());
            pstmt.setString(7, String.valueOf(intentionOrder.getSide()));
            pstmt.setString(8, intentionOrder.getTimeStamp());
            pstmt.setString(9, intentionOrder.getDealerId());
            pstmt.setString(10, intentionOrder.getSymbol());
            pstmt.setString(11, intentionOrder.getText());
            pstmt.addBatch();
        }

        try {
            pstmt.executeBatch();
            // The whole batch is committed together; on failure the rollback discards every row of
            // this call, not just the failing ones.
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            log.error(" failed to execute sql: " + sql + " - ", bue);
            // Update counts line up with the order in which rows were added. Any entry equal to
            // EXECUTE_FAILED is logged with the order at the same list position; for example, a
            // failure at index 2 logs intentionOrders.get(2).
            int[] result = bue.getUpdateCounts();
            for (int i = 0; i < result.length; i++) {
                if (result[i] == Statement.EXECUTE_FAILED) {
                    log.error(" failed quote order: " + intentionOrders.get(i));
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

    // 获取所有的IntentionOrder
    @Override
    public List<IntentionOrder> query() throws Throwable {
        // Returns every stored order, oldest timestamp first, because timeStamp is a fixed-width
        // char(21) string compared as text.
        String sql = new StringBuilder().append("select *  from ").append(TABLE_NAME).append("  order by ")
                .append("timeStamp").append(" asc").toString();


        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // The query timeout comes from the shared configuration, so a stalled database surfaces as
        // an SQLException instead of blocking the caller.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<IntentionOrder> list = new ArrayList<IntentionOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                IntentionOrder rec = new IntentionOrder();
                String temp = rs.getString("applID");
                // char columns come back padded with spaces to their declared width, so text
                // values are trimmed; a null column stays null instead of failing on trim.
                rec.setApplID(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                // getLong yields 0 when qty is SQL NULL, so a missing quantity reads back as zero,
                // while a NULL price stays null through getBigDecimal.
                rec.setQty(rs.getLong("qty"));
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                rec.setSecurity(rs.getString("securityID"));
                // side is declared not null in create, so charAt(0) always has a character to read
                // for rows written by this class.
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("timeStamp");
                rec.setTimeStamp(temp == null ? null : temp.trim());
                temp = rs.getString("dearlerID");
                rec.setDealerId(temp == null ? null : temp.trim());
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
            // The result set is closed whether reading succeeded or not; an SQLException is logged
            // and rethrown rather than returning a partial list.
            closeResultSet(rs);
        }
        return list;
    }

    // 根据查询条件，获取指定IntentionOrder
    @Override
    public List<IntentionOrder> query(IntentionOrder intentionOrder) throws Throwable {
        // Builds a WHERE clause from whichever of security, pbu and side are set, treating side
        // '0' as "no side filter". The argument must not be null, since its getters are called
        // directly. For example, security "S1", an invalid pbu and side 'B' give "select * from
        // market_intention where securityID= ? and side= ?  order by securityID,timeStamp asc"
        // with params ["S1", "B"].
        boolean hasCond = false;
        // 查询条件的参数值，按占位符顺序
        List<String> params = new ArrayList<String>();
        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + TABLE_NAME);
        // This test repeats the three conditions below, so " where " is added only when at least
        // one filter will follow and an unfiltered query stays valid SQL.
        if (ValidityUtil.isValid(intentionOrder.getSecurity()) || ValidityUtil.isValid(intentionOrder.getPbu()) || !(intentionOrder.getSide() == '0')) {
            buf.append(" where ");
        }
        if (ValidityUtil.isValid(intentionOrder.getSecurity())) {
            buf.append(new StringBuilder().append("securityID").append("= ?").toString());
            params.add(intentionOrder.getSecurity());

            hasCond = true;
        }
        if (ValidityUtil.isValid(intentionOrder.getPbu())) {
            // hasCond records whether a condition was already written, so " and " goes only
            // between conditions and never right after " where ".
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append(new StringBuilder().append("pbu").append("= ?").toString());
            params.add(intentionOrder.getPbu());
            hasCond = true;
        }

        if (!(intentionOrder.getSide() == '0')) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append(new StringBuilder().append("side").append("= ?").toString());
            params.add(String.valueOf(intentionOrder.getSide()));
        }
        // Filtered results are grouped by security, and within each security by ascending
        // timestamp, unlike query(), which sorts by timestamp alone.
        buf.append(new StringBuilder().append("  order by ").append("securityID").append(",")
                .append("timeStamp").append(" asc").toString());
        String sql = buf.toString();

        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // JDBC parameters are 1-based, so list index i binds placeholder i + 1; params was filled
        // in the same order the placeholders were appended.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<IntentionOrder> list = new ArrayList<IntentionOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                IntentionOrder rec = new IntentionOrder();
                String temp = rs.getString("applID");
                rec.setApplID(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                // Unlike the other text columns, securityID is passed through without trimming.
                rec.setSecurity(rs.getString("securityID"));
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("timeStamp");
                rec.setTimeStamp(temp == null ? null : temp.trim());
                temp = rs.getString("dearlerID");
                rec.setDealerId(temp == null ? null : temp.trim());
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

    // 删除IntentionOrder
    @Override
    public void delete(IntentionOrder intentionOrder) throws Throwable {
        if (null == intentionOrder) {
            return;
        }

        if (!isConnected()) {
            connect();
        }

        // An order without a valid security is skipped without deleting anything, even though the
        // row itself is matched only by quoteRefID below.
        if (!ValidityUtil.isValid(intentionOrder.getSecurity())) {
            return;
        }

        String sql = new StringBuilder().append(" delete from ").append(TABLE_NAME).append(" where ").append("quoteRefID").append("=?").toString();


        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, intentionOrder.getQuoteRefID());
        try {
            pstmt.executeUpdate();
            // The delete is committed on its own; if no row has the given quoteRefID,
            // executeUpdate affects zero rows and no error is raised.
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
