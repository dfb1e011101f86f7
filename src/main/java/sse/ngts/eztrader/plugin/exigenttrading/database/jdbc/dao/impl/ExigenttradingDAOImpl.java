/*
 * Stores exigent-trading orders in one table, reached through the connection of the factory held
 * by the inherited base class. init() must run first: it empties an existing table or creates a
 * new one with a status index, since no other method creates the table. Both insert paths bind the
 * same 18 columns in the same order. The two status updates key rows by the (reff, pbu) pair. The
 * three queries map rows back into orders, trimming padded char values. Every public method
 * connects if the base class reports no connection, and each write commits its own work or rolls
 * back and rethrows.
 */
package sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.dao.ExigenttradingDAO;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

public class ExigenttradingDAOImpl extends EzTraderDAOImpl implements ExigenttradingDAO
{
	private static final Logger log = Logger.getLogger(ExigenttradingDAOImpl.class);

	/**
	 * Used in every statement and in the derived index name, so changing it renames both the table
	 * and its index.
	 */
	private String TABLE_NAME = "exigenttrading_order";
	/**
	 * Prepares the table for a fresh run. An existing table only has its rows removed through the
	 * inherited truncate; otherwise the table and its status index are created.
	 */
	public void init() throws Throwable
	{
		boolean hasTable = false;
		
		if(!this.isConnected())
		{
			this.connect();
		}
		
		List<String> tables = new ArrayList<String>();
		String[] tableTypes = { "TABLE" };
		// Asks for base tables only, across all catalogs and schemas; column 3 of a JDBC getTables
		// row is the table name.
		ResultSet rs = this.getFactory().getConn().getMetaData()
		.getTables(null, null, null, tableTypes);
		while (rs.next()) {
			tables.add(rs.getString(3));
		}
		
		for (String table : tables) {
			// The match ignores case because a database may report the name upper-cased; for
			// example, EXIGENTTRADING_ORDER still counts as found.
			if (table.equalsIgnoreCase(TABLE_NAME)) {
				truncate(TABLE_NAME);
				hasTable = true;
				break;
			}
			
		}
		// The index is built only after a fresh create; a truncated existing table keeps whatever
		// indexes it already had.
		if(!hasTable)
		{
			create();
			createTableIndex();
		}
		log.info(TABLE_NAME + " finish init ");
	}

	/**
	 * Builds and runs "CREATE INDEX exigenttrading_order_INDEX_status ON exigenttrading_order
	 * (status)", an index on the status column.
	 */
	private void createTableIndex() throws Throwable 
	{
		Statement pstmt = null;
		if(!this.isConnected())
		{
			this.connect();
		}
		// The second check catches a connect() call that returned without leaving a usable
		// connection.
		if(!this.isConnected())
		{
			throw new Exception("conn is null");
		}
		String sql = null;
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE INDEX ");
			sb.append(TABLE_NAME);
			sb.append("_INDEX_");
			sb.append("status");
			sb.append(" ON ");

			sb.append(TABLE_NAME);
			sb.append(" (");
			sb.append("status");
			sb.append(")");
			
			sql = sb.toString();
			
			pstmt = this.getFactory().getConn().createStatement();
			
			if(null == pstmt)
			{
				throw new Exception("pstmt is null");
			}
			pstmt.executeUpdate(sql);
			
			
			log.info(TABLE_NAME+" table index");
		}
		catch(SQLException e)
		{
			// Rolls back before rethrowing the original SQLException so the failed statement
			// leaves no open transaction on the shared connection.
			this.getFactory().getConn().rollback();
			throw e;
		}
		finally
		{
			if(pstmt!=null)
			{
				pstmt.close();
			}
		}		
	}

	/**
	 * Creates the table. id is an auto-numbered primary key starting at 1. The fixed-width char
	 * columns are why the readers trim values.
	 */
	private void create() throws Throwable
	{
		Statement pstmt = null;
		if(!this.isConnected())
		{
			this.connect();
		}
		if(!this.isConnected())
		{
			throw new Exception("conn is null");
		}
		
		String sql = null;
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("create table ");
			sb.append(TABLE_NAME);
			sb.append("(");
			sb.append("id");
			sb.append(" int identity(1,1),");
			sb.append("pbu");
			sb.append(" char(5) not null ,");
			sb.append("opppbu");
			sb.append(" char(5) not null ,");
			sb.append("companyid");
			sb.append(" char(12),");
			sb.append("oppcompanyid");
			sb.append(" char(12),");
			sb.append("reff");
			sb.append(" char(10) not null ,");
			sb.append("account");
			sb.append(" char(10),");
			sb.append("oppaccount");
			sb.append(" char(10),");
			sb.append("security");
			sb.append(" char(6)  not null ,");
			sb.append("side");
			sb.append(" char(1),");
			sb.append("price");
			sb.append(" numeric(11,3),");
			sb.append("qty");
			sb.append(" BIGINT ,");
			sb.append("bizType");
			sb.append(" char(3),");
			sb.append("errorCode");
			sb.append(" char(6),");
			sb.append("status");
			sb.append(" int,");
			sb.append("timeStamp");
			sb.append(" char(21),");
			sb.append("text");
			sb.append(" char(50),");
			sb.append("origReff");
			sb.append(" char(10),");
			sb.append("quotetype");
			sb.append(" int,");
			// The unique (reff, pbu) pair means a second insert with the same pair fails with an
			// SQLException. It also means query(reff, pbu) can match at most one row.
			sb.append(" PRIMARY KEY (");
			sb.append("id"); 
			sb.append("),unique (reff,pbu))");  
			
			sql = sb.toString();
			
			pstmt = this.getFactory().getConn().createStatement();
			
			if(null == pstmt)
			{
				throw new Exception("pstmt is null");
			}
			pstmt.executeUpdate(sql);
			
			
			log.info(TABLE_NAME+" table create");
		}
		catch(SQLException e)
		{
			this.getFactory().getConn().rollback();
			throw e;
		}
		finally
		{
			if(pstmt!=null)
			{
				pstmt.close();
			}
		}
	}	

	/**
	 * Inserts one order and commits it at once. A null order is ignored. The counter i must stay
	 * in step with the column list, which has 18 names for 18 placeholders.
	 */
	public void insert(ExigenttradingOrder order) throws Throwable
	{
		if(null == order)
		{
			return;
		}
		if(!this.isConnected())
		{
			this.connect();
		}
		
		String sql = new StringBuilder()
			.append(" insert into ")
			.append(TABLE_NAME)
			.append(" (")
			.append("account")
			.append(",")
			.append("oppaccount")
			.append(",")
			.append("price")
			.append(",")
			.append("qty")
			.append(",")
			.append("errorCode")
			.append(",")
			.append("side")
			.append(",")
			
			.append("companyid")
			.append(",")
			.append("oppcompanyid")
			.append(",")
			.append("pbu")
			.append(",")
			.append("opppbu")
			.append(",")
			.append("reff")
			.append(",")
			.append("security")
			.append(",")
			
			.append("status")
			.append(",")
			.append("timeStamp")
			.append(",")
			.append("text")
			.append(",")
			.append("origReff")
			.append(",")
			.append("quotetype")
			.append(",")
			.append("bizType")
			.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
			
			
		// Fails with a plain Exception before preparing when the factory or its connection is
		// missing.
		if(null == this.getFactory() || null == this.getFactory().getConn() )
		{
			throw new Exception("conn is null");
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		if(null == pstmt)
		{
			throw new Exception("pstmt is null");
		}
		
		int i = 0;
		i++;
		pstmt.setString(i, order.getAccount());
		i++;
		pstmt.setString(i, order.getOppaccount());

		i++; 
		pstmt.setBigDecimal(i, order.getPrice());
		i++;
		
		// qty is a nullable object. It is bound as SQL NULL, because unboxing a null here would
		// throw NullPointerException.
		if(order.getQty()!=null){
			pstmt.setLong(i, order.getQty());
		}else{
			pstmt.setNull(i, Types.BIGINT);
		}
		
		i++;
		pstmt.setString(i, order.getErrorCode());
		i++;
		// The side is stored in its string form in the one-character side column.
		pstmt.setString(i,String.valueOf(order.getSide()));
		i++;
		pstmt.setString(i, order.getCompanyid());
		i++;
		pstmt.setString(i, order.getOppcompanyid());
		i++;
		pstmt.setString(i, order.getPbu());
		i++;
		pstmt.setString(i, order.getOppPbu());
		i++;
		pstmt.setString(i, order.getReff());
		i++;
		pstmt.setString(i, order.getSecurity());

		i++;
		pstmt.setInt(i, order.getStatus());
		i++;
		pstmt.setString(i, order.getTimeStamp());
		i++;
		pstmt.setString(i, order.getText());
		i++;
		pstmt.setString(i, order.getOrigReff());
		i++;
		// The order type is written to the quotetype column. query() selects rows where it is 0,
		// and query(order) filters on it unless it is -1.
		pstmt.setInt(i, order.getOrderType());
		i++;
		pstmt.setString(i, order.getBizType());
		
		try
		{
			pstmt.executeUpdate();
			this.getFactory().getConn().commit();
		}
		catch(SQLException se)
		{
			log.error(" failed to execute sql: "+sql+" - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		}
		finally
		{
			if(pstmt!=null)
			{
				pstmt.close();
			}
		}
	}
	/**
	 * Inserts the whole list as one batch with a single commit. A list that ValidityUtil rejects,
	 * such as an empty one, is a no-op. On any SQLException the batch is rolled back and the
	 * exception is rethrown.
	 */
	public void insert(List<ExigenttradingOrder> orders) throws Throwable
	{
		if(false == ValidityUtil.isValid(orders))
		{
			return;
		}
		if(!this.isConnected())
		{
			this.connect();
		}
		
		
		String sql = new StringBuilder()
			.append(" insert into ")
			.append(TABLE_NAME)
			.append(" (")
			.append("account")
			.append(",")
			.append("oppaccount")
			.append(",")
			.append("price")
			.append(",")
			.append("qty")
			.append(",")
			.append("errorCode")
			.append(",")
			.append("side")
			.append(",")
			
			.append("companyid")
			.append(",")
			.append("oppcompanyid")
			.append(",")
			.append("pbu")
			.append(",")
			.append("opppbu")
			.append(",")
			.append("reff")
			.append(",")
			.append("security")
			.append(",")
			.append("status")
			.append(",")
			
			.append("timeStamp")
			.append(",")
			.append("text")
			.append(",")
			.append("origReff")
			.append(",")
			.append("quotetype")
			.append(",")
			.append("bizType")
			.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
			
			// Prepared once and reused: each order overwrites all 18 parameters before addBatch,
			// so no value carries over from the previous order.
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
			if(null == pstmt)
			{
				throw new Exception("pstmt is null");
			}
		

			
			for(ExigenttradingOrder order:orders)
			{
				int i = 0;
				i++;
				pstmt.setString(i, order.getAccount());
				i++;
				pstmt.setString(i, order.getOppaccount());
				i++; 
				pstmt.setBigDecimal(i, order.getPrice());
				
				i++;
				if(order.getQty()!=null){
					pstmt.setLong(i, order.getQty());
				}else{
					pstmt.setNull(i, Types.BIGINT);
				}
				
				i++;
				pstmt.setString(i, order.getErrorCode());
				i++;
				pstmt.setString(i, String.valueOf(order.getSide()));
				i++;
				pstmt.setString(i, order.getCompanyid());
				i++;
				pstmt.setString(i, order.getOppcompanyid());
				i++;
				pstmt.setString(i, order.getPbu());
				i++;
				pstmt.setString(i, order.getOppPbu());
				i++;
				pstmt.setString(i, order.getReff());
				i++;
				pstmt.setString(i, order.getSecurity());

				i++;
				pstmt.setInt(i, order.getStatus());
				i++;
				pstmt.setString(i, order.getTimeStamp());
				i++;
				pstmt.setString(i, order.getText());
				i++;
				pstmt.setString(i, order.getOrigReff());
				i++;
				pstmt.setInt(i, order.getOrderType());
				i++;
				pstmt.setString(i, order.getBizType());
				
				pstmt.addBatch();
			}
			try
			{
				pstmt.executeBatch();
				this.getFactory().getConn().commit();
			}
			catch(BatchUpdateException bue)
			{
				log.error(" failed to execute sql: "+sql+" - ", bue);
				// Update counts line up with batch positions, so count i belongs to orders.get(i).
				// A driver that stops at the first failure returns a shorter array, and only
				// entries marked EXECUTE_FAILED are logged.
				int[] result = bue.getUpdateCounts();
				for(int i = 0; i < result.length; i++)
				{
					if(result[i] == Statement.EXECUTE_FAILED)
					{
						log.error(" failed quote order: "+orders.get(i));
					}
				}
				this.getFactory().getConn().rollback();
				throw bue;				
			}
			catch(SQLException se)
			{
				log.error(" failed to execute sql: "+sql+" - ", se);
				this.getFactory().getConn().rollback();
				throw se;
			}
			finally
			{
				if(pstmt!=null)
				{
					pstmt.close();
				}
			}
	}

	/**
	 * Returns every row whose quotetype is 0, in ascending id, which is insertion order given the
	 * auto-numbered id. An empty table yields an empty list.
	 */
	public List<ExigenttradingOrder> query() throws Throwable
	{
		String sql = new StringBuilder()
			.append("select *  from ")
			.append(TABLE_NAME)
			.append(" where ")
			.append("quotetype")
			.append(" = ")
			.append(0)
			.append(" order by ")
			.append("id")
			.append(" asc")
			.toString();
		
		if(!this.isConnected())
		{
			this.connect();
		}
		// closeResultSet below closes this statement with the result set.
		Statement pstmt = this.getFactory().getConn().createStatement();
		// The timeout comes from configuration; JDBC counts it in seconds.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout()); 
		ResultSet rs = null;
		List<ExigenttradingOrder> list = new ArrayList<ExigenttradingOrder>();
		try
		{
			rs =  pstmt.executeQuery(sql);
			while(rs.next())
			{
				ExigenttradingOrder rec = new ExigenttradingOrder();
				String temp = rs.getString("account");
				// Char columns come back blank-padded to their width, so text values are trimmed;
				// a null value stays null.
				rec.setAccount(temp == null ? null : temp.trim());
				temp = rs.getString("oppaccount");
				rec.setOppaccount(temp == null ? null : temp.trim());
				rec.setPrice(rs.getBigDecimal("price"));
				// getLong returns 0 for SQL NULL, so an order inserted with a null qty reads back
				// with qty 0.
				rec.setQty(rs.getLong("qty"));
				// Read without trimming, so a code shorter than six characters keeps its pad; for
				// example, "E1" comes back as "E1    ".
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setId(rs.getInt("id"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				
				temp = rs.getString("security");
				rec.setSecurity(temp == null ? null : temp.trim());
				
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				
				
				temp = rs.getString("opppbu");
				rec.setOppPbu(temp == null ? null : temp.trim());
				
				
				temp = rs.getString("companyid");
				rec.setCompanyid(temp == null ? null : temp.trim());
				
				
				temp = rs.getString("oppcompanyid");
				rec.setOppcompanyid(temp == null ? null : temp.trim());
				
				rec.setStatus(rs.getInt("status"));
				
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				
				
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				
				rec.setOrderType(rs.getInt("quotetype"));
				
				temp = rs.getString("bizType");
				rec.setBizType(temp == null ? null : temp.trim());
				list.add(rec);
			}
			
		}
		catch(SQLException e)
		{
			log.error("query ExigenttradingOrder error",e);
			throw e;
			
		}
		finally
		{
			closeResultSet(rs);
		}
		
		return list;
		
	}

	/**
	 * Updates errorCode and status by (reff, pbu) for every order in one batch and one commit. An
	 * empty list returns false without touching the database.
	 */
	public boolean updateStatus(List<ExigenttradingOrder> orders) throws Throwable
	{
		String sql = new StringBuilder()
			.append("update  ")
			.append(TABLE_NAME)
			.append(" set ")
			.append("errorCode")
			.append("=?, ")
			.append("status")
			.append("=?  where ")
			.append("reff")
			.append("=? and ")
			.append("pbu")
			.append("=? ").toString();
		
		if(false == ValidityUtil.isValid(orders))
		{
			return false;
		}
		
		if(!this.isConnected())
		{
			this.connect();
		}

		PreparedStatement pstmt;
		pstmt = this.getFactory().getConn().prepareStatement(sql);
		if(null == pstmt)
		{
			throw new Exception("pstmt is null");
		}
 
		for(ExigenttradingOrder order : orders)
		{
			// Every order needs a reff, a pbu and a non-zero status. The first order that fails
			// the check makes the whole call return false before any statement runs.
			if(	ValidityUtil.isValid(order.getReff()) == false
					|| ValidityUtil.isValid(order.getPbu()) == false
					|| order.getStatus() == 0)
			{
				log.error("更新状态失败："+order.toString());
				return false;
			}
			pstmt.setString(1, order.getErrorCode());
			pstmt.setInt(2, order.getStatus());
			pstmt.setString(3, order.getReff());
			pstmt.setString(4, order.getPbu());
			
			pstmt.addBatch();
		}

		try
		{
			pstmt.executeBatch();
			this.getFactory().getConn().commit();
			// true means the batch ran and was committed, not that rows matched. A (reff, pbu)
			// pair with no row simply updates zero rows.
			return true;
		}
		catch(SQLException se)
		{
			log.error(" failed to execute sql: "+sql+" - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		}
		finally
		{
			if(pstmt!=null)
			{
				pstmt.close();
			}
		}
	}

	
	/**
	 * Single-order form of the status update, with the same rules: a null order, a missing reff or
	 * pbu, or a status of 0 returns false without running anything.
	 */
	public boolean updateStatus(ExigenttradingOrder order) throws Throwable
	{
		String sql = new StringBuilder()
			.append("update  ")
			.append(TABLE_NAME)
			.append(" set ")
			.append("errorCode")
			.append("=?, ")
			.append("status")
			.append("=?  where ")
			.append("reff")
			.append("=? and ")
			.append("pbu")
			.append("=? ").toString();
		
		if(order == null)
		{
			return false;
		}
		if(	ValidityUtil.isValid(order.getReff()) == false
				|| ValidityUtil.isValid(order.getPbu()) == false
				|| order.getStatus() == 0)
		{
			log.error("更新状态失败："+order.toString());
			return false;
		}
		if(!this.isConnected())
		{
			this.connect();
		}

		PreparedStatement pstmt;
		pstmt = this.getFactory().getConn().prepareStatement(sql);
		if(null == pstmt)
		{
			throw new Exception("pstmt is null");
		}
 

		pstmt.setString(1, order.getErrorCode());
		pstmt.setInt(2, order.getStatus());
		pstmt.setString(3, order.getReff());
		pstmt.setString(4, order.getPbu());
		


		try
		{
			// Commits right after the update; on an SQLException it rolls back and rethrows
			// instead of returning false.
			pstmt.executeUpdate();
			this.getFactory().getConn().commit();
			return true;
		}
		catch(SQLException se)
		{
			log.error(" failed to execute sql: "+sql+" - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		}
		finally
		{
			if(pstmt!=null)
			{
				pstmt.close();
			}
		}
	}
	
	/**
	 * Looks up one order by an exact match on both keys. Because of the unique constraint there is
	 * at most one row, and no row gives null.
	 */
	public ExigenttradingOrder query(String reff,String pbu) throws Throwable
	{
		String sql = new StringBuilder()
			.append("select * from ")
			.append(TABLE_NAME)
			.append(" where ")
			.append("reff")
			.append("=?")
			.append(" and ")
			.append("pbu")
			.append("=?").toString();
		
		if(!this.isConnected())
		{
			this.connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout()); 
		pstmt.setString(1, reff);
		pstmt.setString(2, pbu);
		ResultSet rs = null;
		
		try
		{
			rs =  pstmt.executeQuery();
			if(!rs.next())
			{
				return null;
			}
			ExigenttradingOrder rec = new ExigenttradingOrder();
			String temp = rs.getString("account");
			rec.setAccount(temp == null ? null : temp.trim());
			temp = rs.getString("oppaccount");
			rec.setOppaccount(temp == null ? null : temp.trim());
			rec.setPrice(rs.getBigDecimal("price"));
			rec.setQty(rs.getLong("qty"));
			rec.setErrorCode(rs.getString("errorCode"));
			rec.setId(rs.getInt("id"));
			temp = rs.getString("companyid");
			rec.setCompanyid(temp == null ? null : temp.trim());
			
			temp = rs.getString("oppcompanyid");
			rec.setOppcompanyid(temp == null ? null : temp.trim());
			
			temp = rs.getString("reff");
			rec.setReff(temp == null ? null : temp.trim());
			
			temp = rs.getString("security");
			rec.setSecurity(temp == null ? null : temp.trim());
			
			temp = rs.getString("pbu");
			rec.setPbu(temp == null ? null : temp.trim());
			
			rec.setStatus(rs.getInt("status"));
			
			temp = rs.getString("text");
			rec.setText(temp == null ? null : temp.trim());
			
			temp = rs.getString("origReff");
			rec.setOrigReff(temp == null ? null : temp.trim());
			
			rec.setOrderType(rs.getInt("quotetype"));
			
			// opppbu is stored here as read, without trimming, unlike in query().
			rec.setOppPbu(rs.getString("opppbu"));
			
			temp = rs.getString("bizType");
			rec.setBizType(temp == null ? null : temp.trim());
			return rec;
		}
		catch(SQLException e)
		{
			log.error("query ExigenttradingOrder error",e);
			throw e;
			
		}
		finally
		{
			closeResultSet(rs);
		}
	}

	/**
	 * Builds a WHERE clause from the filled fields of the model, which must not be null because
	 * its getters are called directly. For example, account "A1", reff "12", status 3 and
	 * orderType -1 give "where account= ? and reff like ? and status = 3" with parameters ["A1",
	 * "12%"]. A model with no strings set, status 0 and orderType -1 returns every row.
	 */
	public List<ExigenttradingOrder>query(ExigenttradingOrder order)throws Throwable
	{
		boolean hasCond = false;
		// values bound to the string placeholders, in order of appearance
		List<String> params = new ArrayList<String>();
		
		StringBuffer buf = new StringBuffer();
		buf.append("select * from "+TABLE_NAME);
		// WHERE is added only if at least one of the six conditions below will add a clause. This
		// test must list the same conditions as the blocks that follow, or the SQL ends up with a
		// dangling WHERE or with clauses but no WHERE.
		if(ValidityUtil.isValid(order.getAccount())
			|| ValidityUtil.isValid(order.getPbu())
			|| ValidityUtil.isValid( order.getSecurity() )
			|| ValidityUtil.isValid( order.getReff() )
			|| order.getStatus() != 0
			|| order.getOrderType() != -1)
		{
			buf.append(" where ");
		}
		
		if(ValidityUtil.isValid(order.getAccount()))
		{
			buf.append("account= ?");
			params.add(order.getAccount());
			hasCond = true;
		}
		if(ValidityUtil.isValid(order.getPbu()))
		{
			if(hasCond)
			{
				buf.append(" and ");
			}
			buf.append("pbu= ?");
			params.add(order.getPbu());
			hasCond = true;
		}
		if(ValidityUtil.isValid(order.getSecurity() ))
		{
			if(hasCond)
			{
				buf.append(" and ");
			}
			buf.append("security= ?");
			params.add(order.getSecurity());
			hasCond = true;
		}
		if(ValidityUtil.isValid(order.getReff() ))
		{
			if(hasCond)
			{
				buf.append(" and ");
			}
			// Prefix match: reff "12" matches "12", "123" and so on. A % or _ inside the given
			// reff also acts as a LIKE wildcard.
			buf.append("reff like ?");
			params.add(order.getReff() + "%");
			hasCond = true;
		}
		if(order.getStatus() != 0)
		{
			if(hasCond)
			{
				buf.append(" and ");
			}
			// Status and order type are written into the SQL as integers rather than bound. params
			// therefore holds only the string values, in the same order as the ? placeholders.
			buf.append("status = "+order.getStatus());
			hasCond = true;
		}
		if(order.getOrderType() != -1)
		{
			if(hasCond)
			{
				buf.append(" and ");
			}
			buf.append("quotetype = "+order.getOrderType());
			hasCond = true;
		}
		buf.append(" Order by  id asc");
		String sql = buf.toString();

		if(!this.isConnected())
		{
			this.connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout()); 
		// JDBC parameter indexes start at 1, so list entry i binds to placeholder i + 1.
		for(int i = 0; i < params.size(); i++)
		{
			pstmt.setString(i + 1, params.get(i));
		}
		ResultSet rs = null;
		ArrayList<ExigenttradingOrder> list = new ArrayList<ExigenttradingOrder>();
		try
		{
			rs =  pstmt.executeQuery();
			while(rs.next())
			{
				ExigenttradingOrder rec = new ExigenttradingOrder();
				String temp = rs.getString("account");
				rec.setAccount(temp == null ? null : temp.trim());
				temp = rs.getString("oppaccount");
				rec.setOppaccount(temp == null ? null : temp.trim());
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setId(rs.getInt("id"));
				temp = rs.getString("companyid");
				rec.setCompanyid(temp == null ? null : temp.trim());
				
				temp = rs.getString("oppcompanyid");
				rec.setOppcompanyid(temp == null ? null : temp.trim());
				
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				
				temp = rs.getString("security");
				rec.setSecurity(temp == null ? null : temp.trim());
				
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				
				rec.setStatus(rs.getInt("status"));
				
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				
				rec.setOrderType(rs.getInt("quotetype"));
				
				rec.setOppPbu(rs.getString("opppbu"));
				
				// bizType is stored without trimming here, unlike in query().
				rec.setBizType(rs.getString("bizType"));
				
				list.add(rec);
			}
			// Returns an empty list when nothing matches.
			return list;
		}
		catch(SQLException e)
		{
			log.error("query ExigenttradingOrder error",e);
			throw e;
			
		}
		finally
		{
			closeResultSet(rs);
		}
	}
}
