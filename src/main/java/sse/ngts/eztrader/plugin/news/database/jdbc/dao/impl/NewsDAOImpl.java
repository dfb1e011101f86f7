/*
 * Stores NewsOrder records in the news_order table of the database reached through the inherited
 * factory connection. Each public method first connects if needed. Writes run one statement and
 * commit on success; on SQLException they roll back and rethrow, closing the statement in finally.
 * init must run before the other calls on a fresh database, since it creates the table and its
 * index when they are missing and otherwise calls truncate on the existing table. query trims the
 * blank padding that the fixed-width char columns add.
 */
package sse.ngts.eztrader.plugin.news.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.news.database.jdbc.dao.NewsDAO;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;

public class NewsDAOImpl extends EzTraderDAOImpl implements NewsDAO {

    private static final Logger log = Logger.getLogger(NewsDAOImpl.class);

    /**
     * Used in every statement and in init's table lookup.
     */
    private String TABLE_NAME = "news_order";

    @Override
    public void init() throws Throwable {
        boolean hasTable = false;
        if (!isConnected()) {
            connect();
        }
        List<String> tables = new ArrayList<String>();
        String[] tableTypes = { "TABLE" };
        // Column 3 of the JDBC getTables result is the table name. Catalog, schema and name
        // pattern are all null, so every table of type TABLE is listed.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while (rs.next()) {
            tables.add(rs.getString(3));
        }
        for (String table : tables) {
            // Compared ignoring case because the database may report names in a different case
            // than the one used in create.
            if (table.equalsIgnoreCase(TABLE_NAME)) {
                // An existing table is passed to the inherited truncate rather than recreated, and
                // its index is not built again. Only a newly created table gets createTableIndex.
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
     * Builds and runs CREATE INDEX news_order_INDEX_newsCategory ON news_order (newsCategory). On
     * SQLException the connection is rolled back and the error rethrown.
     */
    private void createTableIndex() throws Throwable {
        Statement pstmt = null;
        if (!isConnected()) {
            connect();
        }
        // A second check after connect turns a failed connection into an explicit exception before
        // any statement is made.
        if (!isConnected()) {
            throw new Exception("conn is null");
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE INDEX ");
            sb.append(TABLE_NAME);
            sb.append("_INDEX_");
            sb.append("newsCategory");
            sb.append(" ON ");
            sb.append(TABLE_NAME);
            sb.append(" (");
            sb.append("newsCategory");
            sb.append(")");
            String sql = sb.toString();
            pstmt = getFactory().getConn().createStatement();
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " table index");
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
     * The resulting SQL is a single CREATE TABLE in which id, char(10), is the primary key and
     * newsCategory is int. The other fields are char columns: 50 characters for title, author and
     * keyword, 600 for content and 21 for time.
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
            StringBuffer sb = new StringBuffer();
            sb.append("create table ");
            sb.append(TABLE_NAME);
            sb.append("(");
            sb.append("id");
            sb.append(" char(10),");
            sb.append("title");
            sb.append(" char(50),");
            sb.append("newsCategory");
            sb.append(" int,");
            sb.append("author");
            sb.append(" char(50),");
            sb.append("content");
            sb.append(" char(600),");
            sb.append("keyword");
            sb.append(" char(50),");
            sb.append("time");
            sb.append(" char(21),");
            sb.append(" PRIMARY KEY (");
            sb.append("id");
            sb.append("),unique (");
            sb.append("id");
            sb.append("))");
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

    @Override
    public void insert(NewsOrder order) throws Throwable {
        if (null == order) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
        String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (")
                .append("id").append(",").append("title").append(",").append("newsCategory")
                .append(",").append("author").append(",").append("content").append(",")
                .append("keyword").append(",").append("time").append(") values(?,?,?,?,?,?,?)")
                .toString();
        // Without a factory or connection the method throws instead of preparing the statement.
        if (getFactory() != null && null != getFactory().getConn()) {
            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
            if (null == pstmt) {
                throw new Exception("pstmt is null");
            }
            int i = 0;
            pstmt.setLong(++i, order.getId());
            pstmt.setString(++i, order.getTitle());
            pstmt.setInt(++i, order.getNewsCategory());
            pstmt.setString(++i, order.getAuthor());
            pstmt.setString(++i, order.getContent());
            pstmt.setString(++i, order.getKeyword());
            pstmt.setString(++i, order.getTime());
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

    @Override
    public void insert(List<NewsOrder> orders) throws Throwable {
        if (false == ValidityUtil.isValid(orders)) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
        String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (")
                .append("id").append(",").append("title").append(",").append("newsCategory")
                .append(",").append("author").append(",").append("content").append(",")
                .append("keyword").append(",").append("time").append(") values(?,?,?,?,?,?,?)")
                .toString();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        for (NewsOrder order : orders) {
            int i = 0;
            pstmt.setLong(++i, order.getId());
            pstmt.setString(++i, order.getTitle());
            pstmt.setInt(++i, order.getNewsCategory());
            pstmt.setString(++i, order.getAuthor());
            pstmt.setString(++i, order.getContent());
            pstmt.setString(++i, order.getKeyword());
            pstmt.setString(++i, order.getTime());
            pstmt.addBatch();
        }
        try {
            pstmt.executeBatch();
            getFactory().getConn().commit();
        } catch (BatchUpdateException bue) {
            log.error(" failed to execute sql: " + sql + " - ", bue);
            // Update counts line up with the list by position: for counts [1, EXECUTE_FAILED], the
            // second order, orders.get(1), is logged. A driver that stops at the first failure
            // returns fewer counts than orders, so later entries are not reported.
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

    @Override
    public List<NewsOrder> query() throws Throwable {
        String sql = new StringBuilder().append("select *  from ").append(TABLE_NAME)
                .append(" order by ").append("id").append(" asc").toString();

        if (!isConnected()) {
            connect();
        }
        Statement pstmt = getFactory().getConn().createStatement();
        // The query timeout comes from the configured transaction timeout, which JDBC takes in
        // seconds.
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        List<NewsOrder> list = new ArrayList<NewsOrder>();
        try {
            rs = pstmt.executeQuery(sql);
            while (rs.next()) {
                NewsOrder rec = new NewsOrder();
                rec.setId(rs.getLong("id"));
                String temp = rs.getString("author");
                rec.setAuthor(temp == null ? temp : temp.trim());
                temp = rs.getString("title");
                rec.setTitle(temp == null ? temp : temp.trim());
                temp = rs.getString("keyword");
                rec.setKeyword(temp == null ? temp : temp.trim());
                temp = rs.getString("content");
                rec.setContent(temp == null ? temp : temp.trim());
                rec.setNewsCategory(rs.getInt("newsCategory"));
                temp = rs.getString("time");
                rec.setTime(temp == null ? temp : temp.trim());
                list.add(rec);
            }
        } catch (SQLException e) {
            log.error("query NewsOrder error", e);
            throw e;
        } finally {
            // closeResultSet closes the statement with the result set.
            closeResultSet(rs);
        }
        return list;

    }

    @Override
    public void delete(NewsOrder newsorder) throws Throwable {
        if (null == newsorder) {
            return;
        }
        if (!isConnected()) {
            connect();
        }
        String sql = new StringBuilder().append(" delete from ").append(TABLE_NAME)
                .append(" where ").append("id").append("=?").toString();
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        if (null == pstmt) {
            throw new Exception("pstmt is null");
        }
        pstmt.setString(1, String.valueOf(newsorder.getId()));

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
