/*
 * Stores and reads vote orders in one table, using the connection held by the inherited factory.
 * The other methods need that table to exist, and init ensures it: it looks the table up in the
 * connection metadata and, when it is absent, creates the table and a status index. insert and
 * updateStatus write one row each and then commit, or roll back on failure. The three query
 * overloads select by business date and reff prefix, by the unique reff/pbu/bizDate key, or by an
 * optional set of filters, and all map rows to VoteOrder the same way. Before using the
 * connection, the data methods connect if the inherited check reports no connection.
 */
package sse.ngts.eztrader.plugin.vote.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;
import sse.ngts.eztrader.plugin.vote.database.jdbc.dao.VoteOrderDAO;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

public class VoteOrderDAOImpl extends EzTraderDAOImpl implements VoteOrderDAO {
    private static final Logger log = Logger.getLogger(VoteOrderDAOImpl.class);

    /**
     * Table name used in every statement and in the case-insensitive existence check in init.
     */
    private String TABLE_NAME = "vote_order";

    @Override
    public void init() throws Throwable {
        boolean hasTable = false;        
        if (!isConnected()){
            connect();  
        }        
        //判断表
        List<String> tables = new ArrayList<String>();
        String[] tableTypes = new String[] { "TABLE" };

        // Lists every table of type TABLE on the connection; the null catalog, schema and name
        // pattern mean no filter, and column 3 of each metadata row is the table name.
        ResultSet rs = this.getFactory().getConn().getMetaData()
                .getTables(null, null, null, tableTypes);
        while (rs.next()) {
            tables.add(rs.getString(3));
        }
        for (String table : tables) {
            // Matching ignores case, so a reported "VOTE_ORDER" counts as present.
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                hasTable = true;
                break;
            }
        }
        // The table and the index are created together and only when the table is missing, so an
        // existing table that lacks the index is left as it is.
        if (!hasTable){
            create();
            createTableIndex();
        }        
        log.info(TABLE_NAME + " finish init ");

    }
    
    /**
     * Description:建表索引。
     * @throws Throwable
     */
    private void createTableIndex() throws Throwable {
        Statement pstmt = null;
        if (!isConnected()){
            connect();  
        }    
        // Checked again after connect, so a connection that is still absent fails here before any
        // statement is created.
        if (!isConnected()) {
            throw new Exception("conn is null");
        }        
        try {
            // Builds CREATE INDEX vote_order_INDEX_status ON vote_order (status), the column the
            // multi-criteria query can filter on.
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
            pstmt = this.getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }                    
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " table index");

        } catch (SQLException e) {
            // Rolls back whatever is pending on the shared connection before passing the error on.
            this.getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }  
    }
    
    /**
     * Creates the table. id is an auto-numbered primary key, which gives the ORDER BY id queries
     * their insertion order. (reff, pbu, bizDate) is unique, so the single-row lookup and
     * updateStatus match at most one row, and a repeated insert of the same key fails.
     */
    private void create() throws Throwable {

        Statement pstmt = null;
        if (!isConnected()){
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
            sb.append("id");
            sb.append("  int identity(1,1),");
            // Text columns are fixed-width char types, which pad shorter values with spaces; the
            // readers below trim most of them back.
            sb.append("pbu");
            sb.append(" char(5) not null ,");
            sb.append("reff");
            sb.append(" char(10) not null ,");
            sb.append("securityID");
            sb.append(" char(6)  not null ,");          
            sb.append("type");
            sb.append(" char(1) not null ,");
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
            sb.append("account");
            sb.append(" char(10),");
            sb.append("departmentCode");
            sb.append(" char(5),");
            sb.append("generalMeetingSeq");
            sb.append(" BIGINT,");
            sb.append("votingProposal");
            sb.append(" char(10),");
            sb.append("votingPreference");
            sb.append(" BIGINT,");
            sb.append("votingSegment");
            sb.append(" char(2),");
            sb.append("orderType");
            sb.append(" int,");
            sb.append("bizDate");
            sb.append(" char(8),");
            sb.append(" PRIMARY KEY (");
            sb.append("id");
            sb.append("),unique (");
            sb.append("reff");
            sb.append(",");
            sb.append("pbu");
            sb.append(",");
            sb.append("bizDate");
            sb.append("))");
            String sql = sb.toString();

            pstmt = this.getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " table create");

        } catch (SQLException e) {
            this.getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    /**
     * Adds one row and commits it. A null order is ignored without error, and a reff/pbu/bizDate
     * key that already exists makes the insert fail, roll back and rethrow.
     */
    @Override
    public void insert(VoteOrder order) throws Throwable {
        if (null == order) {
            return;
        }
        if (!isConnected()){
            connect();  
        }  
        // The column list must stay in the same order as the setter calls below: 17 columns and 17
        // markers, with id left to the identity column.
        String sql = " insert into " + TABLE_NAME + " (" + "reff" + ","
                + "pbu" + "," + "qty" + "," + "errorCode" + ","
                + "securityID" + "," + "type" + "," + "status"
                + "," + "timeStamp" + "," + "text"
                + "," + "orderType"
                + "," + "account"
                + "," + "departmentCode"
                + "," + "generalMeetingSeq"
                + "," + "votingProposal"
                + "," + "votingPreference"
                + "," + "votingSegment"
                + "," + "bizDate"
               + ")"
                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Checked after connect, so an unset factory or an absent connection is raised as an
        // exception before prepareStatement.
        if (getFactory() == null || null == this.getFactory().getConn()) {
            throw new Exception("conn is null");
        }
        
        PreparedStatement pstmt = this.getFactory().getConn()
                .prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }

        // i walks the 1-based parameter positions and ends at 17 for bizDate, the last
        // placeholder.
        int i = 1;
        pstmt.setString(i, order.getReff());
        i++;
        pstmt.setString(i, order.getPbu());
        i++;
        // qty is the only value written as an explicit SQL NULL when absent; the other numeric
        // setters take the getter values directly.
        if (order.getQty() != null) {
            pstmt.setLong(i, order.getQty());
        } else {
            pstmt.setNull(i, Types.BIGINT);
        }
        i++;
        pstmt.setString(i, order.getErrorCode());
        i++;
        pstmt.setString(i, order.getSecurity());
        i++;
        // The type is stored as its string form in the one-character type column.
        pstmt.setString(i, String.valueOf(order.getType()));
        i++;
        pstmt.setInt(i, order.getStatus());
        i++;
        pstmt.setString(i, order.getTimeStamp());
        i++;
        pstmt.setString(i, order.getText());
        i++;
        pstmt.setInt(i, order.getOrderType());
        i++;
        pstmt.setString(i, order.getAccount());
        i++;
        pstmt.setString(i, order.getDepartmentCode());
        i++;
        pstmt.setLong(i, order.getGeneralMeetingSeq());
        i++;
        pstmt.setString(i, order.getVotingProposal());
        i++;
        pstmt.setLong(i, order.getVotingPreference());
        i++;
        pstmt.setString(i, order.getVotingSegment());
        i++;
        pstmt.setString(i, order.getBizDate());
        try {
            pstmt.executeUpdate();
            // Each insert is committed at once; on SQLException the SQL text is logged, the
            // connection rolled back and the error rethrown.
            this.getFactory().getConn().commit();
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + sql + " - ", se);
            this.getFactory().getConn().rollback();
            throw se;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Returns the rows of one business date whose reff starts with the prefix held by the user
     * context at call time, oldest id first, or an empty list when none match.
     */
    @Override
    public List<VoteOrder> query(String dateString)
            throws Throwable {
    	String preff = UserContext.getInstance().getPreReff();
        String sql = "select *  from " + TABLE_NAME
        		+ " where " + "bizDate" + " = ? and " + "reff" + " like ? order by " + "id" + " asc";
        if (!isConnected()){
            connect();  
        }          
        PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
        // Bounded by the configured transaction timeout, which JDBC takes in seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        ResultSet rs = null;
        List<VoteOrder> list = new ArrayList<VoteOrder>();
        try {
            pstmt.setString(1, dateString);
            // Prefix match: a prefix "AB" becomes the LIKE pattern "AB%", which takes "AB123" but
            // not "XAB1".
            pstmt.setString(2, preff + "%");
            rs = pstmt.executeQuery();
            while (rs.next()) {
                VoteOrder rec = new VoteOrder();
                String temp = rs.getString("reff");
                rec.setReff((temp == null) ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu((temp == null) ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                // getLong and getInt return 0 for SQL NULL, so a stored null qty, status or
                // orderType reads back as 0.
                rec.setQty(rs.getLong("qty"));
                // errorCode is copied without trimming, so any char padding stays in the value.
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("securityID");
                rec.setSecurity((temp == null) ? null : temp.trim());
                rec.setType(rs.getString("type"));
                temp = rs.getString("text");
                rec.setText((temp == null) ? null : temp.trim());

                rec.setOrderType(rs.getInt("orderType"));
                
                temp = rs.getString("account");
                rec.setAccount((temp == null) ? null : temp.trim());
                temp = rs.getString("departmentCode");
                rec.setDepartmentCode((temp == null) ? null : temp.trim());
                rec.setGeneralMeetingSeq(rs.getLong("generalMeetingSeq"));
                temp = rs.getString("votingProposal");
                rec.setVotingProposal((temp == null) ? null : temp.trim());
                temp = rs.getString("votingSegment");
                rec.setVotingSegment((temp == null) ? null : temp.trim());
                rec.setVotingPreference(rs.getLong("votingPreference"));
                
                temp = rs.getString("timeStamp");
                rec.setTimeStamp((temp == null) ? null : temp.trim());
                // This id is not the table's identity column but the hash of pbu followed by reff:
                // pbu "A" and reff "B" give "AB".hashCode() = 2081, and a null part adds the text
                // "null".
                rec.setId((rec.getPbu() + rec.getReff()).hashCode());
                temp = rs.getString("bizDate");
                rec.setBizDate((temp == null) ? null : temp.trim());
                list.add(rec);

            }
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            // The inherited helper closes the result set on both success and failure.
            closeResultSet(rs);
        }
        return list;
    }

    /**
     * Sets errorCode and status on the row keyed by reff, pbu and bizDate. Returns false without
     * touching the database when the order is null, reff or pbu fails ValidityUtil, or status is
     * 0. Returns true once the update commits, even if no row matched, since the update count is
     * not read.
     */
    @Override
    public boolean updateStatus(VoteOrder order) throws Throwable {
        String sql = "update  " + TABLE_NAME + " set " + "errorCode"
                + "=?, " + "status" + "=? where " + "reff" + "=? and "
                + "pbu" + "=? and " + "bizDate" + "=?";
        if (order == null) {
            return false;
        }
        // Status 0 is rejected here; in the multi-criteria query, 0 likewise means no status
        // filter.
        if (!ValidityUtil.isValid(order.getReff())
                || !ValidityUtil.isValid(order.getPbu())
                || order.getStatus() == 0) {
            log.error("更新状态失败：" + order.toString());
            return false;
        }
        if (!isConnected()){
            connect();  
        }          
        PreparedStatement pstmt = this.getFactory().getConn()
                .prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        // Bind order follows the SQL: errorCode, status, then the three key columns.
        int i = 1;
        pstmt.setString(i, order.getErrorCode());
        i++;
        pstmt.setInt(i, order.getStatus());
        i++;
        pstmt.setString(i, order.getReff());
        i++;
        pstmt.setString(i, order.getPbu());
        i++;
        pstmt.setString(i, order.getBizDate());

        try {
            pstmt.executeUpdate();
            // Committed at once; on SQLException the connection is rolled back and the error
            // rethrown after logging.
            this.getFactory().getConn().commit();
            return true;
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + sql + " - ", se);
            this.getFactory().getConn().rollback();
            throw se;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }

    }

    /**
     * Looks up the row for the unique reff/pbu/bizDate key and maps it like the list queries; null
     * when no row matches.
     */
    @Override
    public VoteOrder query(String reff, String pbu, String dateString) throws Throwable {
        String sql = "select * from " + TABLE_NAME
                + " where " + "reff" + "=? and " + "pbu" + "=? and " + "bizDate" + "=?";
        if (!isConnected()){
            connect();  
        }          
        PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        ResultSet rs = null;
        try {
            pstmt.setString(1, reff);
            pstmt.setString(2, pbu);
            pstmt.setString(3, dateString);
            rs = pstmt.executeQuery();
            // Only the first row is read, since the unique key allows no second.
            if (!rs.next()) {
                return null;
            }
            VoteOrder rec = new VoteOrder();
            String temp = rs.getString("reff");
            rec.setReff((temp == null) ? null : temp.trim());
            temp = rs.getString("pbu");
            rec.setPbu((temp == null) ? null : temp.trim());
            rec.setStatus(rs.getInt("status"));
            rec.setQty(rs.getLong("qty"));
            rec.setErrorCode(rs.getString("errorCode"));
            temp = rs.getString("securityID");
            rec.setSecurity((temp == null) ? null : temp.trim());
            rec.setType(rs.getString("type"));
            temp = rs.getString("text");
            rec.setText((temp == null) ? null : temp.trim());
            rec.setOrderType(rs.getInt("orderType"));
            
            temp = rs.getString("account");
            rec.setAccount((temp == null) ? null : temp.trim());
            temp = rs.getString("departmentCode");
            rec.setDepartmentCode((temp == null) ? null : temp.trim());
            rec.setGeneralMeetingSeq(rs.getLong("generalMeetingSeq"));
            temp = rs.getString("votingProposal");
            rec.setVotingProposal((temp == null) ? null : temp.trim());
            temp = rs.getString("votingSegment");
            rec.setVotingSegment((temp == null) ? null : temp.trim());
            rec.setVotingPreference(rs.getLong("votingPreference"));
            
            temp = rs.getString("timeStamp");
            rec.setTimeStamp((temp == null) ? null : temp.trim());
            rec.setId((rec.getPbu() + rec.getReff()).hashCode());
            temp = rs.getString("bizDate");
            rec.setBizDate((temp == null) ? null : temp.trim());
            return rec;

        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }

    /**
     * Builds a query from the filled-in fields of order plus an optional bizDate range. order, its
     * type and both date strings must be non-null; blank fields and empty dates drop their filter.
     */
    @Override
    public List<VoteOrder> query(VoteOrder order, String beginDateString, String endDateString) throws Throwable {

        StringBuffer buf = new StringBuffer();
        // values bound to the '?' placeholders, in order
        List<String> params = new ArrayList<String>();
        buf.append("select * from " + TABLE_NAME);
        // 1=1 lets every optional filter start with " and ", whatever came before it.
        buf.append(" where 1=1 ");
        if (ValidityUtil.isValid(order.getPbu())) {
            buf.append(" and ");
            buf.append("pbu" + "= ?");
            params.add(order.getPbu());
        }

        if (ValidityUtil.isValid(order.getSecurity())) {
            buf.append(" and ");
            buf.append("securityID" + "= ?");
            params.add(order.getSecurity());
        }
        if (ValidityUtil.isValid(order.getReff())) {
            buf.append(" and ");
            buf.append("reff" + " like ?");
            // reff filters by prefix, as in the date query.
            params.add(order.getReff() + "%");
        }

        // Status goes into the SQL as a number, not a placeholder, so it adds no entry to params
        // and shifts no later position.
        if (order.getStatus() != 0) {
            buf.append(" and ");
            buf.append("status" + " = " + order.getStatus());
        }
        // A type of a single space means any type.
        if (!order.getType().equals(" ")) {
            buf.append(" and ");
            buf.append("type" + "= ?");
            params.add(String.valueOf(order.getType()));
        }
        if (ValidityUtil.isValid(order.getAccount())) {
            buf.append(" and ");
            buf.append("account" + "= ?");
            params.add(order.getAccount());
        }
        // bizDate bounds are inclusive and compared as strings in the char(8) column; an empty
        // bound leaves that side open.
        if (!beginDateString.equals("")) {
            buf.append(" and ");
            buf.append("bizDate" + " >= ?");
            params.add(beginDateString);
        }
        if (!endDateString.equals("")) {
            buf.append(" and ");
            buf.append("bizDate" + " <= ?");
            params.add(endDateString);
        }        
        buf.append(" Order by " + " " + "id" + " asc");
        // Example: pbu "P1", status 2, type " ", begin "X" and end "" give "select * from
        // vote_order where 1=1 and pbu= ? and status = 2 and bizDate >= ? Order by id asc", with
        // params ["P1", "X"].
        String sql = buf.toString();
        
        if (!isConnected()){
            connect();  
        }          
        PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance()
                .getTransactionTimeout());
        ResultSet rs = null;
        ArrayList<VoteOrder> list = new ArrayList<VoteOrder>();
        try {
            // Binds params in list order to positions 1..n, the order in which their placeholders
            // were appended.
            for (int i = 0; i < params.size(); i++) {
                pstmt.setString(i + 1, params.get(i));
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                VoteOrder rec = new VoteOrder();
                String temp = rs.getString("reff");
                rec.setReff((temp == null) ? null : temp.trim());
                temp = rs.getString("pbu");
                rec.setPbu((temp == null) ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                temp = rs.getString("securityID");
                rec.setSecurity((temp == null) ? null : temp.trim());
                rec.setType(rs.getString("type"));
                temp = rs.getString("text");
                rec.setText((temp == null) ? null : temp.trim());
                rec.setOrderType(rs.getInt("orderType"));
                
                temp = rs.getString("account");
                rec.setAccount((temp == null) ? null : temp.trim());
                temp = rs.getString("departmentCode");
                rec.setDepartmentCode((temp == null) ? null : temp.trim());
                rec.setGeneralMeetingSeq(rs.getLong("generalMeetingSeq"));
                temp = rs.getString("votingProposal");
                rec.setVotingProposal((temp == null) ? null : temp.trim());
                temp = rs.getString("votingSegment");
                rec.setVotingSegment((temp == null) ? null : temp.trim());
                rec.setVotingPreference(rs.getLong("votingPreference"));
                
                temp = rs.getString("timeStamp");
                rec.setTimeStamp((temp == null) ? null : temp.trim());
                // Same pbu-plus-reff hash id as the other queries, not the stored id.
                rec.setId((rec.getPbu() + rec.getReff()).hashCode());
                temp = rs.getString("bizDate");
                rec.setBizDate((temp == null) ? null : temp.trim());
                list.add(rec);
            }
            return list;
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }

    /**
     * Delegates to the inherited per-table deletion, passing this table's name.
     */
    @Override
    public void delBizDateData() throws Throwable {
        delBizDateData(TABLE_NAME);      
    }
}
