/*
 * Reads and writes rows of the request/response table, whose physical name comes from the broker
 * connection's lookup of "ReqRespTable", and maps each row into a ReqResp. Every method builds its
 * SQL with that table name, connects on demand through the inherited isConnected/connect pair, and
 * prepares its statement on the factory's shared connection. Every reader applies the configured
 * transaction timeout and releases its cursor through closeResultSet in a finally block. The
 * aggregate readers return 0 when nothing matches. The one writer commits on success and rolls
 * back before rethrowing on failure. Lookups filter by reqid (passed in as bizType), by a window
 * of reqnum values, by localrespnum, or by the pair of reff and pbu.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.StringUtil;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;

/**
 * Connection handling (getFactory, isConnected, connect, closeResultSet) comes from
 * EzTraderDAOImpl. The class keeps no state of its own besides the logger.
 */
public class ReqRespDAOImpl extends EzTraderDAOImpl implements ReqRespDAO {

	private static final Logger log = Logger .getLogger(ReqRespDAOImpl.class);
	
	/**
	 * Returns the highest reqnum stored for one reqid. With no matching row, MAX yields one row
	 * holding SQL NULL, which getInt reads as 0, so that case and an empty result both return 0.
	 * For example, rows with reqnum 3, 7 and 12 under the reqid give 12. The value is read with
	 * getInt and widened to long.
	 */
	@Override
	public long getMaxReqNum(String bizType) throws Throwable {
	    
	    String sql = new StringBuilder()
            .append ("select max(").append("reqnum")
            .append (") from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
            .append (" where ").append("reqid").append ("=? ")
            .toString();
	    
        // Connects on demand. The check that follows turns a connect that left no connection into
        // an explicit exception instead of a NullPointerException at prepareStatement.
        if (!isConnected()) connect();
        if (null == getFactory() || null == getFactory().getConn())
        {
            throw new Exception("conn is null");
        }
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		if (null == pstmt)
		{
			throw new Exception("pstmt is null");
		}

        ResultSet rs = null;
		try
		{
			// JDBC reads this timeout in seconds. It comes from the shared config, so every read
			// in this class uses the same limit.
			pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
			pstmt.setString(1, bizType);
			rs = pstmt.executeQuery();

			if (!rs.next()) return 0L;
            return rs.getInt(1);
		}
		catch (SQLException e)
		{
			// The error is logged and then rethrown so the caller still sees the SQLException. The
			// finally block runs on both the success path and the error path.
			log.error("getMaxReqNum",e);
			throw e;
		}finally{
		    // closeResultSet closes the statement with the result set.
		    closeResultSet(rs);
		}
	}
	
	/**
	 * Runs the same aggregate over every reqid, giving the highest reqnum in the whole table. An
	 * empty table gives 0 through the NULL-to-0 read of getInt.
	 */
	@Override
	public long getMaxReqNum() throws Throwable
	{
		String sql = new StringBuilder()
			.append ("select max(").append("reqnum")
			.append (") from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
			.toString();
		
		if (!isConnected()) connect();
        if (null == getFactory() || null == getFactory().getConn())
        {
            throw new Exception("conn is null");
        }

		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		if (null == pstmt)
		{
			throw new Exception("pstmt is null");
		}

		ResultSet rs = null;
		try
		{
			pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
			rs = pstmt.executeQuery();
			if (!rs.next()) return 0L;
			return rs.getInt(1);
			
		}
		catch (SQLException e)
		{
			log.error("getMaxReqNum", e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
	}
	
	/**
	 * Returns the lowest reqnum for one reqid. Rows 3, 7 and 12 give 3, and a reqid with no rows
	 * gives 0.
	 */
	@Override
	public long getMinReqNum (String bizType) throws Throwable{
	    String sql = new StringBuilder()
        .append ("select min(").append("reqnum")
        .append (") from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
        .append (" where ").append("reqid").append ("=? ")
        .toString();
        
        if (!isConnected()) connect();
        if (null == getFactory() || null == getFactory().getConn())
        {
            throw new Exception("conn is null");
        }
        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

        if (null == pstmt)
        {
            throw new Exception("pstmt is null");
        }

        ResultSet rs = null;
        try
        {
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
            pstmt.setString(1, bizType);
            rs = pstmt.executeQuery();

            if (!rs.next()) return 0L;
            return rs.getInt(1);
        }
        catch (SQLException e)
        {
            log.error("getMinReqNum",e);
            throw e;
        }finally{
            closeResultSet(rs);
        }
	}

	/**
	 * Returns the rows of one reqid whose reqnum lies in the half-open window (startSeq, endSeq],
	 * in ascending order. For example, startSeq 10 and endSeq 15 returns reqnum 11 through 15, and
	 * equal bounds return an empty list.
	 */
	@Override
	public List<ReqResp> query(long startSeq, long endSeq, String bizType)
			throws Throwable {
		
		// localrespnum is not selected, so the local response number of each mapped entity is not
		// set here.
		String sql = new StringBuilder()
			.append ("select ").append("reqnum")
			.append (", ").append("reqid")
			.append (", ").append("reff")
			.append (", ").append("pbu")
			.append (", ").append("securityid")
			.append (", ").append("ordstatus")
			.append (", ").append("remark")
            .append (", ").append("reqtext")
            .append (", ").append("resptext")
            .append (", ").append("recordtimestamp")
			.append (" from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
			.append (" where ").append ("reqnum").append(" > ? and ")
			.append ("reqnum").append(" <= ?  and ")
			.append ("reqid").append ("=? order by ").append("reqnum").append (" asc")
			.toString();
		
		if (!isConnected()) connect();

		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		// Both bounds are narrowed to int before they are bound.
		pstmt.setInt(1,  (int)startSeq);
		pstmt.setInt(2,  (int)endSeq);
		pstmt.setString(3, bizType);
		ResultSet rs = null;
		// The list is created before the query runs, so a query with no rows returns an empty
		// list, not null.
		List<ReqResp> list = new ArrayList<ReqResp>();
		try
		{
			rs = pstmt.executeQuery();
			ReqResp rec = null;
			while (rs.next())
			{
				rec = new ReqResp();
				rec.setId(rs.getInt("reqnum"));

				// reqid, securityid, ordstatus and recordtimestamp are trimmed behind a null
				// guard. reff and pbu are stored exactly as read.
				String temp = rs.getString("reqid");
				rec.setReqID((temp==null) ? null : temp.trim());

				temp = rs.getString("reff");
				rec.setReff(temp);
				
				temp = rs.getString("pbu");
				rec.setPbu(temp);

				temp = rs.getString("securityid");
				rec.setSecurityID((temp==null) ? null : temp.trim());

				temp = rs.getString("ordstatus");
				rec.setOrdStatus((temp==null) ? null : temp.trim());

				// Request and response text go through StringUtil.trimSpaceCharacter instead of
				// String.trim. remark is copied unchanged.
				temp = rs.getString("reqtext");
				rec.setReqText(StringUtil.trimSpaceCharacter(temp));
				
				temp = rs.getString("resptext");
				rec.setRespText(StringUtil.trimSpaceCharacter(temp));
				
				rec.setRemark(rs.getString("remark"));
				
				temp = rs.getString("recordtimestamp");
				rec.setTimeStamp((temp==null) ? null : temp.trim());
				list.add(rec);
			}
		}
		catch (SQLException e)
		{
			// Row queries in this class log under the shared label fetchOrdRecs before rethrowing.
			log.error("fetchOrdRecs", e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
		
		return list;
	}
	
	/**
	 * Returns every row for one reqid in ascending reqnum order, with no range bound. The column
	 * mapping matches the ranged query.
	 */
	@Override
    public List<ReqResp> query(String bizType)
            throws Throwable {
        
        String sql = new StringBuilder()
            .append ("select ").append("reqnum")
            .append (", ").append("reqid")
            .append (", ").append("reff")
            .append (", ").append("pbu")
            .append (", ").append("securityid")
            .append (", ").append("ordstatus")
            .append (", ").append("remark")
            .append (", ").append("reqtext")
            .append (", ").append("resptext")
            .append (", ").append("recordtimestamp")
            .append (" from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
            .append (" where ")
            .append ("reqid").append ("=?  order by ").append("reqnum").append (" asc")
            .toString();
        
        if (!isConnected()) connect();

        PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
        pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
        pstmt.setString(1, bizType);
        ResultSet rs = null;
        List<ReqResp> list = new ArrayList<ReqResp>();
        try
        {
            rs = pstmt.executeQuery();
            ReqResp rec = null;
            while (rs.next()){
                rec = new ReqResp();
                rec.setId(rs.getInt("reqnum"));

                String temp = rs.getString("reqid");
                rec.setReqID((temp==null) ? null : temp.trim());

                temp = rs.getString("reff");
                rec.setReff(temp);
                
                temp = rs.getString("pbu");
                rec.setPbu(temp);

                temp = rs.getString("securityid");
                rec.setSecurityID((temp==null) ? null : temp.trim());

                temp = rs.getString("ordstatus");
                rec.setOrdStatus((temp==null) ? null : temp.trim());

                temp = rs.getString("reqtext");
                rec.setReqText(StringUtil.trimSpaceCharacter(temp));
                
                temp = rs.getString("resptext");
                rec.setRespText(StringUtil.trimSpaceCharacter(temp));
                
                rec.setRemark(rs.getString("remark"));
                
                temp = rs.getString("recordtimestamp");
                rec.setTimeStamp((temp==null) ? null : temp.trim());
                list.add(rec);
            }
        }
        catch (SQLException e)
        {
            log.error("fetchOrdRecs", e);
            throw e;
        }finally{
            closeResultSet(rs);
        }
        
        return list;
    }
	
	/**
	 * Uses the same (startSeq, endSeq] window across all reqid values. For example, (0, 5] returns
	 * every row with reqnum 1 to 5, whatever its reqid. remark is listed before ordstatus here,
	 * which has no effect because columns are read by name.
	 */
	@Override
	public List<ReqResp> query(long startSeq, long endSeq)
			throws Throwable  {
		
		String sql = new StringBuilder()
			.append ("select ").append("reqnum")
			.append (", ").append("reqid")
			.append (", ").append("reff")
            .append (", ").append("pbu")
			.append (", ").append("securityid")
			.append (", ").append("remark")
			.append (", ").append("ordstatus")
			.append (", ").append("reqtext")
			.append (", ").append("resptext")
			.append (", ").append("recordtimestamp")
			.append (" from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
			.append (" where ").append ("reqnum").append(" > ? and ")
			.append ("reqnum").append(" <= ?  order by ").append("reqnum").append (" asc")
			.toString();
		
		if (!isConnected()) connect();
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setInt(1, (int)startSeq);
		pstmt.setInt(2, (int)endSeq);

		ResultSet rs = null;
		List<ReqResp> list = new ArrayList<ReqResp>();
		try
		{
			rs = pstmt.executeQuery();
			ReqResp rec = null;
			while (rs.next())
			{
				rec = new ReqResp();
				rec.setId(rs.getInt("reqnum"));

				String temp = rs.getString("reqid");
				rec.setReqID((temp==null) ? null : temp.trim());

				temp = rs.getString("reff");
				rec.setReff(temp);
				
				temp = rs.getString("pbu");
                rec.setPbu(temp);

                temp = rs.getString("securityid");
				rec.setSecurityID((temp==null) ? null : temp.trim());
				
				temp = rs.getString("ordstatus");
				rec.setOrdStatus((temp==null) ? null : temp.trim());

				temp = rs.getString("reqtext");
				rec.setReqText(StringUtil.trimSpaceCharacter(temp));
				
				temp = rs.getString("resptext");
				rec.setRespText(StringUtil.trimSpaceCharacter(temp));
				
				rec.setRemark(rs.getString("remark"));
				
				temp = rs.getString("recordtimestamp");
				rec.setTimeStamp((temp==null) ? null : temp.trim());

				list.add(rec);
			}
		}
		catch (SQLException e)
		{
			log.error("fetchOrdRecs",e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
		
		return list;
	}
	

	/**
	 * Returns the highest localrespnum among rows whose reqnum is at most maxReqNum. For example,
	 * maxReqNum 50 ignores rows numbered 51 and above. Unlike the range queries, the bound is set
	 * with setLong. The result is read with getInt and is 0 when no row qualifies or every
	 * matching value is NULL.
	 */
	@Override
	public long getMaxLocalRespNum(long maxReqNum) throws Throwable {
		String sql = new StringBuilder()
		.append ("select max(").append("localrespnum")
		.append (") from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
		.append (" where ")
		.append("reqnum").append("<=?")
		.toString();

		if (!isConnected()) connect();
        if (null == getFactory() || null == getFactory().getConn())
        {
            throw new Exception("conn is null");
        }
        
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

		if (null == pstmt)
		{
			throw new Exception("pstmt is null");
		}
        ResultSet rs = null;
		try
		{
			pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
			pstmt.setLong(1, maxReqNum);
			rs = pstmt.executeQuery();
			if (!rs.next()) return 0L;
			return rs.getInt(1);
			
		}
		catch (SQLException e)
		{
			log.error("getMaxReqNum", e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
	}
	/**
	 * Returns rows whose localrespnum is strictly greater than the argument, in ascending
	 * localrespnum order. Passing the last number already handled therefore yields only newer
	 * rows: 20 returns 21 onward. Unlike the other row queries, it selects every column, fills
	 * localRespNum, and trims reff and pbu.
	 */
	@Override
	public List<ReqResp> query(long localRespNum) throws Throwable{
		String sql = new StringBuilder()
			.append ("select * from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
			.append (" where ")
			.append ("localrespnum").append(">? order by ").append("localrespnum").append (" asc")
			.toString();
		
		if (!isConnected()) connect();
		if (null == getFactory() || null == getFactory().getConn())
		{
			throw new Exception("conn is null");
		}
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if (null == pstmt)
		{
			throw new Exception("pstmt is null");
		}
		// The timeout and the parameter are set before the try, so an error at this point
		// propagates without being logged.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setLong(1, localRespNum);
		ResultSet rs = null;
		List<ReqResp> list = new ArrayList<ReqResp>();
		try
		{
			rs = pstmt.executeQuery();
			ReqResp rec = null;
			while (rs.next())
			{
				rec = new ReqResp();
				rec.setId(rs.getInt("reqnum"));

				String temp = rs.getString("reqid");
				rec.setReqID((temp==null) ? null : temp.trim());

				temp = rs.getString("reff");
				rec.setReff((temp==null) ? null : temp.trim());
				
				temp = rs.getString("pbu");
                rec.setPbu((temp==null) ? null : temp.trim());

                temp = rs.getString("securityid");
				rec.setSecurityID((temp==null) ? null : temp.trim());

				temp = rs.getString("ordstatus");
				rec.setOrdStatus((temp==null) ? null : temp.trim());

				temp = rs.getString("reqtext");
				rec.setReqText(StringUtil.trimSpaceCharacter(temp));
				
				temp = rs.getString("resptext");
				rec.setRespText(StringUtil.trimSpaceCharacter(temp));
				
				rec.setRemark(rs.getString("remark"));
				
				temp = rs.getString("recordtimestamp");
				rec.setTimeStamp((temp==null) ? null : temp.trim());

				rec.setLocalRespNum(rs.getInt("localrespnum"));
				list.add(rec);
			}
		}
		catch (SQLException e)
		{
			log.error("fetchOrdRecs", e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
		
		return list;
	}

	/**
	 * Writes one row from the entity and commits at once, binding its id as reqnum. A null entity
	 * is ignored. resptext, remark and localrespnum are not in the column list, so the table
	 * supplies their values on insert.
	 */
	@Override
	public void insert(ReqResp reqResp) throws Throwable {
		if (reqResp == null) return;
		
		String sql = new StringBuilder()
			.append (" insert into  ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
			.append (" (").append("reqnum").append(",")
			.append ("reqid").append(",")
			.append ("pbu").append(",")
			.append ("reff").append(",")
			.append ("reqtext").append(",")
			.append ("ordstatus").append(",")
			.append ("securityid").append(",")
			.append ("recordtimestamp")
			.append (") values(?,?,?,?,?,?,?,?)")
			.toString();
			
		if (!isConnected()) connect();
		if (null == getFactory() || null == getFactory().getConn())
		{
			throw new Exception("conn is null");
		}
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setLong(1, reqResp.getId());
		pstmt.setString(2, reqResp.getReqID());
		pstmt.setString(3, reqResp.getPbu());
		pstmt.setString(4, reqResp.getReff());
		pstmt.setString(5, reqResp.getReqText());
		pstmt.setString(6, reqResp.getOrdStatus());
		pstmt.setString(7, reqResp.getSecurityID());
		pstmt.setString(8, reqResp.getTimeStamp());

		// The commit makes the row visible to other connections. On SQLException, the rollback
		// undoes the statement on the shared connection before the error is rethrown. The finally
		// block closes the statement on every path.
		try
		{
			pstmt.executeUpdate();
			getFactory().getConn().commit();

		}
		catch (SQLException se)
		{
			log.error(" failed to execute sql: "+sql+" - ", se);
			getFactory().getConn().rollback();
			throw se;

		}finally{
			if(pstmt!=null){
			    pstmt.close();
			}
		}
	}

	/**
	 * Looks up rows by the pair of reff and pbu and maps only the first in ascending reqnum order,
	 * so among duplicates the earliest request wins. Only one row is read before the cursor is
	 * closed in the finally block.
	 */
	@Override
	public ReqResp query(String reff, String pbu) throws Throwable {
		String sql = new StringBuilder()
		.append ("select ").append("reqnum")
		.append (", ").append("reqid")
		.append (", ").append("reff")
		.append (", ").append("pbu")
		.append (", ").append("securityid")
		.append (", ").append("remark")
		.append (", ").append("ordstatus")
		.append (", ").append("reqtext")
		.append (", ").append("resptext")
        .append (", ").append("recordtimestamp")
		.append (" from ").append(getFactory().getBrokerDbConn().getTableName("ReqRespTable"))
		.append (" where ").append ("reff").append("= ? and ")
		.append ("pbu").append(" = ?  order by ").append("reqnum").append (" asc")
		.toString();
	
		if (!isConnected()) connect();
		
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setString(1, reff);
		pstmt.setString(2, pbu);
		ResultSet rs = null;		
		try
		{
			rs = pstmt.executeQuery();
			
			// A match that is not found is signalled by null, not by an empty entity.
			if (!rs.next()) return null;
			ReqResp rec = new ReqResp();
			
			rec.setId(rs.getInt("reqnum"));

			String temp = rs.getString("reqid");
			rec.setReqID((temp==null) ? null : temp.trim());

			temp = rs.getString("reff");
			rec.setReff(temp);
			
			temp = rs.getString("pbu");
			rec.setPbu(temp);

			temp = rs.getString("securityid");
			rec.setSecurityID((temp==null) ? null : temp.trim());

			temp = rs.getString("ordstatus");
			rec.setOrdStatus((temp==null) ? null : temp.trim());

			temp = rs.getString("reqtext");
			rec.setReqText(StringUtil.trimSpaceCharacter(temp));
			
			temp = rs.getString("resptext");
			rec.setRespText(StringUtil.trimSpaceCharacter(temp));
			
			rec.setRemark(rs.getString("remark"));
			
			temp = rs.getString("recordtimestamp");
			rec.setTimeStamp((temp==null) ? null : temp.trim());
			return rec;
		}
		catch (SQLException e)
		{
			log.error("fetchOrdRecs", e);
			throw e;
		}finally{
		    closeResultSet(rs);
		}
	}
}
