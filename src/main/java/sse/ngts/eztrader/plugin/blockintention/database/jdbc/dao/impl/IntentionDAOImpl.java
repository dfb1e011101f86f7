/*
 * Keeps this user's block intention orders in one embedded-database table and reads them back,
 * using the column names defined on IntentionOrder. init creates the table. insert and
 * updateStatus write through the private update, which commits each statement or rolls it back and
 * rethrows on an SQL error. All three query overloads end in the private select, which maps each
 * row to an IntentionOrder. The per-date overload builds a sample order and reuses the filtered
 * query, and the single-key overload binds the reff, pbu and bizDate triple.
 */
package sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.IntentionDAO;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * 大宗交易意向报价订单dao: one table keyed by an identity id, with reff, pbu and bizDate unique
 * together.
 */
public class IntentionDAOImpl extends EzTraderDAOImpl implements IntentionDAO {
    private static final Logger log = Logger.getLogger(IntentionDAOImpl.class);

    /**
     * Every statement of this class, and the inherited delete, is aimed at the table named here.
     */
    private String TABLE_NAME = "intention_order";

    @Override
    public void init() throws Throwable {
        // The unique constraint rejects a second row with the same reff, pbu and bizDate. insert
        // then fails, and update rolls back and rethrows.
        update("create table if not exists " + TABLE_NAME + "("
                + IntentionOrder.COLUMN_ID + " int identity(1,1),"
                + IntentionOrder.COLUMN_PBU + " char(5) not null ,"
                + IntentionOrder.COLUMN_REFF + " char(10) not null ,"
                + IntentionOrder.COLUMN_SECURITY + " char(6) not null ,"
                + IntentionOrder.COLUMN_SIDE + " char(1) not null ,"
                + IntentionOrder.COLUMN_PRICE + " numeric(11,3),"
                + IntentionOrder.COLUMN_QTY + " BIGINT ,"
                + IntentionOrder.COLUMN_ERRORCODE + " char(6),"
                + IntentionOrder.COLUMN_STATUS + " int,"
                + IntentionOrder.COLUMN_TIMESTAMP + " char(21),"
                + IntentionOrder.COLUMN_TEXT + " char(50),"
                + IntentionOrder.COLUMN_ORIGREFF + " char(10),"
                + IntentionOrder.COLUMN_ORDERTYPE + " int,"
                + IntentionOrder.COLUMN_ACCOUNT + " char(10),"
                + IntentionOrder.COLUMN_DEPARTMENTCODE + " char(5),"
                + IntentionOrder.COLUMN_CLEARTCODE + " char(5),"
                + IntentionOrder.COLUMN_BIZDATE + " char(8),"
                + " PRIMARY KEY (" + IntentionOrder.COLUMN_ID + "),"
                + " unique (" + IntentionOrder.COLUMN_REFF + "," + IntentionOrder.COLUMN_PBU + "," + IntentionOrder.COLUMN_BIZDATE + "))");
        log.info(TABLE_NAME + " finish init ");
    }

    @Override
    public void insert(IntentionOrder order) throws Throwable {
        // The sixteen placeholders must match both the column list and the order of the arguments
        // passed to update.
        String sql = " insert into " + TABLE_NAME + " ("
                + IntentionOrder.COLUMN_PRICE + ","
                + IntentionOrder.COLUMN_QTY + ","
                + IntentionOrder.COLUMN_ERRORCODE + ","
                + IntentionOrder.COLUMN_REFF + ","
                + IntentionOrder.COLUMN_PBU + ","
                + IntentionOrder.COLUMN_SECURITY + ","
                + IntentionOrder.COLUMN_SIDE + ","
                + IntentionOrder.COLUMN_STATUS + ","
                + IntentionOrder.COLUMN_TIMESTAMP + ","
                + IntentionOrder.COLUMN_TEXT + ","
                + IntentionOrder.COLUMN_ORIGREFF + ","
                + IntentionOrder.COLUMN_ORDERTYPE + ","
                + IntentionOrder.COLUMN_ACCOUNT + ","
                + IntentionOrder.COLUMN_DEPARTMENTCODE + ","
                + IntentionOrder.COLUMN_CLEARTCODE + ","
                + IntentionOrder.COLUMN_BIZDATE
                + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Price and quantity are optional in an intention: a missing one is stored as NULL.
        update(sql, order.getPrice(), order.getQty(), order.getErrorCode(), order.getReff(), order.getPbu(),
                order.getSecurity(), String.valueOf(order.getSide()), order.getStatus(), order.getTimeStamp(),
                order.getText(), order.getOrigReff(), order.getOrderType(), order.getAccount(),
                order.getDepartmentCode(), order.getClearCode(), order.getBizDate());
    }

    /**
     * New intentions (order type 0) of one business date whose reff starts with this user's
     * prefix, in insert order.
     */
    @Override
    public List<IntentionOrder> query(String bizDate) throws Throwable {
        // Only reff is set on the sample order; the other fields keep their defaults and go
        // through the filters of the range query.
        IntentionOrder order = new IntentionOrder();
        // The user's reff prefix becomes a "prefix%" match.
        order.setReff(UserContext.getInstance().getPreReff());
        // Using the same date for both bounds limits the result to that single day.
        return query(order, bizDate, bizDate);
    }

    @Override
    public IntentionOrder query(String reff, String pbu, String bizDate) throws Throwable {
        // All three key columns are matched exactly.
        String sql = "select * from " + TABLE_NAME + " where " + IntentionOrder.COLUMN_REFF + "=? and "
                + IntentionOrder.COLUMN_PBU + "=? and " + IntentionOrder.COLUMN_BIZDATE + "=?";
        List<IntentionOrder> list = select(sql, reff, pbu, bizDate);
        // The unique key allows at most one row, so the first row is the only one. null means no
        // match.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each filled field of the order narrows the result: reff as a prefix, status 0 and order type
     * -1 mean any; the dates bound bizDate inclusively and an empty date drops that bound.
     */
    @Override
    public List<IntentionOrder> query(IntentionOrder order, String beginDate, String endDate) throws Throwable {
        // "where 1=1" lets every optional filter begin with " and ".
        StringBuffer buf = new StringBuffer("select * from " + TABLE_NAME + " where 1=1 ");
        List<Object> params = new ArrayList<Object>();
        if (ValidityUtil.isValid(order.getPbu())) {
            buf.append(" and " + IntentionOrder.COLUMN_PBU + "= ?");
            params.add(order.getPbu());
        }
        if (ValidityUtil.isValid(order.getSecurity())) {
            buf.append(" and " + IntentionOrder.COLUMN_SECURITY + "= ?");
            params.add(order.getSecurity());
        }
        if (ValidityUtil.isValid(order.getAccount())) {
            buf.append(" and " + IntentionOrder.COLUMN_ACCOUNT + "= ?");
            params.add(order.getAccount());
        }
        // reff is matched as a prefix: "A1" becomes "A1%" and matches "A100000001".
        if (ValidityUtil.isValid(order.getReff())) {
            buf.append(" and " + IntentionOrder.COLUMN_REFF + " like ?");
            params.add(order.getReff() + "%");
        }
        // A status of 0 means any status.
        if (order.getStatus() != 0) {
            buf.append(" and " + IntentionOrder.COLUMN_STATUS + " = ?");
            params.add(order.getStatus());
        }
        // An order type of -1 means any type, so an order type of 0 still filters.
        if (order.getOrderType() != -1) {
            buf.append(" and " + IntentionOrder.COLUMN_ORDERTYPE + " = ?");
            params.add(order.getOrderType());
        }
        // beginDate and endDate must not be null, because equals is called on them.
        if (!beginDate.equals("")) {
            buf.append(" and " + IntentionOrder.COLUMN_BIZDATE + " >= ?");
            params.add(beginDate);
        }
        if (!endDate.equals("")) {
            buf.append(" and " + IntentionOrder.COLUMN_BIZDATE + " <= ?");
            params.add(endDate);
        }
        // Rows come back in identity order, which is insert order.
        buf.append(" order by " + IntentionOrder.COLUMN_ID + " asc");
        // The collected parameters are bound in the order they were added, matching the ? marks.
        return select(buf.toString(), params.toArray());
    }

    @Override
    public boolean updateStatus(IntentionOrder order) throws Throwable {
        // The rejected order is logged before false is returned.
        if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0) {
            log.error("更新状态失败：" + order.toString());
            return false;
        }
        // The row is found by reff, pbu and bizDate, so bizDate must also be set. If no row
        // matches, zero rows change and true is still returned.
        update("update " + TABLE_NAME + " set " + IntentionOrder.COLUMN_ERRORCODE + "=?, "
                + IntentionOrder.COLUMN_STATUS + "=? where " + IntentionOrder.COLUMN_REFF + "=? and "
                + IntentionOrder.COLUMN_PBU + "=? and " + IntentionOrder.COLUMN_BIZDATE + "=?",
                order.getErrorCode(), order.getStatus(), order.getReff(), order.getPbu(), order.getBizDate());
        return true;
    }

    @Override
    public void delBizDateData() throws Throwable {
        // The inherited helper receives this table's name.
        delBizDateData(TABLE_NAME);
    }

    /**
     * Runs one statement with its parameters and commits it; a failure is rolled back and passed on.
     */
    private void update(String sql, Object... params) throws Throwable {
        // The connection is opened lazily, on the first statement that needs it.
        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                pstmt.setObject(i + 1, params[i]);
            }
            pstmt.executeUpdate();
            // Committing after each statement makes every write its own transaction.
            getFactory().getConn().commit();
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + sql + " - ", se);
            // The rollback runs before the original SQLException is rethrown.
            getFactory().getConn().rollback();
            throw se;
        } finally {
            // The statement is closed on success and on failure.
            pstmt.close();
        }
    }

    /**
     * Runs a query with its parameters bound in order and reads every row into an order.
     */
    private List<IntentionOrder> select(String sql, Object... params) throws Throwable {
        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // The timeout comes from the shared configuration; JDBC counts it in seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // JDBC parameter indexes start at 1, so element i goes to index i + 1.
        for (int i = 0; i < params.length; i++) {
            pstmt.setObject(i + 1, params[i]);
        }
        ResultSet rs = null;
        List<IntentionOrder> list = new ArrayList<IntentionOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                IntentionOrder rec = new IntentionOrder();
                rec.setPrice(rs.getBigDecimal(IntentionOrder.COLUMN_PRICE));
                // getLong returns 0 for SQL NULL, so a quantity stored as NULL reads back as 0.
                // getBigDecimal gives null for a NULL price.
                rec.setQty(rs.getLong(IntentionOrder.COLUMN_QTY));
                rec.setErrorCode(rs.getString(IntentionOrder.COLUMN_ERRORCODE));
                rec.setReff(rs.getString(IntentionOrder.COLUMN_REFF));
                rec.setPbu(rs.getString(IntentionOrder.COLUMN_PBU));
                rec.setSecurity(rs.getString(IntentionOrder.COLUMN_SECURITY));
                // side is a non-null one-character column, and its first character rebuilds the
                // char.
                rec.setSide(rs.getString(IntentionOrder.COLUMN_SIDE).charAt(0));
                rec.setStatus(rs.getInt(IntentionOrder.COLUMN_STATUS));
                rec.setTimeStamp(rs.getString(IntentionOrder.COLUMN_TIMESTAMP));
                rec.setText(rs.getString(IntentionOrder.COLUMN_TEXT));
                rec.setOrigReff(rs.getString(IntentionOrder.COLUMN_ORIGREFF));
                rec.setOrderType(rs.getInt(IntentionOrder.COLUMN_ORDERTYPE));
                rec.setAccount(rs.getString(IntentionOrder.COLUMN_ACCOUNT));
                rec.setDepartmentCode(rs.getString(IntentionOrder.COLUMN_DEPARTMENTCODE));
                rec.setClearCode(rs.getString(IntentionOrder.COLUMN_CLEARTCODE));
                rec.setBizDate(rs.getString(IntentionOrder.COLUMN_BIZDATE));
                list.add(rec);
            }
        } catch (SQLException e) {
            // The error is logged and then rethrown to the caller.
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            // The result set is closed whether the loop ends normally or throws.
            closeResultSet(rs);
        }
        return list;
    }
}
