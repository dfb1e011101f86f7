/*
 * Keeps a local instruments table of bond and security reference fields. init prepares the table,
 * insert writes one Instrument per call and commits it, and query reads rows back filtered by code
 * and sub-type. All three connect on demand through the inherited isConnected and connect, then
 * work on the factory's single connection. init must run before insert or query, because the
 * private create is called only from init.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.database.jdbc.dao.InstrumentDAO;

public class InstrumentDAOImpl extends EzTraderDAOImpl implements InstrumentDAO {
    private static final Logger log = Logger.getLogger(InstrumentDAOImpl.class);

    //表名
    private String TABLE_NAME = "instruments";

    /***
     * 初始化创建表
     * @throws Throwable
     */
    @Override
    public void init() throws Throwable {
        // Set once a table with this name is found, so create runs only when the database has
        // none.
        boolean  hasTable=false;
        //创建表
        if(!isConnected()){
            connect();
        }
        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        // Lists every table visible to the connection across all catalogs and schemas; column 3 of
        // each metadata row is the table name.
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while(rs.next()){
            tables.add(rs.getString(3));

        }
        for(String table:tables){
            // Compared ignoring case so a name the database reports as INSTRUMENTS still matches;
            // on a match the existing table is passed to truncate rather than recreated, and the
            // loop stops.
            if(table.equalsIgnoreCase(TABLE_NAME)){
                truncate(TABLE_NAME);
                hasTable=true;
                break;
            }
        }
        if(!hasTable){
            create();
        }
        // Commits the truncate or create on the shared connection before any insert runs.
        getFactory().getConn().commit();
        log.info(TABLE_NAME + " table init");
    }
    /**
     * Builds and runs the CREATE TABLE statement. instId is the char(6) primary key, so a later
     * insert that repeats a code fails. Dates are stored as char(8) text and timeStamp as char(21)
     * text. Errors reach the caller after the statement is closed.
     */
    private void create() throws Throwable {
        Statement pstmt=null;
        try{
            StringBuffer sb=new StringBuffer();
            sb.append("create table  "+TABLE_NAME);
            sb.append("( ");
            sb.append("instId");sb.append("     char(6)   not null ,");
            sb.append("shortName");sb.append("     char(30)     ,   ");
            sb.append("instrSubType");sb.append("     char(3),");
            sb.append("bondParValue");sb.append("     numeric(11, 3),");
            sb.append("bondIssueWay");sb.append("     char(1),");
            sb.append("interestType");sb.append("     char(1),");
            sb.append("couponRate");sb.append("     numeric(11, 4),");
            sb.append("floatingRateType");sb.append("     int,");
            sb.append("floatingInterestSpread");sb.append("     numeric(11, 4),");
            sb.append("accruedInterest");sb.append("     numeric(11, 8),");
            sb.append("issueBeginDate");sb.append("     char(8)     ,  ");
            sb.append("maturityDate");sb.append("     char(8)     ,  ");
            sb.append("couponFrequency");sb.append("     char(1),");
            sb.append("timeStamp");sb.append("    char(21) ,");
            sb.append("status");sb.append("     char(1),");
            sb.append("delistingDate");sb.append("     char(8)    ,");
            sb.append("    PRIMARY KEY (instId)");
            sb.append(")");

            if(!isConnected()){
                connect();
            }
            String sql=sb.toString();
            log.debug(sql);
            pstmt = getFactory().getConn().createStatement();
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME + " created.");
        }catch(Throwable e){
            throw e;
        }finally{
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    @Override
    public void insert(Instrument instrument) throws Throwable {
        PreparedStatement pstmt=null;
        try{
            // The column list and the sixteen placeholders must stay in the same order as the
            // setter indices below; adding a column means extending all three together.
            String sql=new StringBuilder(" insert into  ").
                    append(TABLE_NAME).append(" (").
                    append("instId").append(",").
                    append("shortName").append(",").
                    append("instrSubType").append(",").
                    append("bondParValue").append(",").
                    append("bondIssueWay").append(",").
                    append("interestType").append(",").
                    append("couponRate").append(",").
                    append("floatingRateType").append(",").
                    append("floatingInterestSpread").append(",").
                    append("accruedInterest").append(",").
                    append("issueBeginDate").append(",").
                    append("maturityDate").append(",").
                    append("couponFrequency").append(",").
                    append("timeStamp").append(",").
                    append("status").append(" , ").
                    append("delistingDate").
                    append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

            if(!isConnected()){
                connect();
            }
            pstmt = getFactory().getConn().prepareStatement(sql);
            // The timeout comes from the configured transaction timeout, which JDBC reads as
            // seconds.
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

            pstmt.setString(1, instrument.getInstId());
            pstmt.setString(2, instrument.getShortName());
            pstmt.setString(3,instrument.getInstrSubType());
            pstmt.setBigDecimal(4, instrument.getBondParValue());
            pstmt.setString(5, instrument.getBondIssueWay());
            pstmt.setString(6, instrument.getInterestType());
            pstmt.setBigDecimal(7,instrument.getCouponRate());
            // floatingRateType is bound as a plain int, unlike the BigDecimal and string fields
            // around it.
            pstmt.setInt(8,instrument.getFloatingRateType());
            pstmt.setBigDecimal(9,instrument.getFloatingInterestSpread());
            pstmt.setBigDecimal(10,instrument.getAccruedInterest());
            pstmt.setString(11,instrument.getIssueBeginDate());
            pstmt.setString(12,instrument.getMaturityDate());
            pstmt.setString(13,instrument.getCouponFrequency());
            pstmt.setString(14,instrument.getTimeStamp());
            pstmt.setString(15,instrument.getStatus());
            pstmt.setString(16,instrument.getDelistingDate());
            pstmt.executeUpdate();
            // Each insert is its own transaction: success commits one row, and any Throwable, such
            // as a duplicate instId, rolls back and is rethrown to the caller.
            getFactory().getConn().commit();
        }catch (Throwable e) {
            getFactory().getConn().rollback();
            throw e;
        }finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    @Override
    public List<Instrument> query(Instrument instrument) throws Throwable {
        // Records whether a condition was already written, so the second one gets an and prefix.
        boolean hasCond = false;
        List<String> params = new ArrayList<String>();
        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + TABLE_NAME);
        // A field counts as a filter only when ValidityUtil.isValid accepts it. Example: instId
        // 123456 with no sub-type gives select * from instruments where instId= ? Order by  instId
        // asc with params [123456]; both set gives where instId= ? and instrSubType= ?; neither
        // gives all rows with no where clause.
        if(ValidityUtil.isValid(instrument.getInstId())||ValidityUtil.isValid(instrument.getInstrSubType()))
            buf.append(" where ");
        //instId
        if(ValidityUtil.isValid(instrument.getInstId())){
            buf.append("instId= ?");
            params.add(instrument.getInstId());
            hasCond = true;
        }
        if(ValidityUtil.isValid(instrument.getInstrSubType())){
            if(hasCond)
                buf.append(" and ");
            buf.append("instrSubType= ?");
            params.add(instrument.getInstrSubType());
            hasCond = true;
        }


        //排序
        buf.append(" Order by  " + "instId" + " asc");
        //查询
        String sql = buf.toString();
        if(!isConnected()){
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        // Placeholders are bound as strings in the order their conditions were appended, using
        // JDBC's 1-based indices.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setString(i + 1, params.get(i));
        }
        ResultSet rs = null;
        ArrayList<Instrument> list = new ArrayList<Instrument>();
        try {
            try {
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    Instrument rec = new Instrument();


                    String temp = rs.getString("instId");
                    // char columns come back padded with trailing spaces, so each string is
                    // trimmed, while a SQL NULL stays null.
                    rec.setInstId(temp == null ? null : temp.trim());

                    temp=rs.getString("shortName");
                    rec.setShortName(temp==null?null:temp.trim());

                    temp=rs.getString("instrSubType");
                    temp=(temp==null?null:temp.trim());
                    rec.setInstrSubType(temp);
                    // The sub-type name is looked up in CacheZone from the trimmed code, so the
                    // trim has to happen first or the padded code would be looked up.
                    String typeName= CacheZone.getInstrumentTypeName(temp);
                    rec.setInstrSubTypeName(typeName);

                    rec.setBondParValue(rs.getBigDecimal("bondParValue"));

                    temp=rs.getString("bondIssueWay");
                    rec.setBondIssueWay(temp==null?null:temp.trim());

                    temp=rs.getString("interestType");
                    rec.setInterestType(temp==null?null:temp.trim());

                    rec.setCouponRate(rs.getBigDecimal("couponRate"));

                    temp=rs.getString("couponFrequency");
                    rec.setCouponFrequency(temp==null?null:temp.trim());

                    // getInt returns 0 for a SQL NULL, so an unset floatingRateType reads back as
                    // 0.
                    rec.setFloatingRateType(rs.getInt("floatingRateType"));

                    rec.setFloatingInterestSpread(rs.getBigDecimal("floatingInterestSpread"));

                    rec.setAccruedInterest(rs.getBigDecimal("accruedInterest"));

                    temp=rs.getString("issueBeginDate");
                    rec.setIssueBeginDate(temp==null?null:temp.trim());

                    temp=rs.getString("maturityDate");
                    rec.setMaturityDate(temp==null?null:temp.trim());

                    temp=rs.getString("timeStamp");
                    rec.setTimeStamp(temp==null?null:temp.trim());

                    temp=rs.getString("status");
                    rec.setStatus(temp==null?null:temp.trim());

                    temp=rs.getString("delistingDate");
                    rec.setDelistingDate(temp==null?null:temp.trim());

                    list.add(rec);
                }
            } catch (SQLException e) {
                log.error("query " + TABLE_NAME + " error", e);
                throw e;
            }
        } finally {
            // closeResultSet closes the statement with the result set.
            closeResultSet(rs);
        }
        // The list is empty when nothing matches; rows arrive in ascending instId order.
        return list;
    }
}
