/*
 * Persists enquiry orders in one JDBC table whose name is held in TABLE_NAME. It creates or
 * empties that table, inserts rows, updates status and quote data, and reads rows back into
 * EnquiryOrder objects. The connection comes from the inherited factory, and every public method
 * first calls connect() when isConnected() is false. Each write commits on success, and on
 * SQLException it rolls back and rethrows, so every call is its own transaction on the shared
 * connection. The table must exist before the other methods run: init() creates it when absent and
 * otherwise truncates it.
 */
package sse.ngts.eztrader.plugin.enquiry.database.jdbc.dao.impl;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.dao.EnquiryDAO;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * Rows are told apart by quotetype. queryEnquiryOrder defaults to types 0, 1 and 4, and
 * queryBenquiryOrder defaults to types 2, 3 and 5. Several updates pin the type to the constant 0,
 * 2 or 3 instead of reading it from the order.
 */
public class EnquiryDAOImpl extends EzTraderDAOImpl implements EnquiryDAO {
    private static final Logger log = Logger
            .getLogger(EnquiryDAOImpl.class);
    /**
     * Table name spliced into every SQL string here, including the index name built in
     * createTableIndex. Changing it renames all of them together. init() compares it with existing
     * table names ignoring case.
     */
    private String TABLE_NAME = "enquiry_order";

    /**
     * Leaves an empty table ready for use. It reads the names of all tables of type TABLE from the
     * connection metadata. If one equals TABLE_NAME ignoring case, that table is emptied with
     * truncate; otherwise create() and createTableIndex() build it. Either way the table ends
     * empty, so rows from an earlier run never reach the query methods.
     */
    @Override
    public void init() throws Throwable {
        boolean hasTable = false;

        if (!isConnected()) {
            this.connect();
        }

        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        // Null catalog, schema and name pattern ask for every table the connection can see, not
        // only this one. The TABLE type filter leaves out views and system tables.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);

        while (rs.next()) {
            // Column 3 of a getTables result is TABLE_NAME in the JDBC metadata layout. The
            // comparison below ignores case because the database may report names in a different
            // case from the one used at creation.
            tables.add(rs.getString(3));
        }

        // 判断表是否已存在
        for (String table : tables) {
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                // Truncating keeps whatever columns and index the existing table already has.
                // create() runs only when no table matched, so schema changes in create() do not
                // reach a table that already exists.
                this.truncate(TABLE_NAME);
                hasTable = true;
                break;
            }
        }

        if (!hasTable) {
            // The index comes after the table because CREATE INDEX needs the table to exist.
            this.create();
            this.createTableIndex();
        }
        log.info(TABLE_NAME + " finish init ");
    }

    /**
     * Adds a non-unique index on the status column. With the default name the statement reads
     * CREATE INDEX enquiry_order_INDEX_status ON enquiry_order (status). It backs the status
     * filters in query(int), updateDataByQuoteRefID and queryByQuoteRefID. It is called only from
     * init(), right after create().
     */
    private void createTableIndex() throws Throwable {
        java.sql.Statement pstmt = null;

        if (!isConnected()) {
            this.connect();
        }

        // The second check after connect() turns a still-missing connection into an explicit "conn
        // is null" exception before any statement is made.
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
            this.log.info(TABLE_NAME + " table index");

        } catch (SQLException e) {
            // Rolls back before rethrowing, so nothing from this attempt stays pending and gets
            // committed by a later call on the shared connection.
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Builds and runs the CREATE TABLE. id is the primary key and the only column filled
     * automatically; the queries order by it to return rows in insertion order. pbu, reff,
     * securityID and side are NOT NULL, so every insert must supply them. The CHAR columns are
     * blank-padded by the database to their full width, which is why the readers trim each string
     * they read back.
     */
    private void create() throws Throwable {
        java.sql.Statement pstmt = null;

        if (!isConnected()) {
            this.connect();
        }

        if (!isConnected()) {
            throw new Exception("conn is null");
        }

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append("(");
            sb.append("id");
            // identity(1,1) numbers rows automatically, starting at 1 and stepping by 1. No insert
            // in this class supplies id.
            sb.append("  int identity(1,1),");
            sb.append("pbu");
            sb.append(" char(5) not null ,");
            sb.append("reff");
            sb.append(" char(10) not null ,");
            sb.append("quoteRefID");
            sb.append(" char(16) ,");
            sb.append("account");
            sb.append(" char(10) ,");
            sb.append("dealerId");
            sb.append(" char(12) ,");
            sb.append("securityID");
            sb.append(" char(6)  not null ,");
            sb.append("side");
            sb.append(" char(1) not null ,");
            sb.append("price");
            // numeric(11,3) keeps three decimal places and eight integer digits. A price such as
            // 12345678.123 fits, while 123456789.0 needs nine integer digits and does not.
            sb.append(" numeric(11,3),");
            sb.append("qty");
            sb.append(" BIGINT ,");
            sb.append("errorCode");
            sb.append(" char(6),");
            sb.append("status");
            sb.append(" int,");
            sb.append("quotetype");
            sb.append(" int,");
            sb.append("timeStamp");
            sb.append(" char(21),");
            sb.append("text");
            sb.append(" char(50),");
            sb.append("oppPbu");
            sb.append(" char(5),");
            sb.append("dealerStatus");
            sb.append(" int,");
            sb.append("origReff");
            sb.append(" char(10),");
            sb.append("oppText");
            sb.append(" char(50),");
            // The primary key clause ends the column list. The final "))" closes both the key list
            // and the table definition.
            sb.append(" PRIMARY KEY (");
            sb.append("id");
            sb.append("))");

            String sql = sb.toString();

            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);
            this.log.info(TABLE_NAME + " table create");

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
     * Inserts one order into every column except id and commits it; a null order is ignored. The
     * counter i fills the placeholders from 1 to 18 in the same order as the column list. Adding
     * or moving a column means changing the column list, the number of "?" marks and the binding
     * sequence together.
     */
    @Override
    public void insert(EnquiryOrder order) throws Throwable {
        if (null == order) {
            return;
        }

        int i = 1;

        if (!isConnected()) {
            this.connect();
        }

        String sql = " insert into "
                + TABLE_NAME
                + " ("
                + "account"
                + ","
                + "price"
                + ","
                + "qty"
                + ","
                + "errorCode"
                + ","
                + "pbu"
                + ","
                + "quoteRefID"
                + ","
                + "reff"
                + ","
                + "securityID"
                + ","
                + "side"
                + ","
                + "status"
                + ","
                + "quotetype"
                + ","
                + "timeStamp"
                + ","
                + "dealerId"
                + ","
                + "text" + ","
                + "oppPbu" + ","
                + "dealerStatus" + ","
                + "origReff" + ","
                + "oppText"
                + ")" + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // Fails with "conn is null" when either the factory or its connection is missing after the
        // connect attempt, rather than failing later on a null dereference.
        if (getFactory() == null || (null == getFactory().getConn())) {
            throw new Exception("conn is null");
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        // Overwrites dealerStatus on the caller's own order with its status. The stored row and
        // the object therefore start with both fields equal, and any dealerStatus the caller had
        // set is lost.
        order.setDealerStatus(order.getStatus());

        pstmt.setString(i, order.getAccount());
        i++;

        pstmt.setBigDecimal(i, order.getPrice());
        i++;

        // qty is a boxed Long. A null value is bound as SQL NULL of type BIGINT because setLong
        // cannot take null. The readers use getLong, which turns a NULL qty back into 0.
        if (order.getQty() != null)
            pstmt.setLong(i, order.getQty());
        else
            pstmt.setNull(i, Types.BIGINT);
        i++;

        pstmt.setString(i, order.getErrorCode());
        i++;

        pstmt.setString(i, order.getPbu());
        i++;

        pstmt.setString(i, order.getQuoteRefID());
        i++;

        pstmt.setString(i, order.getReff());
        i++;

        pstmt.setString(i, order.getSecurity());
        i++;

        // side is a char on the order and is stored as a one-character string in the CHAR(1)
        // column. The readers take charAt(0) to restore it.
        pstmt.setString(i, String.valueOf(order.getSide()));
        i++;

        pstmt.setInt(i, order.getStatus());
        i++;

        // The quotetype column is filled from getOrderType(). This is the value that the type
        // conditions in the query and update methods test.
        pstmt.setInt(i, order.getOrderType());
        i++;

        pstmt.setString(i, order.getTimeStamp());
        i++;

        pstmt.setString(i, order.getDealerId());
        i++;

        pstmt.setString(i, order.getText());
        i++;

        pstmt.setString(i, order.getOppPbu());
        i++;

        pstmt.setInt(i, order.getDealerStatus());
        i++;

        pstmt.setString(i, order.getOrigReff());
        i++;

        pstmt.setString(i, order.getOppText());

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
     * Copies price, status, reff, pbu, account and text from the quotetype 3 rows that have this
     * quoteRefID and status 1 or 2 onto the order. It then writes those values into the quotetype
     * 2 rows with the same quoteRefID through updateBenquiryData. Each matching source row
     * triggers its own update and commit, and each pass overwrites the same order object, so with
     * several matches the last row read is what remains. With no match, the order is unchanged and
     * nothing is written.
     */
    @Override
    public void updateDataByQuoteRefID(EnquiryOrder order) throws Throwable {
        // Only quoteRefID is bound. The type 3 and the status list 1,2 are constant text in the
        // SQL.
        String sql = "select price, status, reff, pbu, account, text from "
                + TABLE_NAME + " where " + "quoteRefID"
                + " = ? and "
                + "quotetype" + " = " + 3 + " and "
                + "status" + " in("
                + 1 + "," + 2 + ")";
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // The configured transaction timeout becomes the JDBC query timeout, which the driver
        // reads as seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        pstmt.setString(1, order.getQuoteRefID());

        ResultSet rs = null;

        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                order.setPrice(rs.getBigDecimal("price"));
                order.setStatus(rs.getInt("status"));
                // dealerStatus takes the same status value, so the target rows receive equal
                // status and dealerStatus.
                order.setDealerStatus(rs.getInt("status"));
                order.setPbu(rs.getString("pbu"));
                order.setReff(rs.getString("reff"));
                order.setAccount(rs.getString("account"));
                order.setText(rs.getString("text"));
                // Runs while the result set is still being read. The update prepares its own
                // statement on the same connection and commits before the next row is fetched.
                this.updateBenquiryData(order);
            }
        } catch (SQLException e) {
            this.log.error("update EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }

    }

    /**
     * Writes price, status, reff, pbu, account, dealerStatus and text into every row that has the
     * given quoteRefID and quotetype 2, then commits. The type is the constant 2, so
     * getOrderType() plays no part, and quoteRefID is the only key taken from the order. Matching
     * zero rows is not treated as an error, because the update count is not checked.
     */
    @Override
    public void updateBenquiryData(EnquiryOrder order) throws Throwable {

        String sql = "update  " + TABLE_NAME + " set " + "price"
                + "=?, " + "status" + "=?," + "reff"
                + " = ?," + "pbu" + " = ?, "
                + "account" + " = ?, "
                + "dealerStatus" + " = ?, "
                + "text" + "= ? where "
                + "quoteRefID" + "=? and "
                + "quotetype" + " = ?";

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        int i = 1;
        pstmt.setBigDecimal(i, order.getPrice());

        i++;
        pstmt.setInt(i, order.getStatus());

        i++;
        pstmt.setString(i, order.getReff());

        i++;
        pstmt.setString(i, order.getPbu());

        i++;
        pstmt.setString(i, order.getAccount());

        i++;
        pstmt.setInt(i, order.getDealerStatus());

        i++;
        pstmt.setString(i, order.getText());

        i++;
        pstmt.setString(i, order.getQuoteRefID());

        i++;
        // Parameter 9 is the fixed quotetype 2 from the WHERE clause.
        pstmt.setInt(i, 2);

        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "Price="
                    + order.getPrice() + "," + "Status="
                    + order.getStatus() + "," + "Reff="
                    + order.getReff() + "," + " Pbu="
                    + order.getPbu() + "," + "Account="
                    + order.getAccount() + "," + "DealerStatus="
                    + order.getDealerStatus() + "," + "Text="
                    + order.getText() + "," + "QuoteRefID="
                    + order.getQuoteRefID() + "]");
        }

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
     * Inserts many orders as one batch with one commit. A list that ValidityUtil.isValid rejects
     * returns before connecting. Only thirteen columns are written; quotetype, dealerId, oppPbu,
     * dealerStatus and origReff are left out, so under create()'s schema they stay NULL. Rows with
     * a NULL quotetype match none of the quotetype = or IN conditions in this class, and their
     * NULL int columns read back as 0.
     */
    @Override
    public void insert(List<EnquiryOrder> orders) throws Throwable {
        if (false == (ValidityUtil.isValid(orders))) {
            return;
        }

        if (!isConnected()) {
            this.connect();
        }

        String sql = " insert into "
                + TABLE_NAME
                + " ("
                + "account"
                + ","
                + "price"
                + ","
                + "qty"
                + ","
                + "errorCode"
                + ","
                + "pbu"
                + ","
                + "quoteRefID"
                + ","
                + "reff"
                + ","
                + "securityID"
                + ","
                + "side"
                + ","
                + "status"
                + "," + "timeStamp" + "," + "text" + "," + "oppText"
                + ")" + " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        // Every order reuses the same parameter slots. addBatch records the current values, so the
        // next iteration can overwrite them.
        for (EnquiryOrder order : orders) {
            pstmt.setString(1, order.getAccount());
            pstmt.setBigDecimal(2, order.getPrice());
            if (order.getQty() != null)
                pstmt.setLong(3, order.getQty());
            else
                pstmt.setNull(3, Types.BIGINT);
            pstmt.setString(4, order.getErrorCode());
            pstmt.setString(5, order.getPbu());
            pstmt.setString(6, order.getQuoteRefID());
            pstmt.setString(7, order.getReff());
            pstmt.setString(8, order.getSecurity());
            pstmt.setString(9, String.valueOf(order.getSide()));
            pstmt.setInt(10, order.getStatus());
            pstmt.setString(11, order.getTimeStamp());
            pstmt.setString(12, order.getText());
            pstmt.setString(13, order.getOppText());
            pstmt.addBatch();
        }

        try {
            pstmt.executeBatch();
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            log.error(" failed to execute sql: " + sql + " - ", bue);
            int[] result = bue.getUpdateCounts();
            for (int i = 0; i < result.length; ++i) {
                if (result[i] == java.sql.Statement.EXECUTE_FAILED) {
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
     * Lists the rows of one quotetype whose status is 1, 8 or 2, lowest id first. quoteType is an
     * int concatenated into the SQL, so nothing is bound. Records get the trimmed text fields,
     * price, qty, errorCode, side and status. quotetype, dealerStatus and id are not copied onto
     * them, so those keep whatever a new EnquiryOrder starts with.
     */
    @Override
    public List<EnquiryOrder> query(int quoteType) throws Throwable {
        String sql =
            "select *  from " + TABLE_NAME
                + " where " + "status" + " in (" + 1
                + "," + 8 + ", " + 2
                + ") and " + "quotetype" + "=" + quoteType
                + " order by  " + "id" + " asc";

        if (!isConnected()) {
            this.connect();
        }
        // A plain Statement is used because this SQL has no placeholders.
        java.sql.Statement pstmt = getFactory().getConn().createStatement();
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());

        ResultSet rs = null;
        List<EnquiryOrder> list = new ArrayList<EnquiryOrder>();
        try {
            rs = pstmt.executeQuery(sql);
            while (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                // CHAR columns come back blank-padded: an account "A123" stored in CHAR(10) reads
                // as "A123" followed by six spaces. trim restores "A123", and the null check keeps
                // a NULL column null instead of throwing.
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                // getLong yields 0 for a NULL qty, so a record built here never holds a null
                // quantity, even if the row was inserted with one.
                rec.setQty(rs.getLong("qty"));
                // errorCode is copied without trimming, so a code shorter than six characters
                // keeps the trailing blanks of its CHAR(6) column.
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                // side is NOT NULL in the table create() builds, so getString returns a value
                // here; its first character is the side code.
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                list.add(rec);
            }
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }

        return list;
    }

    /**
     * Lists every row of one quotetype with no status condition, lowest id first. Each record is
     * given a computed id, and its orderType is set to the requested type. Unlike query(int), this
     * fills in the id, so callers can key records by it.
     */
    @Override
    public List<EnquiryOrder> queryEnquiry(int quoteType) throws Throwable {
        String sql =
            "select *  from " + TABLE_NAME + " where " + "quotetype" + "=" + quoteType
                + " order by  " + "id" + " asc";

        if (!isConnected()) {
            this.connect();
        }
        java.sql.Statement pstmt = getFactory().getConn().createStatement();
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());

        ResultSet rs = null;
        List<EnquiryOrder> list = new ArrayList<EnquiryOrder>();
        try {
            rs = pstmt.executeQuery(sql);
            while (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                // For type 0 the id is the hashCode of the trimmed pbu + reff + dealerId, and a
                // null part joins as the text "null". For example, pbu "12345", reff "R1" and a
                // null dealerId give the hash of "12345R1null". Different triples can share a
                // hash, so the id is not unique by construction. Because quoteRefID is not part of
                // the input, the id stays the same after updateEnquiryData changes quoteRefID.
                if(quoteType == 0) { // id derived from pbu, reff and dealer
                    rec.setId((rec.getPbu() + rec.getReff() + rec.getDealerId()).hashCode());
                } else { // id derived from the quote reference
                    // For other types the id is the hash of the trimmed quoteRefID, so rows that
                    // share a quoteRefID share an id. quoteRefID must be non-null here, because
                    // hashCode is called on it directly.
                    rec.setId(rec.getQuoteRefID().hashCode());
                }
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                // orderType comes from the argument rather than the column; the WHERE clause makes
                // the two equal.
                rec.setOrderType(quoteType);
                list.add(rec);
            }
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }

        return list;
    }

    /**
     * Sets errorCode and status on every row that matches each order's reff and pbu, whatever its
     * quotetype or dealer. All orders go in one batch with one commit. dealerStatus is not
     * touched, unlike the single-order updateStatus. Any SQLException, including
     * BatchUpdateException, rolls back the whole batch.
     */
    @Override
    public void updateStatus(List<EnquiryOrder> orders) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " +
            "status" + "=?  where " + "reff" +
            "=? and " + "pbu" + "=? ";
        // update order status
        if (false == (ValidityUtil.isValid(orders))) {
            return;
        }

        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        for (EnquiryOrder order : orders) {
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
     * Sets errorCode, status and dealerStatus on all rows with this reff and pbu, across every
     * quotetype and dealerId, then commits. A null order is ignored. updateStatusByType limits the
     * same change to one quotetype.
     */
    @Override
    public void updateStatus(EnquiryOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " +
            "status" + "= ?, " + "dealerStatus" + "=?  where " + "reff" +
            "=? and " + "pbu" + "=? ";
        // update order status
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setInt(3, order.getDealerStatus());
        pstmt.setString(4, order.getReff());
        pstmt.setString(5, order.getPbu());
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "ErrorCode=" + order.getErrorCode() + "," + "Status="
                + order.getStatus() + "," + "Reff=" + order.getReff() + "," + " Pbu="
                + order.getPbu() + "]");
        }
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
     * Narrows the update to one dealer: only rows matching reff, pbu and dealerId change.
     * errorCode is set, the status column is left as it is, and dealerStatus receives the order's
     * getStatus() rather than getDealerStatus(). The dealer-side value must therefore be passed in
     * the order's status field.
     */
    @Override
    public void updateEnquiryByDealerID(EnquiryOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " +
            "dealerStatus" + "= ? where " + "reff" + "=? and " + "pbu" +
            "=? and " + "dealerId" + "=?";
        // update order status
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setString(3, order.getReff());
        pstmt.setString(4, order.getPbu());
        pstmt.setString(5, order.getDealerId());
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "ErrorCode=" + order.getErrorCode() + "," + "Status="
                + order.getStatus() + "," + "Reff=" + order.getReff() + "," + " Pbu="
                + order.getPbu() + ", DealerId=" + order.getDealerId() + "]");
        }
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
     * Sets status and dealerStatus on rows with this quoteRefID and the order's own quotetype,
     * then commits; a null order is ignored. The int orderType is bound with setLong and compared
     * numerically with the int column, so type 3 matches rows stored with 3.
     */
    @Override
    public void updateBenquiryCancelData(EnquiryOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "status" + "=?, " +
            "dealerStatus" + "=?  where " + "quoteRefID" +
            "=? and " + "quotetype" + "=? ";
        // update order status
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setInt(1, order.getStatus());
        pstmt.setInt(2, order.getDealerStatus());
        pstmt.setString(3, order.getQuoteRefID());
        pstmt.setLong(4, order.getOrderType());
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "Status=" + order.getStatus()
                + ",dealerstatus=" + order.getDealerStatus() + "," + " QuoteRefID=" + order.getQuoteRefID() + ", OrderType="
                + order.getOrderType() + "]");
        }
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

    // 同部门 相同reff更新所有询价状态
    @Override
    public void updateStatusByReport(EnquiryOrder order) throws Throwable {
        // Writes only errorCode and status and leaves dealerStatus unchanged. Rows of every
        // quotetype and dealer that share this reff and pbu change together. The SQL text is built
        // before the null check, which only returns early.
        String sql =
            "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " + "status"
                + "=?" + "  where " + "reff" + "=? and " + "pbu" + "=? ";
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setString(3, order.getReff());
        pstmt.setString(4, order.getPbu());
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "ErrorCode=" + order.getErrorCode() + "," + "Status="
                + order.getStatus() + "," + "Reff=" + order.getReff() + "," + " Pbu="
                + order.getPbu() + "]");
        }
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
     * Fills oppPbu, quoteRefID, price, status, dealerStatus and oppText on type 0 rows that match
     * reff, dealerId and pbu, then commits; a null order is ignored. All three keys must match, so
     * a row for another dealer with the same reff is left alone.
     */
    @Override
    public void updateEnquiryData(EnquiryOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "oppPbu" + "=?, " +
            "quoteRefID" + "=?, " +
            "price" + "=?, " +
            "status" + "=?, " +
            "dealerStatus" + "=?," +
            "oppText" + "=?  where " +
            "reff" + "=? and " + "dealerId" + "=? and " + "pbu" + "=? and " + "quotetype" + "=? ";
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, order.getOppPbu());
        pstmt.setString(2, order.getQuoteRefID());
        pstmt.setBigDecimal(3, order.getPrice());
        pstmt.setInt(4, order.getStatus());
        pstmt.setInt(5, order.getDealerStatus());
        pstmt.setString(6, order.getOppText());
        pstmt.setString(7, order.getReff());
        pstmt.setString(8, order.getDealerId());
        pstmt.setString(9, order.getPbu());
        // quotetype is fixed at 0, so getOrderType() on the order has no effect here.
        pstmt.setInt(10, 0);
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "OppPbu=" + order.getOppPbu() + "," + "QuoteRefID="
                + order.getQuoteRefID() + "," + "Price="
                + order.getPrice() + "," + " Status="
                + order.getStatus() + "," + "DealerStatus"
                + order.getDealerStatus() + "," + "Reff" + order.getReff()
                + "," + "DealerID" + order.getDealerId() + "," + "Pbu="
                + order.getPbu() + "," + "OppText=" + order.getOppText() + "]");
        }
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
     * Returns the first row with this reff and pbu whose quotetype is in filter, or null when none
     * matches. filter is pasted into the SQL as the IN list, so it must be comma-separated
     * numbers: "0,1,4" gives quotetype in(0,1,4). No ORDER BY is given, so when several rows
     * match, the database decides which one comes first.
     */
    @Override
    public EnquiryOrder queryByFilter(String reff, String pbu, String filter)
        throws Throwable {
        String sql = "select * from " + TABLE_NAME + " where " + "reff"
            + "=? and " + "pbu" + "=? and "
            + "quotetype" + " in(" + filter + ")";

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbu);

        ResultSet rs = null;

        try {
            rs = pstmt.executeQuery();
            // Only the first row is read. Unlike query(int), this record also carries quotetype
            // and dealerStatus.
            if (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                rec.setDealerStatus(rs.getInt("dealerStatus"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                return rec;
            } else {
                return null;
            }
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }

    /**
     * Looks up one dealer's row: supplierID is matched against the dealerId column, together with
     * reff and pbu. It returns the first match or null. There is no quotetype condition, so a row
     * of any type can be returned.
     */
    @Override
    public EnquiryOrder query(String reff, String pbu, String supplierID) throws Throwable {
        String sql = "select * from " + TABLE_NAME + " where " + "reff" + "=? and "
            + "pbu" + "=? and "
            + "dealerId" + "=?";

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbu);
        pstmt.setString(3, supplierID);

        ResultSet rs = null;

        try {
            rs = pstmt.executeQuery();
            if (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                rec.setDealerStatus(rs.getInt("dealerStatus"));
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                return rec;
            } else {
                return null;
            }
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }


    /**
     * Builds a search from whichever fields of the order are set and returns the matching rows,
     * lowest id first. Text values are bound in the order their conditions are added, which keeps
     * params in step with the "?" marks. status and orderType are numbers written into the SQL
     * text. A quotetype condition is always added last, so the WHERE clause never ends empty or
     * with a trailing "and".
     */
    @Override
    public List<EnquiryOrder> queryEnquiryOrder(EnquiryOrder order)
        throws Throwable {

        // hasCond records whether a condition has already been written, so " and " goes only
        // between conditions and never before the first one.
        boolean hasCond = false;
        List<String> params = new ArrayList<String>();

        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + TABLE_NAME);
        buf.append(" where ");
        if (ValidityUtil.isValid(order.getAccount())) {
            buf.append("account= ?");
            params.add(order.getAccount());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getPbu())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("pbu= ?");
            params.add(order.getPbu());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getSecurity())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("securityID= ?");
            params.add(order.getSecurity());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getReff())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("reff like ?");
            // Prefix match: reff "R12" becomes the pattern "R12%", which matches "R123" as well as
            // "R12" itself.
            params.add(order.getReff() + "%");
            hasCond = true;
        }

        // A status of 0 means no status condition. Any other value is compared with the
        // dealerStatus column, not the status column.
        if ((order.getStatus() != 0)) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("dealerStatus = " + order.getStatus());
            hasCond = true;
        }

        // An orderType of -1 means no particular type, which selects types 0, 1 and 4. For
        // example, account "A1" with orderType -1 gives: select * from enquiry_order where
        // account= ? and quotetype in (0,1,4) Order by  id asc.
        if ((order.getOrderType() != -1)) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("quotetype= " + order.getOrderType());
        } else {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("quotetype in (0,1,4)");
        }


        buf.append(" Order by  id asc");

        String sql = buf.toString();

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // JDBC parameter indexes start at 1, hence i + 1.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }
        ResultSet rs = null;
        ArrayList<EnquiryOrder> list = new ArrayList<EnquiryOrder>();
        try {
            rs = pstmt.executeQuery();
            String temp;
            while (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                // The id uses the same pbu + reff + dealerId hash that queryEnquiry uses for type
                // 0, whatever type this row has.
                rec.setId((rec.getPbu() + rec.getReff() + rec.getDealerId()).hashCode());
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                // The record's status is filled from dealerStatus, the same column the status
                // condition above tests. The status column is not read here.
                rec.setStatus(rs.getInt("dealerStatus"));
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                list.add(rec);
            }
            return list;

        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }

    /**
     * Runs the same search as queryEnquiryOrder, except that orderType -1 selects quotetypes 2, 3
     * and 5. Records get the pbu + reff + dealerId hash as id and dealerStatus as status. For
     * types other than 0, queryEnquiry hashes quoteRefID instead, so the two methods can give
     * different ids for the same row.
     */
    @Override
    public List<EnquiryOrder> queryBenquiryOrder(EnquiryOrder order)
        throws Throwable {

        boolean hasCond = false;
        List<String> params = new ArrayList<String>();

        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + TABLE_NAME);
        buf.append(" where ");

        if (ValidityUtil.isValid(order.getAccount())) {
            buf.append("account= ?");
            params.add(order.getAccount());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getPbu())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("pbu= ?");
            params.add(order.getPbu());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getSecurity())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("securityID= ?");
            params.add(order.getSecurity());
            hasCond = true;
        }

        if (ValidityUtil.isValid(order.getReff())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("reff like ?");
            params.add(order.getReff() + "%");
            hasCond = true;
        }

        if ((order.getStatus() != 0)) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("dealerStatus = " + order.getStatus());
            hasCond = true;
        }

        if ((order.getOrderType() != -1)) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("quotetype= " + order.getOrderType());
        } else {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("quotetype in (2,3,5)");
        }

        buf.append(" Order by  id asc");

        String sql = buf.toString();

        if (!isConnected()) {
            this.connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }

        ResultSet rs = null;
        ArrayList<EnquiryOrder> list = new ArrayList<EnquiryOrder>();
        try {
            rs = pstmt.executeQuery();
            String temp;
            while (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                rec.setId((rec.getPbu() + rec.getReff() + rec.getDealerId()).hashCode());
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("dealerStatus"));
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                list.add(rec);
            }
            return list;

        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }

    /**
     * Returns the first quotetype 3 row with this quoteRefID whose status is in typeFilter, or
     * null. typeFilter is pasted into the status IN list: "1,2" gives status in(1,2). It filters
     * status, while quotetype stays fixed at 3.
     */
    @Override
    public EnquiryOrder queryByQuoteRefID(String quoteRefID, String typeFilter)
        throws Throwable {
        String sql = "select * from " + TABLE_NAME + " where "
            + "quoteRefID" + "=? and "
            + "quotetype" + " = " + 3 + " and "
            + "status" + " in(" + typeFilter + ")";

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, quoteRefID);

        ResultSet rs = null;

        try {
            rs = pstmt.executeQuery();
            if (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                rec.setDealerStatus(rs.getInt("dealerStatus"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                return rec;
            } else {
                return null;
            }
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }

    // 所有订单
    @Override
    public List<EnquiryOrder> query(String reff, String pbu)
        throws Throwable {
        // Returns every row with this reff and pbu across all quotetypes and dealers, or an empty
        // list when none match. The SQL has no ORDER BY, so the list order is whatever the
        // database returns.
        String sql = "select * from " + TABLE_NAME + " where " + "reff"
            + "=? and " + "pbu" + "=?";

        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbu);

        ResultSet rs = null;
        ArrayList<EnquiryOrder> list = new ArrayList<EnquiryOrder>();

        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                EnquiryOrder rec = new EnquiryOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("dealerId");
                rec.setDealerId(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("quoteRefID");
                rec.setQuoteRefID(temp == null ? null : temp.trim());
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                rec.setDealerStatus(rs.getInt("dealerStatus"));
                rec.setOrderType(rs.getInt("quotetype"));
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                temp = rs.getString("oppText");
                rec.setOppText(temp == null ? null : temp.trim());
                list.add(rec);
            }
            return list;
        } catch (SQLException e) {
            this.log.error("query EnquiryOrder error", e);
            throw e;
        } finally {
            super.closeResultSet(rs);
        }
    }

    /**
     * Makes the same change as the single-order updateStatus, setting errorCode, status and
     * dealerStatus on rows with this reff and pbu. The change is limited to the order's quotetype,
     * so rows of other types that share the reff keep their values. A null order is ignored.
     */
    @Override
    public void updateStatusByType(EnquiryOrder order) throws Throwable {
        String sql =
            "update  " + TABLE_NAME + " set " + "errorCode" + "=?, " + "status"
                + "= ?, " + "dealerStatus" + "=?" + "  where " + "reff" + "=? and "
                + "pbu" + "=? and " + "quotetype" + "=? ";
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            this.connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus());
        pstmt.setInt(3, order.getDealerStatus());
        pstmt.setString(4, order.getReff());
        pstmt.setString(5, order.getPbu());
        pstmt.setInt(6, order.getOrderType());
        if (this.log.isDebugEnabled()) {
            this.log.debug("update EnquiryOrder:[" + "ErrorCode=" + order.getErrorCode() + "," + "Status="
                + order.getStatus() + "," + "Reff=" + order.getReff() + "," + " Pbu="
                + order.getPbu() + "]");
        }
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
