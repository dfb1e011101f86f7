/*
 * Stores bond-issue orders in the embedded table named by TABLE_NAME, through the connection of
 * the inherited factory. init reads the database metadata and, when the table is absent, creates
 * it and then an index on status, so the table exists only once init has run against that
 * database. insert and both updateStatus methods stamp or match rows with the business date from
 * CacheZone and commit per call, rolling back and rethrowing on SQLException. The three query
 * methods rebuild BondissueOrder objects from rows, trimming the space-padded char columns.
 */
package sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.BondissueDAO;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

/**
 * 债券发行　DAO层实现类
 */
public class BondissueDAOImpl extends EzTraderDAOImpl implements BondissueDAO {
	private static final Logger log = Logger
			.getLogger(BondissueDAOImpl.class);
    /**
     * Used in every statement and in the lookup of init, which compares it ignoring case.
     */
    private String TABLE_NAME="bondissue_order";
    
    /**
     * Connects if needed, then lists every table through DatabaseMetaData.getTables, whose third
     * column is the table name. Names are compared without case because a database may report
     * identifiers folded to upper case.
     */
    @Override
	public void init() throws Throwable {

		boolean hasTable=false;
		if(!isConnected()){
			connect();
		}
		List<String> tables=new ArrayList<String>();
		String[] tableTypes={"TABLE"};
		ResultSet rs=this.getFactory().getConn().getMetaData().getTables(null,null,null,tableTypes);
		while(rs.next()){
			tables.add(rs.getString(3));
		}
		//查找
		for(String table:tables){
			if(table.equalsIgnoreCase(TABLE_NAME)){
				hasTable=true;
				break;
			}
		}
	
		//没有表，就创建一个
		if(!hasTable){
			// create must run before createTableIndex because the index refers to the table; a
			// table that already exists is left as it is, index or not.
			create();
			createTableIndex();
		}
		log.info(TABLE_NAME + " finish init ");
	}
    
    /**
     * 为表添加一个索引
     * @throws Throwable
     */
    private void createTableIndex() throws Throwable {
		Statement pstmt = null;
		if(!isConnected()){
			connect();
		}
		if(!isConnected()){
			throw new Exception("conn is null");
		}
	
		try {
			// Builds the statement CREATE INDEX bondissue_order_INDEX_status ON bondissue_order
			// (status).
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE INDEX ");
			sb.append(TABLE_NAME);
			sb.append("_INDEX_status");
			sb.append(" ON ");
			sb.append(TABLE_NAME);
			sb.append(" (");
			sb.append("status");
			sb.append(")");
			
			String sql = sb.toString();
			pstmt = this.getFactory().getConn().createStatement();
			
			if(null==pstmt){
				throw new Exception("pstmt is null");
			}

			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME+" table index");
			
		} catch (SQLException e) {
			// The connection is rolled back before rethrowing, so the caller still receives the
			// original SQLException.
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if(pstmt!=null){
				pstmt.close();
			}
		}
	}    
    
    /**
     * 创建表并添加字段
     */
	private void create() throws Throwable {
		Statement pstmt = null;
		if(!isConnected()){
			connect();
		
		}
		if(!isConnected()){
			throw new Exception("conn is null");
		}
	
		try {
			// id is an identity column counting up from 1, so ordering by id, as the queries do,
			// gives insertion order.
			StringBuffer sb = new StringBuffer();
			sb.append("create table ");
			sb.append(TABLE_NAME);
			sb.append("(");
			sb.append("id");sb.append("  int identity(1,1),");
			sb.append("pbu");sb.append(    " char(5) not null ,");
		
			
			sb.append("reff");sb.append(" char(10) not null ,");
			sb.append("account");sb.append(" char(10),");
			
			sb.append("security");sb.append(" char(6)  not null ,");
			sb.append("side");sb.append(" char(1),");	
			// numeric(11,3) holds up to 8 integer and 3 fractional digits, so 12345678.123 fits
			// while 123456789.0 does not.
			sb.append("price");sb.append(" numeric(11,3),");
			
			sb.append("qty");sb.append(" BIGINT ,");
			
			sb.append("errorCode");sb.append(" char(6),");
			sb.append("status");sb.append(" int,");
			sb.append("ordtype");sb.append(" char(1),");//订单类型
			
			sb.append("departmentCode");sb.append(" char(5),");
			sb.append("timeStamp");sb.append(" char(21),");
			sb.append("text");sb.append(" char(50),");
			sb.append("origReff");sb.append(" char(10),");
			sb.append("quotetype");sb.append(" int,");
			sb.append("applID");sb.append(" char(3),");
			sb.append("leaveQty");sb.append(" BIGINT ,");
			sb.append("bizDate");sb.append(" char(8) ,");
			sb.append(" PRIMARY KEY (");sb.append("id");sb.append(")");
			// The unique key on reff, pbu and bizDate lets a reff repeat on another business day
			// but not twice for one pbu on the same day; such a duplicate insert fails with
			// SQLException and is rolled back.
			sb.append(",unique (reff,pbu,bizDate))");
			String sql = sb.toString();
			pstmt = getFactory().getConn().createStatement();
			if(null==pstmt){
				throw new Exception("pstmt is null");
			}
			
			
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME+" table create");
			
		} catch (SQLException e) {
			getFactory().getConn().rollback();
			throw e;
		} finally {
			if(pstmt!=null){
				pstmt.close();
			}
		}
	}
	
	@Override
	public void insert(BondissueOrder order) throws Throwable {
		// A null order returns without writing anything or reporting it.
		if(null==order)
			return;
		if(!isConnected())
			connect();
		// Eighteen columns and eighteen placeholders; the setters below must keep this exact
		// column order, since i is advanced once per column.
		String sql = new StringBuilder().append(
				" insert into ").append(TABLE_NAME).append(" (")
				.append("account").append(",")
				.append("price").append(",")
				.append("qty").append(",")
				.append("errorCode").append(",")
				.append("side").append(",")
				.append("pbu").append(",")
				.append("ordtype").append(",")
				.append("reff").append(",")
				.append("security").append(",")
				.append("status").append(",")
				.append("departmentCode").append(",")
				.append("timeStamp").append(",")
				.append("text").append(",")
				.append("origReff").append(",")
				.append("quotetype").append(",")
				.append("applID").append(",")
				.append("leaveQty").append(",")
				.append("bizDate")
				.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
				.toString();
		if(null==this.getFactory() || null==this.getFactory().getConn())
			throw new Exception("conn is null");
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if(null==pstmt){
			throw new Exception("pstmt is null");
		}
		int i = 0;
		pstmt.setString(++i,order.getAccount());
		pstmt.setBigDecimal(++i, order.getPrice());
		// setLong cannot take a null Long, so a missing quantity is written as SQL NULL instead.
		if(order.getQty() != null){
			pstmt.setLong(++i, order.getQty());
		}else{
			 pstmt.setNull(++i, Types.BIGINT);
		}	
		pstmt.setString(++i, order.getErrorCode());
		pstmt.setString(++i,String.valueOf(order.getSide()));
		pstmt.setString(++i, order.getPbu());
		// ordtype is filled from the price type and, further down, quotetype from the order type;
		// the query methods map them back the same way.
		pstmt.setString(++i, String.valueOf(order.getPriceType()));
		 pstmt.setString(++i, order.getReff());
		 pstmt.setString(++i, order.getSecurity());
		 pstmt.setInt(++i, order.getStatus());
		 pstmt.setString(++i, order.getDepartmentCode());
		 pstmt.setString(++i, order.getTimeStamp());
		 pstmt.setString(++i, order.getText());
		 pstmt.setString(++i, order.getOrigReff());
		 pstmt.setInt(++i, order.getOrderType());
		 pstmt.setString(++i, order.getApplID());
		if(order.getLeaveQty() != null){
			pstmt.setLong(++i, order.getLeaveQty());
		}else{
			pstmt.setNull(++i, Types.BIGINT);
		}
		 // bizDate comes from CacheZone, not from the order, so each insert lands on the current
		 // business day.
		 pstmt.setString(++i, CacheZone.getBizDate());
		try {
			pstmt.executeUpdate();
			// The explicit commit means the connection runs with auto-commit off, since JDBC
			// rejects commit under auto-commit.
			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if(pstmt!=null){
				pstmt.close();
			}
		}
	}
	
	/**
	 * Returns the current business day's orders with quotetype 0 whose reff starts with the
	 * current user's pre-reff, in insertion order; the date comes from CacheZone. For a prefix
	 * "AB" the filter is reff like 'AB%'.
	 */
	@Override
	public List<BondissueOrder> query(String dateString) throws Throwable {
		String preff = UserContext.getInstance().getPreReff();
		String sql = "select * "+" from "+TABLE_NAME+ 
				" where "+"quotetype"+" = "+0+" and bizdate = '"+CacheZone.getBizDate()+"'"
				+" and "+"reff"+" like '"+preff+"%'"+
				" order by "+"id"+" asc";
		
		if(!isConnected()){
			connect();
		}
		Statement pstmt = this.getFactory().getConn().createStatement();
		// setQueryTimeout takes seconds, here taken from the configured transaction timeout.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout()); 
		ResultSet rs = null;
		List<BondissueOrder> list = new ArrayList<BondissueOrder>();
		try {
			rs = pstmt.executeQuery(sql);
			while (rs.next()) {
				BondissueOrder rec = new BondissueOrder();
				String temp = rs.getString("account");
				// char columns come back padded, e.g. account "A1" in char(10) returns "A1" plus
				// eight spaces, so each is trimmed while null stays null.
				rec.setAccount(temp == null ? null : temp.trim());
				rec.setPrice(rs.getBigDecimal("price"));
				// getLong returns 0 for SQL NULL, so a null qty reads back as 0.
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setId(rs.getInt("id"));
				// When ValidityUtil.isValid rejects the column value, a space character is stored
				// instead of calling charAt(0).
				rec.setSide(ValidityUtil.isValid(rs
						.getString("side")) ? rs.getString(
						"side").charAt(0) : ' ');
				rec.setPriceType(ValidityUtil.isValid(rs
						.getString("ordtype")) ? rs.getString(
						"ordtype").charAt(0) : ' ');
				temp = rs.getString("departmentCode");
				rec.setDepartmentCode(temp == null ? null : temp.trim());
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
				rec.setApplID(rs.getString("applID"));
				// Unlike the other two queries, leaveQty is read with getLong directly, so SQL
				// NULL becomes 0 here.
				rec.setLeaveQty(rs.getLong("leaveQty"));
				temp = rs.getString("timeStamp");
				rec.setTimeStamp(temp == null ? null : temp.trim());
				rec.setBizDate(rs.getString("bizDate"));
				
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query BondissueOrder error", e);
			throw e;
		} finally {
			// The result set is closed in finally, whether the loop ends normally or by an
			// SQLException.
			this.closeResultSet(rs);
		}
		return list;
	}
	/**
	 * Updates errorCode, status and leaveQty for every order in one batch and commits once. If
	 * ValidityUtil.isValid rejects the list, or any order lacks a valid reff or pbu or has status
	 * 0, the method logs it and returns false before the batch runs, so then none of the orders
	 * are written.
	 */
	@Override
	public boolean updateStatus(List<BondissueOrder> orders)
			throws Throwable {
		String sql = new StringBuilder().append("update  ")
				.append(TABLE_NAME).append(" set ")
				.append("errorCode").append("=?, ")
				.append("status").append("=?, ")
				.append("leaveQty")
				.append("=?  where ").append("reff").append("=? and ")
				.append("pbu").append("=? and ")
				.append("bizDate").append("=?").toString();
		if(false==ValidityUtil.isValid(orders)){
			return false;
		}
		if(!isConnected()){
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		if(null==pstmt){
			throw new Exception("pstmt is null");
		}
		for (BondissueOrder order : orders) {
			//状态为0或者不存在，不需要更新
			if( !ValidityUtil.isValid(order.getReff())||  !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0){
				log.error("更新状态失败："+order.toString());
				return false;
			}
			pstmt.setString(1, order.getErrorCode());
			pstmt.setInt(2, order.getStatus());
			if(order.getLeaveQty() != null){
				pstmt.setLong(3, order.getLeaveQty());
			}else{
				 pstmt.setNull(3, Types.BIGINT);
			}
			// The where clause matches the unique key (reff, pbu, bizDate), so each batch entry
			// changes at most one row, and only on the current business day.
			pstmt.setString(4, order.getReff());
			pstmt.setString(5, order.getPbu());
			pstmt.setString(6, CacheZone.getBizDate());
			pstmt.addBatch();
		}
		try {
			pstmt.executeBatch();
			getFactory().getConn().commit();
			return true;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if(pstmt!=null){
				pstmt.close();
			}
		}
	}
	/**
	 * Same update as the list version for one order, with the same rejection of a null order, a
	 * missing reff or pbu, or status 0. It returns true after the commit whether or not a row
	 * matched, since the update count is not checked.
	 */
	@Override
	public boolean updateStatus(BondissueOrder order) throws Throwable {
		String sql = new StringBuilder().append("update  ")
				.append(TABLE_NAME).append(" set ")
				.append("errorCode").append("=?, ")
				.append("status").append("=?, ")
				.append("leaveQty")
				.append("=?  where ").append("reff").append("=? and ")
				.append("pbu").append("=? and ")
				.append("bizDate").append("=?").toString();
		if(order == null){
			return false;
		}
		//状态为0或者不存在，不需要更新
		if( !ValidityUtil.isValid(order.getReff())||  !ValidityUtil.isValid(order.getPbu()) || order.getStatus() == 0){
			log.error("更新状态失败："+order.toString());
			return false;
		}
		if(!isConnected()){
			connect();
		}
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if(null==pstmt){
			throw new Exception("pstmt is null");
		}
		pstmt.setString(1, order.getErrorCode());
		pstmt.setInt(2, order.getStatus());
		if(order.getLeaveQty() != null){
			pstmt.setLong(3, order.getLeaveQty());
		}else{
			 pstmt.setNull(3, Types.BIGINT);
		}
		pstmt.setString(4, order.getReff());
		pstmt.setString(5, order.getPbu());
		pstmt.setString(6, CacheZone.getBizDate());
		try {
			pstmt.executeUpdate();
			getFactory().getConn().commit();
			return true;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if(pstmt!=null){
				pstmt.close();
			}
		}
	}
	/**
	 * Finds one order by reff, pbu and the given date rather than the CacheZone date; the unique
	 * key on those three columns allows at most one matching row, and null is returned when none
	 * matches.
	 */
	@Override
	public BondissueOrder query(String reff, String pbu,
			String dateString) throws Throwable {
		
		String sql =new StringBuilder().append("select * from ")
				.append(TABLE_NAME)
				.append(" where ").append("reff").append("=? and ")
				.append("pbu").append("=? and ")
				.append("bizDate").append("=?").toString();
		if(!isConnected()){
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setString(1, reff);
		pstmt.setString(2, pbu);
		pstmt.setString(3, dateString);
		ResultSet rs = null;
		try {
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			BondissueOrder rec = new BondissueOrder();
			String temp = rs.getString("account");
			rec.setAccount(temp == null ? null : temp.trim());
			rec.setPrice(rs.getBigDecimal("price"));
			rec.setQty(rs.getLong("qty"));
			rec.setErrorCode(rs.getString("errorCode"));
			
			rec.setId(rs.getInt("id"));
			temp = rs.getString("reff");
			rec.setReff(temp == null ? null : temp.trim());
			temp = rs.getString("security");
			rec.setSecurity(temp == null ? null : temp.trim());
			temp = rs.getString("pbu");
			rec.setPbu(temp == null ? null : temp.trim());
			rec.setSide(ValidityUtil.isValid(rs
					.getString("side")) ? rs.getString(
					"side").charAt(0) : ' ');
			rec.setPriceType(ValidityUtil.isValid(rs
					.getString("ordtype")) ? rs.getString(
					"ordtype").charAt(0) : ' ');
			
			temp = rs.getString("departmentCode");
			rec.setDepartmentCode(temp == null ? null : temp.trim());
			rec.setStatus(rs.getInt("status"));
			temp = rs.getString("text");
			rec.setText(temp == null ? null : temp.trim());
			
			temp = rs.getString("origReff");
			rec.setOrigReff(temp == null ? null : temp.trim());
			rec.setOrderType(rs.getInt("quotetype"));
			rec.setApplID(rs.getString("applID"));
			// getObject is checked first because getLong turns SQL NULL into 0, which would read
			// as a real remaining quantity.
			if(rs.getObject("leaveQty") == null){
				rec.setLeaveQty(null);
			}else{
				rec.setLeaveQty(rs.getLong("leaveQty"));
			}
			temp = rs.getString("timeStamp");
			rec.setTimeStamp(temp == null ? null : temp.trim());
			temp = rs.getString("bizDate");
			// bizDate is trimmed here, while the two list queries store it untrimmed.
			rec.setBizDate(temp == null ? null : temp.trim());
			return rec;
		} catch (SQLException e) {
			log.error("query BondissueOrder error", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
	}
	/**
	 * Builds a filter from whichever fields of corder are set. corder, beginDateString and
	 * endDateString must be non-null; an empty date string means no bound on that side, and both
	 * bounds are inclusive.
	 */
	@Override
	public List<BondissueOrder> query(
			BondissueOrder corder, String beginDateString, String endDateString)
			throws Throwable {
		
		StringBuffer buf=new StringBuffer();
		// 条件值，按占位符顺序绑定
		List<String> params = new ArrayList<String>();
		buf.append("select * from " + TABLE_NAME);
		// where 1=1 lets every optional condition be appended with a leading and, whichever of
		// them are present.
		buf.append(" where 1=1 ");
		if (ValidityUtil.isValid(corder.getAccount())) {
			buf.append(" and ");
			buf.append("account" + "= ?");
			params.add(corder.getAccount());
		}
		if (ValidityUtil.isValid(corder.getPbu())) {
			buf.append(" and ");
			buf.append("pbu" + "= ?");
			params.add(corder.getPbu());
		}
		if (ValidityUtil.isValid(corder.getSecurity())) {
			buf.append(" and ");
			buf.append("security" + "= ?");
			params.add(corder.getSecurity());
		}
		if (ValidityUtil.isValid(corder.getReff())) {
			buf.append(" and ");
			buf.append("reff" + " like ?");
			// reff is a prefix match, so "AB" is bound as 'AB%'.
			params.add(corder.getReff() + "%");
		}
		// status 0 and order type -1 mean no filter; these two ints go into the SQL text as
		// literals with no placeholder, so params holds only the string values.
		if(corder.getStatus() != 0){
			buf.append(" and ");
			buf.append("status" + " = "+ corder.getStatus() );
		}
		if(corder.getOrderType() != -1){
			buf.append(" and ");
			buf.append("quotetype" +" = "+corder.getOrderType());
		}
		//时间过滤
		if (!beginDateString.equals("")) {
			buf.append(" and ");
			buf.append("bizDate"+ " >= ?");
			params.add(beginDateString);
		}
		if (!endDateString.equals("")) {
			buf.append(" and ");
			buf.append("bizDate"+ " <= ?");
			params.add(endDateString);
		}
		// Ordering by id returns rows in insertion order.
		buf.append(" Order by  "+"id"+" asc");
		String sql = buf.toString(); 
		if(!isConnected()){
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		// Placeholders are numbered in the order their conditions were appended; with only account
		// and begin date set, params is [account, begin date], bound to 1 and 2.
		for (int i = 0; i < params.size(); i++) {
			pstmt.setString(i + 1, params.get(i));
		}
		ResultSet rs = null;
		ArrayList<BondissueOrder> list = new ArrayList<BondissueOrder>();
		try {
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BondissueOrder rec = new BondissueOrder();
				String temp = rs.getString("account");
				rec.setAccount(temp == null ? null : temp.trim());
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty")); 
				rec.setErrorCode(rs.getString("errorCode"));
				
				rec.setId(rs.getInt("id"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString("security");
				rec.setSecurity(temp == null ? null : temp.trim());
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				rec.setSide(ValidityUtil.isValid(rs
						.getString("side")) ? rs.getString(
						"side").charAt(0) : ' ');
				rec.setPriceType(ValidityUtil.isValid(rs
						.getString("ordtype")) ? rs.getString(
						"ordtype").charAt(0) : ' ');
				
				temp = rs.getString("departmentCode");
				rec.setDepartmentCode(temp == null ? null : temp.trim());
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				rec.setApplID(rs.getString("applID"));
				if(rs.getObject("leaveQty") == null){
					rec.setLeaveQty(null);
				}else{
					rec.setLeaveQty(rs.getLong("leaveQty"));
				}
				
				rec.setBizDate(rs.getString("bizDate"));
				temp = rs.getString("timeStamp");
				rec.setTimeStamp(temp == null ? null : temp.trim());
				list.add(rec);
			}
			return list;
		} catch (SQLException e) {
			log.error("query BondissueOrder error", e);
			throw e;
		} finally {
			this.closeResultSet(rs);
		}
	}
	/**
	 * Delegates to the inherited delBizDateData with this table's name.
	 */
	@Override
	public void delBizDateData()throws Throwable{
		delBizDateData(TABLE_NAME);
	}
	
}
