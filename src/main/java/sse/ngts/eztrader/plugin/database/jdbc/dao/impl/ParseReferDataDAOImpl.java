/*
 * Reads every row of the broker's general reference table and maps each one to a ReferData. The
 * table name comes from the broker database configuration under the key ReferenceTable. A row that
 * fails to map is reported as a database-error event and skipped instead of ending the read.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ParseReferDataDAO;

public class ParseReferDataDAOImpl extends EzTraderDAOImpl implements ParseReferDataDAO{
    private static final Logger log = Logger.getLogger(ParseReferDataDAOImpl.class);

    /***
     * 查询参考数据表
     * @throws Throwable
     */
    @Override
    public List<ReferData> query() throws Throwable {
        PreparedStatement pstmt=null;
        // If no name is configured, the read stops with an exception before any connection is
        // made.
        String referTable = getFactory().getBrokerDbConn().getTableName("ReferenceTable");
        if(referTable==null)
            throw new Exception("通用参考数据表名为空, 请检查配置文件！");
        String sql= " select " +
                "recordid, " +
                "tablidcod, " +
                "text, " +
                "bizdate, " +
                "recordtimestamp " +
                "from "
                +referTable;

        if(!isConnected()){
            connect();
        }
        pstmt=getFactory().getConn().prepareStatement(sql);
        ResultSet rs=null;
        List<ReferData> list=new ArrayList<ReferData>();
        try{
            rs=pstmt.executeQuery();
            // The per-row catch keeps one bad row from aborting the read: its message is logged,
            // an EID_DATABASE_ERR event carrying the text is fired on the shared chain, and the
            // loop moves on, so the list may hold fewer rows than the table.
            while(rs.next()){
                try{
                    ReferData referData=new ReferData();
                    referData.setRecordid(rs.getInt("recordid"));
                    referData.setTablIdCod(rs.getString("tablidcod"));
                    referData.setText(rs.getString("text"));
                    referData.setBizdate(rs.getString("bizdate"));
                    referData.setRecordtimestamp(rs.getString("recordtimestamp"));
                    list.add(referData);
                }catch(Exception e){
                    String errMsg = "获取参考数据表出错：" + e.getMessage();
                    log.info(errMsg);
                    //发送错误事件
                    Event event = new SimpleEvent(EzTraderEID.EID_DATABASE_ERR, null, null, errMsg);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                }
            }
        }catch(SQLException e){
            throw e;
        }finally {
            closeResultSet(rs);
        }
        return list;
    }
}
