/*
 * Hands out a per-user preff value, stored in the table named by the broker connection's lookup of
 * "UserTable". For a user who already has a row, queryPreff refreshes the login IP and timestamp
 * through update and returns the stored preff. A new user gets max(preff)+1 from queryMaxPreff and
 * is written by insert, which is retried on SQL errors up to the configured try count. Writes
 * commit or roll back on the shared factory connection, and the login IP recorded is the local
 * host's address.
 */
package sse.ngts.eztrader.plugin.database.jdbc.dao.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.User;
import sse.ngts.eztrader.plugin.database.jdbc.dao.UserDAO;

public class UserDAOImpl extends EzTraderDAOImpl implements UserDAO {
    private static final Logger log = Logger.getLogger(UserDAOImpl.class);
    @Override
    public String queryPreff(String userName) throws Throwable {
        String sql = new StringBuilder().append("select ")
                .append("preff").append(" from ")
                .append(getFactory().getBrokerDbConn().getTableName("UserTable")).append(" where ")
                .append("username").append("=? ")
                .toString();
            if (!isConnected())
                connect();

            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
            pstmt.setString(1, userName);

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();

                if (rs.next()){
                    String temp = rs.getString("preff");
                    // The stored preff is returned trimmed, and only the login details of the
                    // existing row change.
                    temp = (temp == null) ? null : temp.trim();
                    String loginIP = getLoginIP();
                    User user = new User();
                    user.setLoginIP(loginIP);
                    user.setTimeStamp(new Date());
                    user.setUsername(userName);
                    update(user);
                    return temp;
                }else{
                    // count starts at 1, and the loop throws once a failure brings count to
                    // getDbTryTimes, so a setting of 3 allows two insert attempts. Each pass
                    // recomputes the maximum, so a number that another writer takes between
                    // attempts is replaced by a higher one.
                    int count = 1;
                    while (true) {
                        int preReff = queryMaxPreff() + 1;
                        String loginIP = getLoginIP();
                        User user = new User();
                        user.setUsername(userName);
                        user.setPreReff(preReff);
                        user.setLoginIP(loginIP);
                        user.setTimeStamp(new Date());
                        try {
                            insert(user);
                            return String.valueOf(preReff);
                        } catch (SQLException e) {
                            log.info(e.getMessage(), e);
                            count++;
                            if(count >=  EzTraderConfig.getInstance().getDbTryTimes()){
                                throw e;
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                // The select's result set stays open while update or insert runs, and it is closed
                // here after the write returns.
                closeResultSet(rs);
            }
    }
    
    /**
     * Returns the largest preff that does not start with b or B. It returns 99 when there is no
     * such value or the maximum is not positive, so the first value handed out is 100.
     */
    private int queryMaxPreff() throws Throwable {
        String sql = new StringBuilder().append("select max(")
                .append("preff").append(") from ")
                .append(getFactory().getBrokerDbConn().getTableName("UserTable")).append(" where ")
                .append("preff").append(" not like 'b%' and ")
                .append("preff").append(" not like 'B%'")
                .toString();
            if (!isConnected())
                connect();

            PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
            pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

            ResultSet rs = null;
            try {
                rs = pstmt.executeQuery();
                
                if (rs.next() && rs.getInt(1) > 0){
                    return rs.getInt(1);
                }else{
                    return 99;
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                closeResultSet(rs);
            }
    }
	
	/**
	 * Adds a user row with username, preff, login IP and timestamp, then commits. On failure it
	 * rolls back and throws a new SQLException that names the table and carries the driver's
	 * message. Because the new exception is still an SQLException, the retry loop in queryPreff
	 * still catches it.
	 */
	private boolean insert( User user) throws Throwable{
		
		String sql = new StringBuilder()
				.append(" insert into  ").append(getFactory().getBrokerDbConn().getTableName("UserTable"))
				.append(" (").append("username").append(",").append("preff").append(",")
				.append("loginip").append(",").append("logintimestamp").append(")")
				.append(" values(?,?,?,?)").toString();
		if (!isConnected())
			connect();

		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}

		try {
				pstmt.setString(1, user.getUsername());
				pstmt.setInt(2, user.getPreReff());
				pstmt.setString(3, user.getLoginIP());
				pstmt.setString(4, user.getTimeStamp());
				pstmt.executeUpdate();
				getFactory().getConn().commit();
			return true;

		} catch (SQLException e) {
			getFactory().getConn().rollback();
			log.error(e);
			throw new SQLException(getFactory().getBrokerDbConn().getTableName("UserTable")+"数据表处理失败:"+e.getMessage());
		} finally {
				pstmt.close();
		}
	} 
    
	
	/**
	 * Sets the login IP and login timestamp on the row matching username, then commits. On
	 * SQLException it rolls back and rethrows. It returns true whenever it does not throw.
	 */
	private boolean update(  User user) throws Throwable{
		String sql = new StringBuilder().append(" update ")
				.append(getFactory().getBrokerDbConn().getTableName("UserTable")).append(" set ").append("loginip").append("=?,")
				.append("logintimestamp").append("=?").append(" where ")
				.append("username").append("=?")
				.toString();
	if (!isConnected())
		connect();
	PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);

	if (null == pstmt) {
		throw new Exception("pstmt is null");
	}
	pstmt.setString(1, user.getLoginIP());
	pstmt.setString(2, user.getTimeStamp());
	pstmt.setString(3, user.getUsername());
	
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
	return true;
	}

	/**
	 * Returns the text address of the local host from InetAddress.getLocalHost. On
	 * UnknownHostException it logs the error and returns the initial empty string, so the user row
	 * is still written.
	 */
	private String getLoginIP(){
		String ip="";
		try    
        {    
            InetAddress   addr   =   InetAddress.getLocalHost();    //Get   the   local   IP   address    
            ip=addr.getHostAddress();    
        }catch(UnknownHostException   e)    
        {    
        	log.error("Get local IP has error:",e);
        }
		return ip;
	}

}
