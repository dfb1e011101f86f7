/*
 * Stores quote match order records in one JDBC table, named by TABLE_NAME, using the connection
 * held by the inherited factory. init is meant to run before anything else: it connects if needed
 * and lists the tables through database metadata. It then either passes an existing table of that
 * name to the inherited truncate or creates the table, with a database-generated id and a unique
 * pair of reff and pbu. The insert methods bind fifteen columns in one fixed order; the update
 * methods change a row found by reff and pbu; the two query methods turn result rows back into
 * entities, trimming the padded char columns. Each write calls commit or rollback on the shared
 * connection itself.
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
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.QuoteMatchOrderDAO;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

/**
 * 确定报价表DAO实现
 */
public class QuoteMatchOrderDAOImpl extends EzTraderDAOImpl implements QuoteMatchOrderDAO {
    private static final Logger log = Logger.getLogger(QuoteMatchOrderDAOImpl.class);
    /**
     * Every statement in this class is built by concatenating this name; init matches it against
     * the metadata without regard to case.
     */
    private String TABLE_NAME="quote_match_order";

    @Override
    public void init() throws Throwable{
        boolean hasTable=false;
        if(!isConnected()){
            connect();
        }
        List<String> tables=new ArrayList<String>();

        String[] tableTypes = { "TABLE" };

        // With null catalog, schema and name pattern, getTables returns every table of type TABLE
        // the connection can see; column 3 of each metadata row is the table name.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null,null,
                null, tableTypes);

       while (rs.next()) {
           tables.add(rs.getString(3));
      }
        // The comparison ignores case because the database may report the name in another case
        // than the one used in the create statement.
        for(String table: tables){
            if(table.equalsIgnoreCase(TABLE_NAME)){
                // An existing table is handed to the inherited truncate and kept, so its columns
                // are not rebuilt by init.
                truncate(TABLE_NAME);
                hasTable=true;
                break;
            }
        }

        // create runs only when no listed table matched, so init never issues a second create for
        // the same name.
        if(false==hasTable){
            create();
        }

        log.info(TABLE_NAME+ " finish init ");
    }


    private void create() throws Throwable
    {

        Statement pstmt = null;

        // create reconnects on its own because it reads the connection directly; if connect still
        // leaves no connection, the exception below stops it before any SQL is built.
        if(!isConnected()){
            connect();
        }
        if(!isConnected()){
            throw new Exception("conn is null");
        }

        try{
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append("(");

             // identity(1,1) makes the database number rows from 1 in steps of 1, which is why
             // neither insert method lists the id column.
             sb.append("id").append("  int identity(1,1),");
             sb.append("pbu").append(" char(5) not null ,");

            //报价请求编号
            sb.append("reff").append(" char(10) not null ,");

            //报价编号
             sb.append("orderID").append(" char(16) ,");

            //签约客户（投资者）
             sb.append("account").append(" char(10),");

            //代码
             sb.append("securityID").append(" char(6)  not null ,");

            //买卖方向
             sb.append("side").append(" char(1) not null ,");

            //价格
             sb.append("price").append(" numeric(11,3),");

            //数量
             sb.append("qty").append(" BIGINT ,");

            //剩余数量
             sb.append("leaveQty").append(" BIGINT ,");

            //错误代码
             sb.append("errorCode").append(" char(6),");

            //订单状态
             sb.append("status").append(" int,");

            //时间戳
             sb.append("timeStamp").append(" char(21),");

            //对手方PBU
             sb.append("oppPbu").append(" char(5)  ,");

            //对手方做市商
             sb.append("oppDearler").append(" char(12)  ,");

            //文本
             sb.append("text").append(" char(50)  ,");

             // This produces the tail "PRIMARY KEY (id), unique (reff,pbu))". The unique pair is
             // the key that query(reff,pbu), update and updateStatus search by, so inserting a
             // second row with the same reff and pbu fails.
             sb.append(" PRIMARY KEY (");
             sb.append("id").append("), unique (")
                     .append("reff").append(","+"pbu"+")").append(")");
        String sql = sb.toString();
        log.debug(sql);

        pstmt = getFactory().getConn().createStatement();
        if(null==pstmt)
        {
            throw new Exception("pstmt is null");
        }

         pstmt.executeUpdate(sql );

        log.info( TABLE_NAME+ " table create");


        } catch (SQLException e) {

            // The rollback runs before the original SQLException is rethrown, so callers still see
            // the driver's error.
            getFactory().getConn().rollback();

            throw e;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * A null order is ignored without touching the connection.
     */
    @Override
    public void insert(QuoteMatchOrder order) throws Throwable {
        if (null==order) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
        // The column order here must match the parameter indexes below. The orderID column
        // receives getQuoteRefID, not an order id getter.
        StringBuilder insertsql = new StringBuilder();
        insertsql
                .append(" insert into ").append(TABLE_NAME).append(" (")

                 .append("account")
                .append(",").append("price")
                .append(",").append("qty")
                .append(",").append("leaveQty")
                 .append(",").append("errorCode")
                 .append(",").append("pbu")
                 .append(",").append("orderID")
                 .append(",").append("reff")
                 .append(",").append("securityID")
                .append(",").append("side")
                .append(",").append("status")
                .append(",").append("timeStamp")
                .append(",").append("oppPbu")
                .append(",").append("oppDearler")
                .append(",").append("text")

                .append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        String sql = insertsql.toString();
        // If the factory or its connection is missing, nothing is prepared and an exception is
        // thrown instead.
        if (getFactory() != null && null != getFactory().getConn()) {
            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }

            pstmt.setString(1, order.getAccount());
            pstmt.setBigDecimal(2, order.getPrice());
            // qty and leaveQty are read as wrapper objects; a null is bound with setNull(BIGINT),
            // because passing it to setLong would unbox it and throw a NullPointerException.
            if (order.getQty() != null) {
                pstmt.setLong(3, order.getQty());
            } else {
                pstmt.setNull(3, java.sql.Types.BIGINT);
            }

            if (order.getLeaveQty()!= null) {
                pstmt.setLong(4, order.getLeaveQty());
            } else {
                pstmt.setNull(4, java.sql.Types.BIGINT);
            }
            pstmt.setString(5, order.getErrorCode());
            pstmt.setString(6, order.getPbu());
            pstmt.setString(7, order.getQuoteRefID());
            pstmt.setString(8, order.getReff());

            pstmt.setString(9, order.getSecurity());
            // The side char becomes a one-character string to fit the char(1) column.
            pstmt.setString(10, String.valueOf(order.getSide()));
            pstmt.setInt(11, order.getStatus());
            pstmt.setString(12, order.getTimeStamp());
            pstmt.setString(13, order.getOppPbu());
            pstmt.setString(14, order.getOppDearler());
            pstmt.setString(15, order.getText());
            try {
                 // The row is committed as soon as it is written, so each call forms its own
                 // transaction.
                 pstmt.executeUpdate();
                 getFactory().getConn().commit();

            } catch (SQLException se) {
                // The failing SQL is logged and the connection rolled back before the exception is
                // passed on.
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
     * Nothing happens when ValidityUtil rejects the list.
     */
    @Override
    public void insert(List<QuoteMatchOrder> orders) throws Throwable {
        if (false==ValidityUtil.isValid(orders))
            return;

        if (!isConnected()) {

            connect();
        }


        StringBuilder insertsql = new StringBuilder();

        // The column list and placeholders are the same as in the single insert, so both methods
        // write rows of the same shape.
        insertsql
                .append(" insert into ").append(TABLE_NAME).append(" (")

                .append("account")
                .append(",").append("price")
                .append(",").append("qty")
                .append(",").append("leaveQty")
                .append(",").append("errorCode")
                .append(",").append("pbu")
                .append(",").append("orderID")
                .append(",").append("reff")
                .append(",").append("securityID")
                .append(",").append("side")
                .append(",").append("status")
                .append(",").append("timeStamp")
                .append(",").append("oppPbu")
                .append(",").append("oppDearler")
                .append(",").append("text")

                .append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        String sql = insertsql.toString();


        if (getFactory() != null && null != getFactory().getConn()) {
            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            // Each order is bound to the same fifteen indexes and queued with addBatch, so the
            // whole list is sent with one executeBatch.
            for (QuoteMatchOrder order : orders) {


                pstmt.setString(1, order.getAccount());
                pstmt.setBigDecimal(2, order.getPrice());
                if (order.getQty() != null) {
                    pstmt.setLong(3, order.getQty());
                } else {
                    pstmt.setNull(3, java.sql.Types.BIGINT);
                }

                if (order.getLeaveQty()!= null) {
                    pstmt.setLong(4, order.getLeaveQty());
                } else {
                    pstmt.setNull(4, java.sql.Types.BIGINT);
                }
                pstmt.setString(5, order.getErrorCode());
                pstmt.setString(6, order.getPbu());
                pstmt.setString(7, order.getQuoteRefID());
                pstmt.setString(8, order.getReff());

                pstmt.setString(9, order.getSecurity());
                pstmt.setString(10, String.valueOf(order.getSide()));
                pstmt.setInt(11, order.getStatus());
                pstmt.setString(12, order.getTimeStamp());
                pstmt.setString(13, order.getOppPbu());
                pstmt.setString(14, order.getOppDearler());
                pstmt.setString(15, order.getText());

                pstmt.addBatch();
            }

            try {
                // The single commit covers every row in the batch; on any failure the rollback
                // below undoes the rows already written.
                pstmt.executeBatch();

                getFactory().getConn().commit();
            } catch (BatchUpdateException bue) {
                log.error(" failed to execute sql: " + sql + " - ", bue);

                // Update count i belongs to orders.get(i), because batches run in the order they
                // were added. For example, counts {1, EXECUTE_FAILED, 1} log only orders.get(1). A
                // driver that stops at the first failure returns a shorter array, and only the
                // entries present are checked.
                int[] result = bue.getUpdateCounts();

                for (int i = 0; i < result.length; i++) {
                    if (result[i] == Statement.EXECUTE_FAILED) {
                        log.error(" failed  order: " + orders.get(i));
                    }
                }

                getFactory().getConn().rollback();

                // The BatchUpdateException is rethrown after rollback; the broader SQLException
                // catch below handles failures that carry no update counts.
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
        } else {

            throw new Exception("conn is null");
        }
    }

    /**
     * Returns the row for the given reff and pbu, or null when none exists; the unique constraint
     * allows at most one such row.
     */
    @Override
    public QuoteMatchOrder query(String reff,String pbu) throws Throwable {
        StringBuilder insertsql = new StringBuilder();
        insertsql.append("select * from ").append(TABLE_NAME).append(" where ")

                 .append("reff").append("=? and ")
                .append("pbu").append("=?")

                ;
        String sql = insertsql.toString();
        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        // setQueryTimeout takes seconds, so the configured transaction timeout is applied here as
        // a number of seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, reff);
        pstmt.setString(2, pbu);
        ResultSet rs = null;
        try {
            rs = pstmt.executeQuery();

            if(!rs.next()){
                return null;
            }else{
                QuoteMatchOrder rec = new QuoteMatchOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                // getLong returns 0 for SQL NULL, so a qty or leaveQty that was stored as null
                // comes back as 0, not null.
                rec.setQty(rs.getLong("qty"));
                rec.setLeaveQty(rs.getLong("leaveQty"));
                rec.setErrorCode((rs.getString("errorCode")));
                rec.setId(rs.getInt("id"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                // side is declared not null in the table, so charAt(0) reads the one stored
                // character.
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                temp = rs.getString("oppDearler");
                rec.setOppDearler(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                // The orderID and timeStamp columns are not copied into the returned record.
                rec.setText(temp == null ? null : temp.trim());
                return rec;
            }
        } catch (SQLException e) {
            log.error("query QuoteOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }


    /**
     * Sets errorCode and status on the row keyed by reff and pbu. It returns true after commit
     * even when no row matched, since the update count is not checked.
     */
    @Override
    public boolean updateStatus(QuoteMatchOrder order) throws Throwable
    {
        StringBuilder sql = new StringBuilder();

        sql.append("update  ").append(TABLE_NAME)
                .append(" set ").append("errorCode").append("=?, ")
                .append("status").append("=?  ")
                .append("where ")
                .append("reff").append("=? and ")
                .append("pbu").append("=? ");

        String updateSql = sql.toString();
        if (order == null )
            return false;
        // A status of 0 is refused along with a missing reff or pbu; the query by example below
        // uses 0 to mean "no status filter".
        if(false==ValidityUtil.isValid(order.getReff())||false==ValidityUtil.isValid(order.getPbu()) || 0 == order.getStatus()){
            log.error("更新状态失败："+order.toString());
            return false;
        }
        if (!isConnected())
            connect();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(updateSql);

        if(null==pstmt)
        {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, order.getErrorCode());
        pstmt.setInt(2, order.getStatus() );


        pstmt.setString(3, order.getReff());
         pstmt.setString(4, order.getPbu());
        try {
            pstmt.executeUpdate();
            getFactory().getConn().commit();
            return true;
        } catch (SQLException se) {
            log.error(" failed to execute sql: " + updateSql + " - ", se);
            getFactory().getConn().rollback();
            throw se;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Sets status and leaveQty on the row keyed by reff and pbu. It returns false both for
     * rejected input and when the update count is 0, meaning no row had that key.
     */
    @Override
    public boolean update(QuoteMatchOrder order) throws Throwable
    {

        StringBuilder sql = new StringBuilder();

        sql.append("update  ").append(TABLE_NAME)
                .append(" set ").append("status").append("=?,")
                .append("leaveQty").append("=?  ")
                .append("where ")
                .append("reff").append("=? and ")
                .append("pbu").append("=? ");


        String updateSql = sql.toString();
        if (order == null)
            return false;
        // leaveQty must be non-null because it is bound with setLong, which needs a primitive
        // value.
        if(0==order.getStatus() || false==ValidityUtil.isValid(order.getReff())
                ||false==ValidityUtil.isValid(order.getPbu()) || null==order.getLeaveQty()){
            log.error("更新确定报价表信息失败："+order.toString());
            return false;
        }
        if (!isConnected())
            connect();
        PreparedStatement pstmt = null;
        try {
            pstmt = getFactory().getConn().prepareStatement(updateSql);
            pstmt.setInt(1, order.getStatus() );
            pstmt.setLong(2, order.getLeaveQty());
            pstmt.setString(3, order.getReff());
            pstmt.setString(4, order.getPbu());

            int count=pstmt.executeUpdate();
           getFactory().getConn().commit();
            return count!=0;

        } catch (SQLException se) {
            log.error(" failed to execute sql: " + updateSql + " - ", se);
           getFactory().getConn().rollback();
            throw se;
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Builds a filter from the fields of the example order that are set, joins them with "and",
     * and returns matching rows in id order. An example with no fields set returns the whole
     * table.
     */
    @Override
    public List<QuoteMatchOrder> query(QuoteMatchOrder order) throws Throwable {
       boolean hasCond=false;
        StringBuffer buf = new StringBuffer();
        // values bound to the placeholders, in order of appearance
        List<String> params = new ArrayList<String>();
        buf.append("select * from "+TABLE_NAME);

        // "where" is added only when at least one of the conditions below will be added, so the
        // WHERE clause is never left empty.
        if(ValidityUtil.isValid(order.getAccount())||ValidityUtil.isValid(order.getPbu())
                ||ValidityUtil.isValid(order.getSecurity())||ValidityUtil.isValid(order.getReff())
                ||order.getStatus()!=0
                ){
            buf.append(" where ");
        }

        if(ValidityUtil.isValid(order.getAccount())){
            buf.append("account"+ "= ?");
            params.add(order.getAccount());
            hasCond=true;
        }
        if(ValidityUtil.isValid(order.getPbu())){
            if(hasCond){
                buf.append(" and ");
            }
            buf.append("pbu"+ "= ?");
            params.add(order.getPbu());
            hasCond=true;
        }
        if(ValidityUtil.isValid(order.getSecurity())){
            if(hasCond){
                buf.append(" and ");
            }
            buf.append("securityID"+ "= ?");
            params.add(order.getSecurity());
            hasCond=true;
        }
        if(ValidityUtil.isValid(order.getReff())){
            if(hasCond){
                buf.append(" and ");
            }
            // reff is a prefix match. For example, reff "Q12" binds "Q12%", which matches a stored
            // "Q12345678 " because char columns keep their padding.
            buf.append("reff"+ " like ?");
            params.add(order.getReff()+"%");
            hasCond=true;
        }
        if(order.getStatus()!=0){
            if(true==hasCond){
                buf.append(" and ");
            }
            // status is written into the SQL as a number, not as a placeholder, so params holds
            // only strings and its indexes stay in line with the question marks. For example,
            // account plus status 2 gives "... where account= ? and status = 2 Order by  id asc".
            buf.append("status"+ " = "+order.getStatus());

        }

        // id comes from the identity column, so ascending id returns rows in the order they were
        // inserted.
        buf.append(" Order by  "+ "id"+" asc");
        String sql = buf.toString();
        if (!isConnected()) {
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // JDBC parameter indexes start at 1, so params.get(i) fills placeholder i + 1.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }
        ResultSet rs = null;
        List<QuoteMatchOrder> list=new ArrayList<QuoteMatchOrder>();
        try {
            rs = pstmt.executeQuery();
            while (rs.next()) {
                QuoteMatchOrder rec = new QuoteMatchOrder();
                String temp = rs.getString("account");
                rec.setAccount(temp == null ? null : temp.trim());
                rec.setPrice(rs.getBigDecimal("price"));
                // Unlike query(reff,pbu), this mapping does not set leaveQty; qty still reads SQL
                // NULL as 0.
                rec.setQty(rs.getLong("qty"));
                rec.setErrorCode((rs.getString("errorCode")));
                rec.setId(rs.getInt("id"));
                temp = rs.getString("reff");
                rec.setReff(temp == null ? null : temp.trim());
                temp = rs.getString("securityID");
                rec.setSecurity(temp == null ? null : temp.trim());
                rec.setSide(rs.getString("side").charAt(0));
                temp = rs.getString("pbu");
                rec.setPbu(temp == null ? null : temp.trim());
                rec.setStatus(rs.getInt("status"));
                temp = rs.getString("oppPbu");
                rec.setOppPbu(temp == null ? null : temp.trim());
                temp = rs.getString("oppDearler");
               rec.setOppDearler(temp == null ? null : temp.trim());
                temp = rs.getString("text");
                rec.setText(temp == null ? null : temp.trim());
                list.add(rec);
            }
            // When no row matches, the result is an empty list, not null.
            return list;
        } catch (SQLException e) {
            log.error("query QuoteOrder error", e);
            throw e;
        } finally {
            closeResultSet(rs);
        }
    }


}
