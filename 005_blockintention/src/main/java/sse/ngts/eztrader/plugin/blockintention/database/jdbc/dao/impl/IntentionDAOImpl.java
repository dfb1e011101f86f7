package sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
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
 * together. Char columns come back padded, so every read trims them.
 */
public class IntentionDAOImpl extends EzTraderDAOImpl implements IntentionDAO {
    private static final Logger log = Logger.getLogger(IntentionDAOImpl.class);

    private String TABLE_NAME = "intention_order";

    /**
     * Creates the table when it is missing; existing rows survive a restart.
     */
    @Override
    public void init() throws Throwable {
        if (!isConnected()) {
            connect();
        }
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, new String[] {"TABLE"});
        while (rs.next()) {
            if (rs.getString(3).equalsIgnoreCase(TABLE_NAME)) {
                log.info(TABLE_NAME + " finish init ");
                return;
            }
        }
        Statement stmt = getFactory().getConn().createStatement();
        try {
            stmt.executeUpdate("create table " + TABLE_NAME + "("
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
            log.info(TABLE_NAME + " table create");
        } catch (SQLException e) {
            getFactory().getConn().rollback();
            throw e;
        } finally {
            stmt.close();
        }
    }

    @Override
    public void insert(IntentionOrder order) throws Throwable {
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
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
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        int i = 1;
        pstmt.setBigDecimal(i++, order.getPrice());
        // Price and quantity are optional in an intention, so a missing quantity is stored as NULL.
        if (order.getQty() != null) {
            pstmt.setLong(i++, order.getQty());
        } else {
            pstmt.setNull(i++, Types.BIGINT);
        }
        pstmt.setString(i++, order.getErrorCode());
        pstmt.setString(i++, order.getReff());
        pstmt.setString(i++, order.getPbu());
        pstmt.setString(i++, order.getSecurity());
        pstmt.setString(i++, String.valueOf(order.getSide()));
        pstmt.setInt(i++, order.getStatus());
        pstmt.setString(i++, order.getTimeStamp());
        pstmt.setString(i++, order.getText());
        pstmt.setString(i++, order.getOrigReff());
        pstmt.setInt(i++, order.getOrderType());
        pstmt.setString(i++, order.getAccount());
        pstmt.setString(i++, order.getDepartmentCode());
        pstmt.setString(i++, order.getClearCode());
        pstmt.setString(i++, order.getBizDate());
        try {
            pstmt.executeUpdate();
            getFactory().getConn().commit();
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + sql + " - ", se);
            getFactory().getConn().rollback();
            throw se;
        } finally {
            pstmt.close();
        }
    }

    /**
     * New intentions (order type 0) of one business date whose reff starts with this user's
     * prefix, in insert order.
     */
    @Override
    public List<IntentionOrder> query(String bizDate) throws Throwable {
        IntentionOrder order = new IntentionOrder();
        order.setReff(UserContext.getInstance().getPreReff());
        return query(order, bizDate, bizDate);
    }

    @Override
    public IntentionOrder query(String reff, String pbu, String bizDate) throws Throwable {
        String sql = "select * from " + TABLE_NAME + " where " + IntentionOrder.COLUMN_REFF + "=? and "
                + IntentionOrder.COLUMN_PBU + "=? and " + IntentionOrder.COLUMN_BIZDATE + "=?";
        List<IntentionOrder> list = select(sql, reff, pbu, bizDate);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each filled field of the order narrows the result: reff as a prefix, status 0 and order type
     * -1 mean any; the dates bound bizDate inclusively and an empty date drops that bound.
     */
    @Override
    public List<IntentionOrder> query(IntentionOrder order, String beginDate, String endDate) throws Throwable {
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
        if (ValidityUtil.isValid(order.getReff())) {
            buf.append(" and " + IntentionOrder.COLUMN_REFF + " like ?");
            params.add(order.getReff() + "%");
        }
        if (order.getStatus() != 0) {
            buf.append(" and " + IntentionOrder.COLUMN_STATUS + " = ?");
            params.add(order.getStatus());
        }
        if (order.getOrderType() != -1) {
            buf.append(" and " + IntentionOrder.COLUMN_ORDERTYPE + " = ?");
            params.add(order.getOrderType());
        }
        if (!beginDate.equals("")) {
            buf.append(" and " + IntentionOrder.COLUMN_BIZDATE + " >= ?");
            params.add(beginDate);
        }
        if (!endDate.equals("")) {
            buf.append(" and " + IntentionOrder.COLUMN_BIZDATE + " <= ?");
            params.add(endDate);
        }
        buf.append(" order by " + IntentionOrder.COLUMN_ID + " asc");
        return select(buf.toString(), params.toArray());
    }

    @Override
    public boolean updateStatus(IntentionOrder order) throws Throwable {
        if (order == null) {
            return false;
        }
        if (!ValidityUtil.isValid(order.getReff()) || !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0) {
            log.error("更新状态失败：" + order.toString());
            return false;
        }
        if (!isConnected()) {
            connect();
        }
        String sql = "update " + TABLE_NAME + " set " + IntentionOrder.COLUMN_ERRORCODE + "=?, "
                + IntentionOrder.COLUMN_STATUS + "=? where " + IntentionOrder.COLUMN_REFF + "=? and "
                + IntentionOrder.COLUMN_PBU + "=? and " + IntentionOrder.COLUMN_BIZDATE + "=?";
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setString(3, order.getReff());
        pstmt.setString(4, order.getPbu());
        pstmt.setString(5, order.getBizDate());
        try {
            pstmt.executeUpdate();
            getFactory().getConn().commit();
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + sql + " - ", se);
            getFactory().getConn().rollback();
            throw se;
        } finally {
            pstmt.close();
        }
        return true;
    }

    @Override
    public void delBizDateData() throws Throwable {
        delBizDateData(TABLE_NAME);
    }

    /**
     * Runs a query with its parameters bound in order and reads every row into an order.
     */
    private List<IntentionOrder> select(String sql, Object... params) throws Throwable {
        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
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
                rec.setQty(rs.getLong(IntentionOrder.COLUMN_QTY));
                rec.setErrorCode(trim(rs.getString(IntentionOrder.COLUMN_ERRORCODE)));
                rec.setReff(trim(rs.getString(IntentionOrder.COLUMN_REFF)));
                rec.setPbu(trim(rs.getString(IntentionOrder.COLUMN_PBU)));
                rec.setSecurity(trim(rs.getString(IntentionOrder.COLUMN_SECURITY)));
                rec.setSide(rs.getString(IntentionOrder.COLUMN_SIDE).charAt(0));
                rec.setStatus(rs.getInt(IntentionOrder.COLUMN_STATUS));
                rec.setTimeStamp(trim(rs.getString(IntentionOrder.COLUMN_TIMESTAMP)));
                rec.setText(trim(rs.getString(IntentionOrder.COLUMN_TEXT)));
                rec.setOrigReff(trim(rs.getString(IntentionOrder.COLUMN_ORIGREFF)));
                rec.setOrderType(rs.getInt(IntentionOrder.COLUMN_ORDERTYPE));
                rec.setAccount(trim(rs.getString(IntentionOrder.COLUMN_ACCOUNT)));
                rec.setDepartmentCode(trim(rs.getString(IntentionOrder.COLUMN_DEPARTMENTCODE)));
                rec.setClearCode(trim(rs.getString(IntentionOrder.COLUMN_CLEARTCODE)));
                rec.setBizDate(trim(rs.getString(IntentionOrder.COLUMN_BIZDATE)));
                list.add(rec);
            }
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
        return list;
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
