/*
 * Stores trusteeship orders in one JDBC table and reads them back, using the connection from the
 * factory held by the inherited EzTraderDAOImpl. Nothing but init creates the table, so init has
 * to run before the other calls. Each insert and update connects on demand, binds the order's
 * fields to a prepared statement, commits on success, and rolls back and rethrows on SQLException.
 * The three queries map rows to TrusteeshipOrder the same way and differ only in their WHERE
 * clause.
 */
package sse.ngts.eztrader.plugin.trusteeship.database.jdbc.dao.impl;

import java.sql.BatchUpdateException;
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
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.dao.TrusteeshipDAO;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

/**
 * <p>related SQL for TrusteeshipOrder</p>
 */
public class TrusteeshipDAOImpl extends EzTraderDAOImpl implements TrusteeshipDAO {
    private static final Logger log = Logger.getLogger(TrusteeshipDAOImpl.class);
    /**
     * Table name shared by every statement here; changing it also renames the index created in
     * createTableIndex.
     */
    private String TABLE_NAME = "trusteeship_order";

    /**
     * Collects every table name the connection's metadata reports (column 3 of getTables is the
     * name) and looks for this one. A table that already exists is truncated, so after init the
     * table is empty and orders from an earlier run are gone. Only an absent table leads to create
     * and then createTableIndex, in that order, because the index needs the table.
     */
    @Override
    public void init() throws Throwable {
        boolean hasTable = false;
        if (!isConnected()) {
            connect();
        }
        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while (rs.next()) {
            tables.add(rs.getString(3));
        }
        for (String table : tables) {
            // the database may report table names in a different letter case
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                truncate(TABLE_NAME);
                hasTable = true;
                break;
            }
        }
        if (!hasTable) {
            create();
            createTableIndex();
        }
        log.info(TABLE_NAME + " finish init ");
    }

    /**
     * Builds CREATE INDEX trusteeship_order_INDEX_status ON trusteeship_order (status), a plain
     * index on status; init calls it only right after create.
     */
    private void createTableIndex() throws Throwable {
        Statement pstmt = null;
        if (!isConnected()) {
            connect();
        }
        // If connect did not yield a connection, this fails with "conn is null" before getConn()
        // is used.
        if (!isConnected()) {
            throw new Exception("conn is null");
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE INDEX ");
            sb.append(TABLE_NAME);
            sb.append("_INDEX_status");
            sb.append(" ON ");
            sb.append(TABLE_NAME);
            sb.append(" (");
            sb.append("status");
            sb.append(")");

            String sql = sb.toString();
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " table index");
        } catch (
                SQLException e) {
            // A failed DDL statement rolls back the open transaction, then the same SQLException
            // goes back to init.
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * create TrusteeshipOrder table
     *
     * @throws Throwable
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
            // id is an identity column starting at 1 and stepping by 1, so ids rise in insert
            // order, which every query uses for ORDER BY. unique (reff, pbu) makes that pair the
            // business key: inserting the same pair twice fails, and lookups and updates by that
            // pair hit at most one row.
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append("(");

            sb.append("id");
            sb.append("  int identity(1,1),");

            // Fixed-width char columns cap lengths, e.g. pbu at 5 and reff at 10 characters;
            // shorter values can come back space-padded, which is why the queries trim them.
            sb.append("pbu");
            sb.append(" char(5) not null ,");

            sb.append("reff");
            sb.append(" char(10) not null ,");

            sb.append("account");
            sb.append(" char(10),");

            sb.append("bankaccount");
            sb.append(" char(11) not null ,");

            sb.append("securityID");
            sb.append(" char(6)  not null ,");

            // qty is the only nullable numeric column; insert writes SQL NULL here when the order
            // has no quantity.
            sb.append("qty");
            sb.append(" BIGINT ,");


            sb.append("errorCode");
            sb.append(" char(6),");

            sb.append("status");
            sb.append(" int,");

            sb.append("timeStamp");
            sb.append(" char(21),");

            sb.append("text");
            sb.append(" char(50),");

            sb.append("origReff");
            sb.append(" char(10),");

            sb.append("quotetype");
            sb.append(" int,");

            sb.append(" PRIMARY KEY (");
            sb.append("id");
            sb.append("),unique (reff,pbu))");

            String sql = sb.toString();
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " table create");
        } catch (
                SQLException e) {
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Inserts one order and commits it at once; a null order is ignored. id is left out so the
     * identity column assigns it. The twelve placeholders follow the column list, so parameter 1
     * is account, 3 is qty, 8 is status and 12 is quotetype; changing the list means renumbering
     * every setter below.
     */
    @Override
    public void insert(TrusteeshipOrder order) throws Throwable {
        if (null == order)
            return;

        if (!isConnected()) {
            connect();
        }

        String sql = " insert into " + TABLE_NAME
                + " (" + "account"
                + "," + "bankaccount"
                + "," + "qty"
                + "," + "errorCode"
                + "," + "pbu"
                + "," + "reff"
                + "," + "securityID"
                + "," + "status"
                + "," + "timeStamp"
                + "," + "text"
                + "," + "origReff"
                + "," + "quotetype"
                + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";

        if (getFactory() != null && null != getFactory().getConn()) {
            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.setString(1, order.getAccount());
            pstmt.setString(2, order.getBankAccount());
            // getQty returns an object, so a null quantity is bound as SQL NULL of type BIGINT.
            if (order.getQty() != null) {
                pstmt.setLong(3, order.getQty());
            } else {
                pstmt.setNull(3, Types.BIGINT);
            }
            pstmt.setString(4, order.getErrorCode());
            pstmt.setString(5, order.getPbu());
            pstmt.setString(6, order.getReff());
            pstmt.setString(7, order.getSecurity());
            pstmt.setInt(8, order.getStatus());
            pstmt.setString(9, order.getTimeStamp());
            pstmt.setString(10, order.getText());
            pstmt.setString(11, order.getOrigReff());
            // The order type lands in quotetype; query() returns only rows where it is 0, and
            // query(order) treats -1 as no filter.
            pstmt.setInt(12, order.getOrderType());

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
        } else {
            throw new Exception("conn is null");
        }
    }

    /**
     * Adds one batch entry per order, in list order, sends them with a single executeBatch and
     * commits once; on failure it rolls back before rethrowing. A list that ValidityUtil.isValid
     * rejects returns before any connection is made.
     */
    @Override
    public void insert(List<TrusteeshipOrder> orders) throws Throwable {
        if (false == ValidityUtil.isValid(orders))
            return;

        if (!isConnected()) {
            connect();
        }

        String sql = " insert into " + TABLE_NAME
                + " (" + "account"
                + "," + "bankaccount"
                + "," + "qty"
                + "," + "errorCode"
                + "," + "pbu"
                + "," + "reff"
                + "," + "securityID"
                + "," + "status"
                + "," + "timeStamp"
                + "," + "text"
                + "," + "origReff"
                + "," + "quotetype"
                + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        for (TrusteeshipOrder order : orders) {
            pstmt.setString(1, order.getAccount());
            pstmt.setString(2, order.getBankAccount());
            if (order.getQty() != null) {
                pstmt.setLong(3, order.getQty());
            } else {
                pstmt.setNull(3, Types.BIGINT);
            }
            pstmt.setString(4, order.getErrorCode());
            pstmt.setString(5, order.getPbu());
            pstmt.setString(6, order.getReff());
            pstmt.setString(7, order.getSecurity());
            pstmt.setInt(8, order.getStatus());
            pstmt.setString(9, order.getTimeStamp());
            pstmt.setString(10, order.getText());
            pstmt.setString(11, order.getOrigReff());
            pstmt.setInt(12, order.getOrderType());
            pstmt.addBatch();
        }
        try {
            pstmt.executeBatch();
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            log.error(" failed to execute sql: " + sql + " - ", bue);
            int[] result = bue.getUpdateCounts();
            for (int i = 0; i < result.length; i++) {
                if (result[i] == Statement.EXECUTE_FAILED) {
                    log.error(" failed quote order: " + orders.get(i));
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
     * query DB table
     */
    @Override
    public List<TrusteeshipOrder> query() throws Throwable {
        // Returns every row whose quotetype is 0, lowest id first, or an empty list; the SQL has
        // no parameters, so a plain Statement runs it.
        String sql = "select *" + " "
                + " from " + TABLE_NAME + " where "
                + "quotetype"
                + " = " + 0
                + " order by " + "id" + " asc";

        if (!isConnected()) {
            connect();
        }

        Statement pstmt = getFactory().getConn().createStatement();
        // The timeout comes from the configured transaction timeout, which JDBC reads as seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<TrusteeshipOrder> list = new ArrayList<TrusteeshipOrder>();
        try {
            rs = pstmt.executeQuery(sql);
            while (rs.next()) {
                TrusteeshipOrder rec = new TrusteeshipOrder();
                // Char columns can come back padded to their width, so text fields are trimmed,
                // e.g. reff "A1" in char(10) can read as "A1" plus eight spaces; a NULL stays
                // null. bankaccount and errorCode are kept untrimmed.
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setBankAccount(rs.getString("bankaccount"));
                // getLong returns 0 for SQL NULL, so an order inserted with a null qty reads back
                // as 0; getInt does the same for status and quotetype.
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                rec.setId(rs.getInt("id"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                list.add(rec);
            }

        } catch (SQLException e) {
            log.error("query TrusteeshipOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
        // closeResultSet above closed the Statement created above with the ResultSet.
        return list;
    }

    /**
     * Changes only errorCode and status, finding each row by reff and pbu, which the unique
     * constraint limits to one row; an order with no stored row updates nothing and raises no
     * error. All orders go in one batch and one commit.
     */
    @Override
    public void updateStatus(List<TrusteeshipOrder> orders) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " +
                "status" + "=? " + " where " + "reff" + "=? and " +
                "pbu" + "=? ";

        if (false == ValidityUtil.isValid(orders))
            return;

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        for (TrusteeshipOrder order : orders) {
            pstmt.setString(1, order.getErrorCode());
            pstmt.setInt(2, order.getStatus());
            pstmt.setString(3, order.getReff());
            pstmt.setString(4, order.getPbu());
            pstmt.addBatch();
        }
        try {
            pstmt.executeBatch();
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
     * Single-order form of the batch update above: same SQL and parameter order, executed and
     * committed at once; a null order returns before connecting.
     */
    @Override
    public void updateStatus(TrusteeshipOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " +
                "status" + "=? " + " where " + "reff" + "=? and " +
                "pbu" + "=? ";

        if (order == null)
            return;

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setString(3, order.getReff());
        pstmt.setString(4, order.getPbu());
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
     * Looks up one order by exact reff and pbu and returns it, or null when no row matches. Since
     * the pair is unique, only the first row is read. Unlike query(order), reff is compared with =
     * rather than as a prefix.
     */
    @Override
    public TrusteeshipOrder query(String reff, String pbu) throws Throwable {
        String sql = "select * from " + TABLE_NAME + " where "
                + "reff" + "=?"
                + " and " + "pbu" + "=?";

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbu);
        ResultSet rs = null;
        try {
            rs = pstmt.executeQuery();

            if(rs.next()) {
                TrusteeshipOrder rec = new TrusteeshipOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setBankAccount(rs.getString("bankaccount"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                rec.setId(rs.getInt("id"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                return rec;
            }else{
                return null;
            }
        } catch (SQLException e) {
            log.error("query TrusteeshipOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }

    /**
     * Uses the given order as a filter: account, pbu and securityID must match exactly, reff
     * matches as a prefix, and status and quotetype add a condition only when they differ from 0
     * and -1. Strings go through '?' parameters while the two ints are written into the SQL text.
     * The order must not be null, since its getters are called without a check.
     */
    @Override
    public List<TrusteeshipOrder> query(TrusteeshipOrder order) throws Throwable {
        // hasCond puts " and " before every condition except the first.
        boolean hasCond = false;
        StringBuffer buf = new StringBuffer();
        // values bound to the '?' placeholders, in order
        List<String> params = new ArrayList<String>();

        buf.append("select * from " + TABLE_NAME);
        // This test repeats each condition below, so " where " is added exactly when at least one
        // condition follows; a new filter has to be added in both places.
        if (ValidityUtil.isValid(order.getAccount()) || ValidityUtil.isValid(order.getPbu()) ||
                ValidityUtil.isValid(order.getSecurity()) || ValidityUtil.isValid(order.getReff()) ||
                order.getStatus() != 0 || order.getOrderType() != -1) {
            buf.append(" where ");
        }
        if (ValidityUtil.isValid(order.getAccount())) {
            buf.append("account" + "= ?");
            params.add(order.getAccount());
            hasCond = true;
        }
        if (ValidityUtil.isValid(order.getPbu())) {
            if (hasCond)
                buf.append(" and ");
            buf.append("pbu" + "= ?");
            params.add(order.getPbu());
            hasCond = true;
        }
        if (ValidityUtil.isValid(order.getSecurity())) {
            if (hasCond)
                buf.append(" and ");
            buf.append("securityID" + "= ?");
            params.add(order.getSecurity());
            hasCond = true;
        }
        if (ValidityUtil.isValid(order.getReff())) {
            if (hasCond)
                buf.append(" and ");
            buf.append("reff" + " like ?");
            // The trailing % turns reff into a prefix match, e.g. "12" matches both "12" and
            // "123".
            params.add(order.getReff() + "%");
            hasCond = true;
        }
        if (order.getStatus() != 0) {
            if (hasCond)
                buf.append(" and ");
            buf.append("status" + " = " + order.getStatus());
            hasCond = true;
        }

        if (order.getOrderType() != -1) {
            if (hasCond)
                buf.append(" and ");
            buf.append("quotetype" + " = " + order.getOrderType());
            hasCond = true;
        }

        // Example: account "A", reff "12", status 2 and order type -1 give "select * from
        // trusteeship_order where account= ? and reff like ? and status = 2 Order by  id asc" with
        // params ["A", "12%"]; with no filter set, every row comes back in id order.
        buf.append(" Order by " + " " + "id" + " asc");

        String sql = buf.toString();

        if (!isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // params were added in the same order as their '?' markers, so entry i binds parameter i +
        // 1.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }
        ResultSet rs = null;
        ArrayList<TrusteeshipOrder> list = new ArrayList<TrusteeshipOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                TrusteeshipOrder rec = new TrusteeshipOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setBankAccount(rs.getString("bankaccount"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                rec.setId(rs.getInt("id"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                list.add(rec);
            }
            // An empty list, not null, comes back when nothing matches.
            return list;

        } catch (SQLException e) {
            log.error("query TrusteeshipOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }

}
