/*
 * Keeps a local instrument_rate table of rate values keyed by rate type and a begin and end date
 * range. init truncates an existing table or creates a new one, insert commits one row per call,
 * and query filters by rate type and date bounds. Connections open on demand through the inherited
 * isConnected and connect, and all work goes through the factory's single connection.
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
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;
import sse.ngts.eztrader.plugin.database.jdbc.dao.InstrumentRateDAO;

public class InstrumentRateDAOImpl extends EzTraderDAOImpl implements InstrumentRateDAO {
    private static final Logger log = Logger.getLogger(InstrumentRateDAOImpl.class);

    //表名
    private String TABLE_NAME = "instrument_rate";

    /***
     * 初始化创建表
     * @throws Throwable
     */
    @Override
    public void init() throws Throwable {
        // Becomes true once metadata shows the table, which steers init to truncate instead of
        // create.
        boolean  hasTable=false;
        //创建表
        if(!isConnected()){
            connect();
        }
        List<String> tables = new ArrayList<String>();
        String[] tableTypes = {"TABLE"};
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while(rs.next()){
            tables.add(rs.getString(3));

        }
        for(String table:tables){
            // Case-insensitive, so metadata that reports INSTRUMENT_RATE still matches.
            if(table.equalsIgnoreCase(TABLE_NAME)){
                truncate(TABLE_NAME);
                hasTable=true;
                break;
            }
        }
        if(!hasTable){
            create();
        }
        getFactory().getConn().commit();
        log.info(TABLE_NAME + " table init");
    }
    /***
     *根据表名创建一个表
     * @throws Throwable
     */
    private void create() throws Throwable {
        Statement pstmt=null;
        try{
            StringBuffer sb=new StringBuffer();
            sb.append("create table  "+TABLE_NAME);
            sb.append("( ");
            sb.append("rateType");sb.append("    char(10)  not null,");
            sb.append("beginDate");sb.append("    char(8)   not null,");
            sb.append("endDate");sb.append("    char(8)   not null,");
            sb.append("rateValue");sb.append("     numeric(11, 5),");
            // The key spans rateType, beginDate and endDate, so one type may hold many rows as
            // long as each date range differs; inserting an identical triple fails.
            sb.append("    PRIMARY KEY (rateType,beginDate,endDate)");
            sb.append(")");

            if(!isConnected()){
                connect();
            }
            String sql=sb.toString();
            log.debug(sql);
            pstmt = getFactory().getConn().createStatement();
            pstmt.executeUpdate(sql);
            log.info(TABLE_NAME+" create");
        }catch(Throwable e){
            throw e;
        }finally{
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /***
     * 添加一条数据
     * @param instrumentRate 数据实体
     * @throws Throwable
     */
    @Override
    public void insert(InstrumentRate instrumentRate) throws Throwable {
        PreparedStatement pstmt=null;
        try{
            String sql=new StringBuilder("insert into ").append(TABLE_NAME).append(" (").
                    append("rateType").append(",").
                    append("beginDate").append(",").
                    append("endDate").append(",").
                    append("rateValue").
                    append(") values(?,?,?,?)").toString();
            if(!isConnected()){
                connect();
            }
            pstmt = getFactory().getConn().prepareStatement(sql);
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

            // rateType is bound with setInt while the two dates go in as text; the parameter order
            // must match the column list above.
            pstmt.setInt(1,instrumentRate.getRateType());
            pstmt.setString(2,instrumentRate.getBeginDate());
            pstmt.setString(3,instrumentRate.getEndDate());
            pstmt.setBigDecimal(4,instrumentRate.getRateValue());
            pstmt.executeUpdate();
            getFactory().getConn().commit();
        }catch (Throwable e) {
            // Any failure rolls back the single-row transaction and is rethrown.
            getFactory().getConn().rollback();
            throw e;
        }finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }
    /***
     * 按条件查询
     * @throws Throwable
     */
    @Override
    public List<InstrumentRate> query(InstrumentRate instrumentRate) throws Throwable {
        boolean hasCond = false;
        List<String> params = new ArrayList<String>();
        StringBuffer buf = new StringBuffer();
        buf.append("select * from " + TABLE_NAME);
        // A null argument skips every filter and returns the whole table.
        if(instrumentRate!=null) {
            // A rateType of -1 means no type filter. Example: rateType 3 with beginDate B and no
            // endDate gives where rateType= ? and beginDate>= ? with params [3, B]; with only
            // beginDate set, the clause is just where beginDate>= ?.
            if (instrumentRate.getRateType() != -1 || ValidityUtil.isValid(instrumentRate.getBeginDate()) || ValidityUtil.isValid(instrumentRate.getEndDate()))
                buf.append(" where ");
            //rateType
            if (instrumentRate.getRateType() != -1) {
                buf.append("rateType= ?");
                params.add(String.valueOf(instrumentRate.getRateType()));
                hasCond = true;
            }
            //beginDate
            if (ValidityUtil.isValid(instrumentRate.getBeginDate())) {
                if (hasCond)
                    buf.append(" and ");
                // The two bounds keep rows whose range lies inside the requested window: beginDate
                // at or after the given start and endDate at or before the given end, both
                // compared as char(8) text.
                buf.append("beginDate>= ?");
                params.add(instrumentRate.getBeginDate());
                hasCond = true;
            }

            //endDate
            if (ValidityUtil.isValid(instrumentRate.getEndDate())) {
                if (hasCond)
                    buf.append(" and ");
                buf.append("endDate<= ?");
                // hasCond is not updated here because this is the last condition.
                params.add(instrumentRate.getEndDate());
            }
        }
        //排序
        buf.append(" Order by  " + "rateType" + " asc");
        //查询
        String sql = buf.toString();
        if(!isConnected()){
            connect();
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        for (int i = 0; i < params.size(); i++) {
            // Every parameter, the rate type included, is bound as a string, with the type as its
            // decimal text.
            pstmt.setString(i + 1, params.get(i));
        }
        ResultSet rs = null;
        ArrayList<InstrumentRate> list = new ArrayList<InstrumentRate>();
        try {
            try {
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    InstrumentRate rec = new InstrumentRate();

                    rec.setBeginDate(rs.getString("beginDate"));
                    rec.setEndDate(rs.getString("endDate"));
                    // rateType is read back with getInt, and a NULL rateValue stays null because
                    // getBigDecimal returns null for it.
                    rec.setRateType(rs.getInt("rateType"));
                    rec.setRateValue(rs.getBigDecimal("rateValue"));
                    list.add(rec);
                }
            } catch (SQLException e) {
                log.error("query " + TABLE_NAME + " error", e);
                throw e;
            }
        } finally {
            closeResultSet(rs);
        }
        return list;
    }
}
