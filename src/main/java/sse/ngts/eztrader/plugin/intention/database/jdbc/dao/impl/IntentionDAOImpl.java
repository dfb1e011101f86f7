/*
 * Keeps intention orders in the intention_order table, using the connection of the factory
 * inherited from EzTraderDAOImpl. init must run first on a fresh database: it empties an existing
 * table, or creates the table and its status index, and the other methods assume that table
 * exists. Each public method connects on demand, and inserts and status updates commit or roll
 * back the shared connection themselves. The queries map rows to IntentionOrder in nearly the same
 * way, trimming the blank-padded char columns and deriving the id from pbu and reff rather than
 * reading the identity column.
 */
package sse.ngts.eztrader.plugin.intention.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.intention.database.jdbc.dao.IntentionDAO;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

/**
 * -------------------------------------------------------------- <br>
 * id 主键<br>
 * pbu 交易单元代码<br>
 * reff 报价请求编号<br>
 * securityID 证券代码<br>
 * side 委托方向<br>
 * price 委托价格<br>
 * qty 委托数量<br>
 * errorCode 错误代码<br>
 * status 状态<br>
 * timeStamp 时间戳<br>
 * text 文本信息<br>
 * origReff 交易请求编号<br>
 * quotetype 报价指示<br>
 * -------------------------------------------------------------- <br>
 * <br>
 * sql建表语句: <br>
 * <br>
 * -------------------------------------------------------------- <br>
 * create table intention_order(id int identity(1,1), pbu char(5) not null
 * , reff char(10) not null , securityID char(6) not null
 * , side char(1) not null , price numeric(11,3)
 * , qty BIGINT , errorCode char(6)
 * , status int , timeStamp char(21)
 * , text char(50) , origReff char(10)
 * , quotetype int
 * , PRIMARY KEY (id),unique (reff,pbu))<br>
 * create index intention_order_INDEX_status on intention_order (status)<br>
 * (reff,pbu)唯一,id作为主键<br>
 * --------------------------------------------------------------<br>
 */
public class IntentionDAOImpl extends EzTraderDAOImpl
        implements IntentionDAO {

    private static final Logger log = Logger.getLogger(IntentionDAOImpl.class);

    /**
     * Table name used in every statement this class builds, and compared without regard to case
     * against the metadata listing in init.
     */
    private String TABLE_NAME = "intention_order";

    /**
     * Each call empties the table if it already exists, so rows from an earlier run are not kept;
     * only when the table is absent is it created along with its index.
     */
    @Override
    public void init() throws Throwable {
        boolean hasTable = false;
        if (isConnected() == false) {
            connect();
        }

        List<String> tables = new ArrayList<String>();
        String[] tableTypes = { "TABLE" };
        // Null catalog, schema and name pattern list the tables of every schema visible to the
        // connection; column 3 of the JDBC getTables result is the table name.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while (rs.next()) {
            tables.add(rs.getString(3));
        }


        for (String table : tables) {
            // Compared without regard to case because the database may report the name in another
            // case than intention_order, for example INTENTION_ORDER.
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                // 如果表存在,清空表
                truncate(TABLE_NAME);
                hasTable = true;
                break;
            }
        }

        // The status index is built only together with a new table; an existing table keeps
        // whatever indexes it already has.
        if (!hasTable) {
            create();
            createTableIndex();
        }

        log.info(TABLE_NAME + " finish init ");
    }

    /**
     * 创建索引
     *
     * @throws Throwable
     */
    private void createTableIndex() throws Throwable {
        Statement pstmt = null;
        if (false == isConnected()) {
            connect();
        }
        // Checked again after the connect attempt; if the connection is still not open, the method
        // stops with an exception before any SQL is built.
        if (false == isConnected()) {
            throw new Exception("conn is null");
        }
        try {
            // Builds CREATE INDEX intention_order_INDEX_status ON intention_order (status), the
            // index name being the table name followed by _INDEX_status.
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE INDEX ");
            sb.append(TABLE_NAME);
            sb.append("_INDEX_" + "status");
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
        } catch (SQLException e) {
            // On failure the connection is rolled back before the SQLException is rethrown, so
            // init receives the original error.
            getFactory().getConn().rollback();
            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * 创建表<br>
     *
     * @throws Throwable
     */
    private void create() throws Throwable {
        // Uses the same connect-then-verify sequence as createTableIndex; the DDL has no
        // parameters, so it runs on a plain Statement.
        Statement pstmt = null;
        if (false == isConnected()) {
            connect();
        }
        if (false == isConnected()) {
            throw new Exception("conn is null");
        }
        try {/*-------------------------id pbu reff securityID side price qty errorCode status timeStamp text origReff quotetype-------------*/
            StringBuffer sb = new StringBuffer();
            sb.append("create table " + TABLE_NAME + "(");


            // id is an identity column numbered from 1 in steps of 1, so the inserts leave it out
            // and the database assigns it.
            sb.append("id" + "  int identity(1,1),");
            sb.append("pbu" + " char(5) not null ,");
            sb.append("reff" + " char(10) not null ,");
            sb.append("securityID" + " char(6)  not null ,");
            sb.append("side" + " char(1) not null ,");
            sb.append("price" + " numeric(11,3),");
            sb.append("qty" + " BIGINT ,");

            sb.append("errorCode" + " char(6),");
            sb.append("status" + " int,");
            sb.append("timeStamp" + " char(21),");
            sb.append("text" + " char(50),");
            sb.append("origReff" + " char(10),");
            sb.append("quotetype" + " int,");
            sb.append(" PRIMARY KEY (" + "id" + "),");
            // The unique (reff,pbu) constraint makes a second insert with the same pair fail with
            // an SQLException, and query(reff, pbuId) relies on it to expect at most one row.
            sb.append("unique (reff,pbu))");
            String sql = sb.toString();
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);

            log.info(TABLE_NAME + " table create");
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
     * Writes one order and commits it at once; a null record is ignored without touching the
     * connection.
     */
    @Override
    public void insert(IntentionOrder rec) throws Throwable {
        if (null == rec) {
            return;
        }
        if (false == isConnected()) {
            connect();
		}
		// Twelve placeholders, in the column order price, qty, errorCode, reff, pbu, securityID,
		// side, status, timeStamp, text, origReff, quotetype; the parameter indexes below must
		// follow this order, and id is left out because the identity column fills it.
		String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (").append("price")
				.append(",").append("qty").append(",").append("errorCode").append(",").append("reff").append(",")
				.append("pbu").append(",").append("securityID").append(",").append("side").append(",").append("status")
				.append(",").append("timeStamp").append(",").append("text").append(",").append("origReff").append(",")
				.append("quotetype").append(") values(?,?,?,?,?,?,?,?,?,?,?,?)").toString();

        if (getFactory() == null ||
                getFactory().getConn() == null) {
            throw new Exception("conn is null");
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setBigDecimal(1, rec.getPrice());
        // qty may be null, and setLong needs an unboxed value, so a missing quantity is written as
        // SQL NULL of type BIGINT.
        if (rec.getQty() != null) {
            pstmt.setLong(2, rec.getQty());
        } else {
            pstmt.setNull(2, Types.BIGINT);
        }
        pstmt.setString(3, rec.getErrorCode());
        pstmt.setString(4, rec.getReff());
        pstmt.setString(5, rec.getPbu());
        pstmt.setString(6, rec.getSecurity());
        // side is a single char, stored as a one-character string in the char(1) column, e.g. '1'
        // becomes "1".
        pstmt.setString(7, String.valueOf(rec.getSide()));
        pstmt.setInt(8, rec.getStatus());
        pstmt.setString(9, rec.getTimeStamp());
        pstmt.setString(10, rec.getText());
        pstmt.setString(11, rec.getOrigReff());
        // The entity's order type fills the quotetype column, and query() later selects only the
        // rows where it is 0.
        pstmt.setInt(12, rec.getOrderType());

        // The insert is committed on the shared connection; on an SQLException, such as a
        // duplicate (reff,pbu), the connection is rolled back and the error rethrown.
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
     * Inserts the records as one JDBC batch followed by a single commit, binding each one with the
     * same parameter order as the single insert; on failure the connection is rolled back.
     */
    @Override
    public void insert(List<IntentionOrder> recs) throws Throwable {
        // Returns without touching the database when ValidityUtil rejects the list.
        if (false == ValidityUtil.isValid(recs)) {
            return;
        }
        if (false == isConnected()) {
            connect();
		}

		String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (").append("price")
				.append(",").append("qty").append(",").append("errorCode").append(",").append("reff").append(",")
				.append("pbu").append(",").append("securityID").append(",").append("side").append(",").append("status")
				.append(",").append("timeStamp").append(",").append("text").append(",").append("origReff").append(",")
				.append("quotetype").append(") values(?,?,?,?,?,?,?,?,?,?,?,?)").toString();

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        // One prepared statement is reused: each record's values are bound and queued with
        // addBatch, so list order is batch order.
        for (IntentionOrder rec : recs) {
            pstmt.setBigDecimal(1, rec.getPrice());
            if (rec.getQty() != null) {
                pstmt.setLong(2, rec.getQty());
            } else {
                pstmt.setNull(2, Types.BIGINT);
            }
            pstmt.setString(3, rec.getErrorCode());
            pstmt.setString(4, rec.getReff());
            pstmt.setString(5, rec.getPbu());
            pstmt.setString(6, rec.getSecurity());
            pstmt.setString(7, String.valueOf(rec.getSide()));
            pstmt.setInt(8, rec.getStatus());
            pstmt.setString(9, rec.getTimeStamp());
            pstmt.setString(10, rec.getText());
            pstmt.setString(11, rec.getOrigReff());
            pstmt.setInt(12, rec.getOrderType());

            pstmt.addBatch();
        }

        try {
            pstmt.executeBatch();
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            // BatchUpdateException is caught before SQLException because it is a subclass; its
            // update counts are indexed like the batch, so position i maps back to recs.get(i).
            log.error(" failed to execute sql: " + sql + " - ", bue);
            int[] result = bue.getUpdateCounts();
            // A driver that keeps going after a failure marks the failed entries EXECUTE_FAILED.
            // For example, with three records where the second repeats an existing (reff,pbu),
            // counts of [1, EXECUTE_FAILED, 1] log recs.get(1). A driver that stops early returns
            // a shorter array, and nothing is flagged.
            for (int i = 0; i < result.length; ++i) {
                if (result[i] == Statement.EXECUTE_FAILED) { // "EXECUTE_FAILED"
                    log.error(" failed quote order: " + recs.get(i));
                }
            }
            // The failed records are logged before the connection is rolled back and the exception
            // rethrown.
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
     * Returns the rows whose quotetype is 0, lowest id first; an empty table yields an empty list,
     * never null.
     */
    @Override
    public List<IntentionOrder> query() throws Throwable {
        //-------------------------获取quotetype为0的记录------------------
		String sql = new StringBuilder().append("select *  from ").append(TABLE_NAME).append(" where ")
				.append("quotetype").append(" = ").append(0).append(" order by ").append("id")
				.append(" asc").toString();

        if (false == isConnected()) {
            connect();
        }
        Statement pstmt = getFactory().getConn().createStatement();
        // The query timeout comes from the configured transaction timeout, which JDBC reads as
        // seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<IntentionOrder> res = new ArrayList<IntentionOrder>();
        try {
            rs = pstmt.executeQuery(sql);
            while (rs.next()) {
                IntentionOrder rec = new IntentionOrder();
                rec.setPrice(rs.getBigDecimal("price"));
                // getLong turns a NULL qty into 0, so a quantity written as null reads back as 0
                // rather than null.
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                String temp = rs.getString("reff");
                // char(n) columns are padded with blanks to their width, e.g. reff "R1" comes back
                // as "R1" followed by eight spaces, hence the trim; errorCode is copied untrimmed.
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                temp = rs.getString("side");
                // An empty side maps to '0'; otherwise the first character is used.
                rec.setSide("".equals(temp) ? '0' : temp.charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                // A NULL status or quotetype reads as 0 through getInt.
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                // The entity id is not the table's identity value but the hashCode of pbu followed
                // by reff; for example, pbu "12345" and reff "R1" give "12345R1".hashCode(), which
                // is the same every time the row is read.
                rec.setId((rec.getPbu() + rec.getReff()).hashCode());

                res.add(rec);
            }
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            // closeResultSet closes the statement with the result set.
            closeResultSet(rs);
        }
        return res;
    }


    /**
     * Changes only errorCode and status of the row matched by reff and pbu and commits at once;
     * price, qty, securityID and side stay as stored.
     */
    @Override
    public boolean updateStatus(IntentionOrder rec) throws Throwable {
        String sql = new StringBuilder().append("update  ").append(TABLE_NAME).append(" set ")
                .append("errorCode").append("=?, ").append("status").append("=?  where ")
                .append("reff").append("=? and ").append("pbu").append("=? ").toString();
        if (null == rec) {
            return false;
        }
        // These checks run before connecting, so a rejected record is only logged and costs no
        // database work.
        if (!ValidityUtil.isValid(rec.getReff()) ||
                !ValidityUtil.isValid(rec.getPbu()) ||
                rec.getStatus() == 0) {
            log.error("更新状态失败：" + rec.toString());
            return false;
        }
        if (false == isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, rec.getErrorCode());
        pstmt.setInt(2, rec.getStatus());
        pstmt.setString(3, rec.getReff());
        pstmt.setString(4, rec.getPbu());

        try {
            // true reports that the update ran and was committed.
            pstmt.executeUpdate();
            getFactory().getConn().commit();
            return true;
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
     * Looks up one order by exact reff and pbu, both bound as parameters, with the same timeout as
     * the other queries.
     */
    @Override
    public IntentionOrder query(String reff, String pbuId) throws Throwable {
        final String sql = new StringBuilder().append("select * from ").
                append(TABLE_NAME).append(" where ")
                .append("reff").append("=?")
                .append(" and ").append("pbu").append("=?")
                .toString();

        if (false == isConnected()) {
            connect();
        }

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbuId);
        ResultSet rs = null;
        try {
            rs = pstmt.executeQuery();
            // No matching row gives null; only the first row is read, since the unique (reff,pbu)
            // constraint allows at most one.
            if (!rs.next()) {
                return null;
            }
            IntentionOrder rec = new IntentionOrder();

            rec.setPrice(rs.getBigDecimal("price"));
            rec.setQty(rs.getLong("qty"));
            rec.setErrorCode(rs.getString("errorCode"));
            String temp = rs.getString("reff");
            rec.setReff(temp == null ? null : temp.trim());
            temp = rs.getString("securityID");
            rec.setSecurity(temp == null ? null : temp.trim());
            rec.setSide(rs.getString("side").charAt(0));
            temp = rs.getString("pbu");
            rec.setPbu(temp == null ? null : temp.trim());
            rec.setStatus(rs.getInt("status"));
            temp = rs.getString("text");
            rec.setText(temp == null ? null : temp.trim());
            temp = rs.getString("origReff");
            rec.setOrigReff(temp == null ? null : temp.trim());
            rec.setOrderType(rs.getInt("quotetype"));
            rec.setId((rec.getPbu() + rec.getReff()).hashCode());
            return rec;
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }

    /**
     * Builds a filter query from whichever fields of param are set and returns the matches ordered
     * by id. param must not be null because its getters are read unconditionally, and when no
     * field is set every row is returned.
     */
    @Override
    public List<IntentionOrder> query(IntentionOrder param)
            throws Throwable {
        boolean hasCond = false;
        StringBuffer buf = new StringBuffer();
        // 字符串条件的绑定参数,按出现顺序
        List<String> condParams = new ArrayList<String>();
        buf.append("select * from " + TABLE_NAME);
        // status 0 and order type -1 mean no filter for those fields; WHERE is added only if at
        // least one condition follows, and hasCond decides where " and " joins the conditions.
        if (ValidityUtil.isValid(param.getSecurity())
                || ValidityUtil.isValid(param.getReff())
                || ValidityUtil.isValid(param.getPbu())
                || param.getStatus() != 0
                || param.getOrderType() != -1) {
            buf.append(" where ");
        }
        if (ValidityUtil.isValid(param.getPbu())) {
            if (hasCond) {
                buf.append(" and ");
            }
            // String conditions use placeholders, and their values go into condParams in the same
            // order, so the i-th ? receives the i-th entry.
            buf.append("pbu" + "= ?");
            condParams.add(param.getPbu());
            hasCond = true;
        }
        if (ValidityUtil.isValid(param.getSecurity())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("securityID" + "= ?");
            condParams.add(param.getSecurity());
            hasCond = true;
        }

        if (ValidityUtil.isValid(param.getReff())) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("reff" + " like ?");
            // reff is a prefix match: "R1" is bound as "R1%" and matches R1, R10, R1A and so on.
            condParams.add(param.getReff() + "%");
            hasCond = true;
        }

        if (param.getStatus() != 0) {
            if (hasCond) {
                buf.append(" and ");
            }
            // Numeric conditions are appended as literals, not bound; e.g. pbu "12345" with status
            // 2 gives select * from intention_order where pbu= ? and status = 2 Order by  id asc,
            // with only "12345" bound.
            buf.append("status" + " = " + param.getStatus() );
            hasCond = true;
        }
        if (param.getOrderType() != -1) {
            if (hasCond) {
                buf.append(" and ");
            }
            buf.append("quotetype" + " = " + param.getOrderType());
            hasCond = true;
        }
        buf.append(" Order by  " + "id" + " asc");
        String sql = buf.toString();
        if (false == isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // JDBC parameter indexes start at 1, hence i + 1.
        for (int i = 0; i < condParams.size(); i++) {
            pstmt.setString(i + 1, condParams.get(i));
        }
        ResultSet rs = null;
        List<IntentionOrder> res = new ArrayList<IntentionOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                IntentionOrder rec = new IntentionOrder();
                rec.setPrice(rs.getBigDecimal("price"));
                // Rows map as in query(), including the null qty read as 0 and the id hashed from
                // pbu and reff.
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode(rs.getString("errorCode"));
                String temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                temp = rs.getString("side");
                rec.setSide("".equals(temp) ? '0' : temp.charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                temp = rs.getString("origReff");
                rec.setOrigReff(temp == null ? null : temp.trim());
                rec.setOrderType(rs.getInt("quotetype"));
                rec.setId((rec.getPbu() + rec.getReff()).hashCode());

                res.add(rec);
            }
        } catch (SQLException e) {
            log.error("query IntentionOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
        return res;
    }


}
