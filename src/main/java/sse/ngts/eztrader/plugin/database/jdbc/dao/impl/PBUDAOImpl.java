/*
 * Keeps a local pbu table that maps each PBU code to a dealer id. init truncates or creates the
 * table, insert commits one mapping per call, and query returns every mapping sorted by code.
 * Connections open on demand through the inherited isConnected and connect.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.PBU;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PBUDAO;

public class PBUDAOImpl extends EzTraderDAOImpl implements PBUDAO {
    private static final Logger log = Logger.getLogger(PBUDAOImpl.class);

    private String TABLE_NAME="pbu";

    @Override
    public void init() throws Throwable {
        boolean  hasTable=false;
        if(!isConnected()){
            connect();
        }
        List<String> tables = new ArrayList<>();
        String[] tableTypes = {"TABLE"};
        ResultSet rs = getFactory().getConn().getMetaData().getTables(null, null, null, tableTypes);
        while(rs.next()){
            tables.add(rs.getString(3));
        }
        for(String table:tables){
            // Matched ignoring case; an existing table is passed to truncate and is not recreated.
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
        log.info(TABLE_NAME+" init");
    }

    private void create() throws Throwable{
        Statement pstmt=null;
        try{
            StringBuffer sb=new StringBuffer();
            sb.append("create table  "+TABLE_NAME);
            sb.append("( ");
            sb.append("pbu");sb.append("    char(5)   not null,");
            sb.append("dealerId");sb.append("    char(12)  not null,");
            // pbu alone is the key, so each PBU maps to one dealerId, and a second insert for the
            // same code fails and is rolled back.
            sb.append("    PRIMARY KEY (pbu)");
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

    @Override
    public void insert(PBU pbu) throws Throwable {
        PreparedStatement pstmt=null;
        try{
            String sql=new StringBuilder("insert into ").append(TABLE_NAME).append("(").
                    append("pbu").append(",").
                    append("dealerId").append(") values(?,?)").toString();
            if(!isConnected()){
                connect();
            }
            pstmt = getFactory().getConn().prepareStatement(sql);
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

            pstmt.setString(1,pbu.getPbu());
            pstmt.setString(2,pbu.getDealerId());
            pstmt.executeUpdate();
            // Commits per row; on failure the catch below rolls back and rethrows.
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
    public List<PBU> query() throws Throwable {
        String sql=new StringBuilder("select * from ").append(TABLE_NAME)
                .append(" Order by  ").append("pbu").append(" asc").toString();
        if(!isConnected()){
            connect();
        }
        // A plain Statement is enough here because the query takes no parameters.
        Statement pstmt = getFactory().getConn().createStatement();
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        ResultSet rs = null;
        ArrayList<PBU> list = new ArrayList<>();
        try {
            try {
                rs = pstmt.executeQuery(sql);
                while (rs.next()) {
                    PBU rec = new PBU();
                    rec.setDealerId(rs.getString("dealerId"));
                    rec.setPbu(rs.getString("pbu"));
                    list.add(rec);
                }
            } catch (SQLException e) {
                log.error("query " + TABLE_NAME + " error", e);
                throw e;
            }
        } finally {
            closeResultSet(rs);
        }
        // The list is empty when the table has no rows; otherwise it is in ascending pbu order.
        return list;
    }

}
