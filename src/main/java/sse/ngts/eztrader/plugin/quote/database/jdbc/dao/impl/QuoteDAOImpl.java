/*
 * Stores quote orders in one relational table through plain JDBC on the connection held by the
 * inherited factory. init prepares that table: it empties it when it already exists, and otherwise
 * creates it and then indexes it. The single and batch inserts write 21 columns. update,
 * updateStatus and query(reff, pbu) find a row by the reff and pbu pair, which the table declares
 * unique. The list queries rebuild QuoteOrder objects column by column in ascending id order. Each
 * method calls connect first when isConnected reports no connection, and the insert and update
 * methods commit on success or roll back and rethrow on SQLException.
 */
package sse.ngts.eztrader.plugin.quote.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.quote.database.jdbc.dao.QuoteDAO;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

public class QuoteDAOImpl extends EzTraderDAOImpl implements QuoteDAO {

	private final static Logger log = Logger.getLogger(QuoteDAOImpl.class);

	/**
	 * Every statement here is built from this one table name, including the index name
	 * quote_order_INDEX_status. The name is spliced into the SQL text, not bound as a parameter.
	 */
	private String TABLE_NAME = "quote_order";

	/**
	 * Leaves the table empty on every call: an existing table is truncated, and a missing one is
	 * created and then indexed, so rows from an earlier run never survive init.
	 */
	@Override
	public void init() throws Throwable {
		boolean hasTable = false;//是否存在表
		
		if (!isConnected()) {
			connect();
		}
		
		//获取所有表名
		List<String> tables = new ArrayList<String>();
		String[] tableTypes = {"TABLE"};
		// getTables with a null catalog, schema and name pattern lists every table the connection
		// can see. Column 3 of each metadata row holds the table name.
		ResultSet rs = this.getFactory().getConn().getMetaData().getTables(null,null,null,tableTypes);
		while (rs.next()){
			tables.add(rs.getString(3));
		}
		
		//判断是否包含需要处理的表
		//若存在，则清空
		for(String table : tables){//避免大小写
			// The comparison ignores case because the database may report the name in another
			// case, so QUOTE_ORDER still matches quote_order. The loop stops at the first match.
			if(table.equalsIgnoreCase(TABLE_NAME)){
				truncate(TABLE_NAME);
				hasTable = true;
				break;
			}
		}
		 //若不存在，则创建表并创建索引
		if(!hasTable){
			// create must run before createTableIndex, because the index statement names the table
			// and cannot succeed until the table exists.
			create();
			createTableIndex();
		}
		//加个日志，看是否执行此操作
		log.info(TABLE_NAME+" finish init ");
	}
	
	
	/** 按状态索引 */
	private void createTableIndex() throws Throwable {
		// Runs CREATE INDEX quote_order_INDEX_status ON quote_order (status), which supports the
		// status filters in querySelfQuote and query(QuoteOrder).
		Statement pstmt = null;

		if (!isConnected()) {
			connect();
		}
		// The second check turns a failed connect into an explicit "conn is null" exception
		// instead of a null connection error later on.
		if (!isConnected()) {
			throw new Exception("conn is null");
		}
		try {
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
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
			
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME + " table index");
		} catch (SQLException e) {
			// On a database error the connection is rolled back before the exception is rethrown,
			// and the finally block closes the statement in both cases.
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/** 建表 */
	private void create() throws Throwable {
		// Most text columns are fixed-width char, which the database pads with trailing spaces.
		// That is why the readers below trim account, reff, securityID, pbu, text and origReff.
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
			// identity(1,1) makes the database assign id, starting at 1 and rising by 1. The
			// inserts therefore never supply it, and sorting on id returns rows in the order they
			// were inserted.
			sb.append("  int identity(1,1),");
			sb.append("pbu");
			sb.append(" char(5) not null ,");
			sb.append("reff");
			sb.append(" char(10) not null ,");
			sb.append("orderID");
			sb.append(" char(16) ,");
			sb.append("account");
			sb.append(" char(10) ,");
			sb.append("securityID");
			sb.append(" char(6)  not null ,");
			sb.append("side");
			sb.append(" char(1) not null ,");
			sb.append("price");
			sb.append(" numeric(11,3),");
			sb.append("qty");
			sb.append(" BIGINT ,");
			sb.append("leaveQty");
			sb.append(" BIGINT ,");
			sb.append("price2");
			sb.append("  numeric(11,3),");
			sb.append("qty2");
			sb.append(" BIGINT,");
			sb.append("leaveQty2");
			sb.append(" BIGINT,");
			sb.append("displayQty");
			sb.append(" BIGINT,");
			sb.append("preTradeAnonymity");
			sb.append(" int,");
			sb.append("orderRestrictions");
			sb.append(" char(1),");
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
			sb.append(" PRIMARY KEY (");
			sb.append("id");
			// The unique (reff, pbu) constraint makes that pair the row key. Inserting a second
			// row with the same pair fails with an SQLException.
			sb.append("),unique (reff,pbu))");

			String sql = sb.toString();
			pstmt = this.getFactory().getConn().createStatement();
			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME + " table create");
		} catch (SQLException e) {
			this.getFactory().getConn().rollback();
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Writes one order and commits it; a null order is ignored without error. The 21 listed
	 * columns must stay in the same order as the 21 placeholders and the setter indexes below.
	 */
	@Override
	public void insert(QuoteOrder order) throws Throwable {
		if(null == order){
			return;
		}

		if (!isConnected()) {
			connect();
		}

		// Column orderID is filled from getQuoteRefID and column quotetype from getOrderType, so
		// the entity names and the column names differ for these two.
		String sql = new StringBuilder()
				.append(" insert into ")
				.append(TABLE_NAME)
				.append(" (")
				.append("account")
				.append(",")
				.append("price")
				.append(",")
				.append("qty")
				.append(",")
				.append("leaveQty")
				.append(",")
				.append("displayQty")
				.append(",")
				.append("errorCode")
				.append(",")
				.append("orderRestrictions")
				.append(",")
				.append("pbu")
				.append(",")
				.append("preTradeAnonymity")
				.append(",")				
				.append("orderID")
				.append(",")
				.append("reff")
				.append(",")
				.append("securityID")
				.append(",")
				.append("price2")
				.append(",")
				.append("qty2")
				.append(",")
				.append("leaveQty2")
				.append(",")
				.append("side")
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
				.append(")")
				.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
				.toString();
		
		// Besides the connect call, this method checks the factory and connection itself and
		// throws "conn is null" when either is missing.
		if(null != this.getFactory() && this.getFactory().getConn()!=null) {
			PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);

			if (null == pstmt) {
				throw new Exception("pstmt is null");
			}
			pstmt.setString(1, order.getAccount());
			pstmt.setBigDecimal(2,order.getPrice());
			// Nullable Long quantities are bound with setNull as BIGINT, because setLong takes a
			// primitive and unboxing a null would throw. For example, a null qty is stored as
			// NULL.
			if(order.getQty() != null){
				pstmt.setLong(3,order.getQty());
			}else{
				pstmt.setNull(3, Types.BIGINT);
			}
			if(order.getLeaveQty()!=null){
				pstmt.setLong(4,order.getLeaveQty());
			}else{
				pstmt.setNull(4, Types.BIGINT);
			}
			if(order.getDisplayQty() != null) {
				pstmt.setLong(5,order.getDisplayQty());
			}else{
				pstmt.setNull(5, Types.BIGINT);
			}
			pstmt.setString(6, order.getErrorCode());
			pstmt.setString(7, order.getOrderRestrictions());
			pstmt.setString(8, order.getPbu());
			pstmt.setInt(9, order.getPreTradeAnonymity());
			pstmt.setString(10, order.getQuoteRefID());
			pstmt.setString(11, order.getReff());
			pstmt.setString(12, order.getSecurity());
			pstmt.setBigDecimal(13, order.getPrice2());
			if(order.getQty2() != null){
				pstmt.setLong(14,order.getQty2());
			}else{
				pstmt.setNull(14, Types.BIGINT);
			}
			if(order.getLeaveQty2() != null){
				pstmt.setLong(15,order.getLeaveQty2());
			}else{
				pstmt.setNull(15, Types.BIGINT);
			}
			
			// side is a char, so it is stored as a one-character string in the char(1) column.
			pstmt.setString(16, String.valueOf(order.getSide()));
			pstmt.setInt(17, order.getStatus());
			pstmt.setString(18, order.getTimeStamp());
			pstmt.setString(19, order.getText());
			pstmt.setString(20, order.getOrigReff());
			pstmt.setInt(21,order.getOrderType());

			try {
				// On SQLException, including a duplicate (reff, pbu), the method logs the SQL
				// text, rolls back and rethrows; the statement is closed in every case.
				pstmt.executeUpdate();
				this.getFactory().getConn().commit();
			} catch (SQLException se) {
				log.error(" failed to execute sql: " + sql + " - ", se);
				this.getFactory().getConn().rollback();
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
	 * Inserts many orders as one JDBC batch under a single commit. The method returns at once when
	 * ValidityUtil.isValid rejects the list.
	 */
	@Override
	public void insert(List<QuoteOrder> orders) throws Throwable {
		if (false == ValidityUtil.isValid(orders)) {
			return;
		}

		if (!isConnected()) {
			connect();
		}

		String sql = new StringBuilder()
				.append(" insert into ")
				.append(TABLE_NAME)
				.append(" (")
				.append("account")
				.append(",")
				.append("price")
				.append(",")
				.append("qty")
				.append(",")
				.append("leaveQty")
				.append(",")
				.append("displayQty")
				.append(",")
				.append("errorCode")
				.append(",")
				.append("orderRestrictions")
				.append(",")
				.append("pbu")
				.append(",")
				.append("preTradeAnonymity")
				.append(",")				
				.append("orderID")
				.append(",")
				.append("reff")
				.append(",")
				.append("securityID")
				.append(",")
				.append("price2")
				.append(",")
				.append("qty2")
				.append(",")
				.append("leaveQty2")
				.append(",")
				.append("side")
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
				.append(")")
				.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
				.toString();
		
		PreparedStatement pstmt = this.getFactory().getConn()
				.prepareStatement(sql);

		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}

		// Each order gets the same bindings as the single insert and is queued with addBatch, so
		// the statement executes once for the whole list.
		for (QuoteOrder order : orders) {
			pstmt.setString(1, order.getAccount());
			pstmt.setBigDecimal(2,order.getPrice());
			if(order.getQty() != null){
				pstmt.setLong(3,order.getQty());
			}else{
				pstmt.setNull(3, Types.BIGINT);
			}
			if(order.getLeaveQty() != null){
				pstmt.setLong(4,order.getLeaveQty());
			}else{
				pstmt.setNull(4, Types.BIGINT);
			}
			if(order.getDisplayQty() != null) {
				pstmt.setLong(5,order.getDisplayQty());
			}else{
				pstmt.setNull(5, Types.BIGINT);
			}
			pstmt.setString(6, order.getErrorCode());
			pstmt.setString(7, order.getOrderRestrictions());
			pstmt.setString(8, order.getPbu());
			pstmt.setInt(9, order.getPreTradeAnonymity());
			pstmt.setString(10, order.getQuoteRefID());
			pstmt.setString(11, order.getReff());
			pstmt.setString(12, order.getSecurity());
			pstmt.setBigDecimal(13, order.getPrice2());
			if(order.getQty2()!=null){
				pstmt.setLong(14,order.getQty2());
			}else{
				pstmt.setNull(14, Types.BIGINT);
			}
			if(order.getLeaveQty2() != null){
				pstmt.setLong(15,order.getLeaveQty2());
			}else{
				pstmt.setNull(15, Types.BIGINT);
			}
			
			pstmt.setString(16, String.valueOf(order.getSide()));
			pstmt.setInt(17, order.getStatus());
			pstmt.setString(18, order.getTimeStamp());
			pstmt.setString(19, order.getText());
			pstmt.setString(20, order.getOrigReff());
			pstmt.setInt(21,order.getOrderType());
			pstmt.addBatch();
		}

		try {
			pstmt.executeBatch();
			this.getFactory().getConn().commit();
		} catch (BatchUpdateException bue) {
            // 处理BatchUpdateException
            log.error(" failed to execute sql: " + sql + " - ", bue);
            // 取得受异常影响的资料列数
            int[] result = bue.getUpdateCounts();
            // The update counts follow the batch order, so index i refers to orders.get(i). Only
            // entries marked EXECUTE_FAILED are logged; for example, counts [1, EXECUTE_FAILED, 1]
            // log the second order.
            for (int i = 0; i < result.length; i++) {
                if (result[i] == Statement.EXECUTE_FAILED)
                    log.error(" failed quote order: " + orders.get(i));
            }
            // The rollback undoes the batch's uncommitted rows before the exception is rethrown to
            // the caller.
            this.getFactory().getConn().rollback();
            throw bue;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	/**
	 * Returns the rows with status 1, 2 or 7 and quotetype 0, lowest id first; an empty table
	 * gives an empty list, not null. The filter values are written into the SQL as literals.
	 */
	@Override
	public  List<QuoteOrder> querySelfQuote() throws Throwable {
		String sql = new StringBuilder()
				.append("select *  from ")
				.append(TABLE_NAME)
				.append(" where ")
				.append("status")
				.append(" in (")
				.append(1)
				.append(",")
				.append(2)
				.append(",")
				.append(7)
				.append(") and ")
				.append("quotetype")
				.append(" = ")
				.append(0)
				.append(" order by ")
				.append("id")
				.append(" asc")
				.toString();
		if (!isConnected()) {
			connect();
		}
		Statement pstmt = this.getFactory().getConn().createStatement();
		// The timeout, in seconds, comes from the shared EzTrader configuration; a query that runs
		// longer makes the driver throw an SQLException.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());

		ResultSet rs = null;
		List<QuoteOrder> list = new ArrayList<QuoteOrder>();
		try {		
			rs = pstmt.executeQuery(sql);

			while (rs.next()) {
				QuoteOrder rec = new QuoteOrder();

				String temp = rs.getString("account");
				// Trimming removes the padding that the char(10) column adds, so a stored "A1"
				// followed by eight spaces comes back as "A1".
				rec.setAccount((temp == null ? null : temp.trim()));
				rec.setPrice(rs.getBigDecimal("price"));
				// getLong and getInt return 0 for SQL NULL, so a quantity inserted as NULL reads
				// back as 0 rather than null.
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));				
				rec.setErrorCode(rs.getString("errorCode"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString("securityID");
				rec.setSecurity(temp == null ? null : temp.trim());
				rec.setPrice2(rs.getBigDecimal("price2"));
				rec.setQty2(rs.getLong("qty2"));
				rec.setLeaveQty2(rs.getLong("leaveQty2"));
				// The table declares side not null, so the first character of the stored
				// one-character string is taken as the side.
				rec.setSide(rs.getString("side").charAt(0));
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				rec.setDisplayQty(rs.getLong("displayQty"));				
				rec.setOrderRestrictions(rs.getString("orderRestrictions"));
				rec.setPreTradeAnonymity(rs.getInt("preTradeAnonymity"));
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query QuoteOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return list;
	}
	@Override
	public List<QuoteOrder> query() throws Throwable {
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
		if (!isConnected()) {
			connect();
		}
		Statement pstmt = this.getFactory().getConn().createStatement();
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());

		ResultSet rs = null;
		List<QuoteOrder> list = new ArrayList<QuoteOrder>();
		try {			
			rs = pstmt.executeQuery(sql);

			while (rs.next()) {
				QuoteOrder rec = new QuoteOrder();

				String temp = rs.getString("account");
				rec.setAccount((temp == null ? null : temp.trim()));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));				
				rec.setErrorCode(rs.getString("errorCode"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString("securityID");
				rec.setSecurity(temp == null ? null : temp.trim());
				rec.setPrice2(rs.getBigDecimal("price2"));
				rec.setQty2(rs.getLong("qty2"));
				rec.setLeaveQty2(rs.getLong("leaveQty2"));
				rec.setSide(rs.getString("side").charAt(0));
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				rec.setDisplayQty(rs.getLong("displayQty"));				
				rec.setOrderRestrictions(rs.getString("orderRestrictions"));
				rec.setPreTradeAnonymity(rs.getInt("preTradeAnonymity"));
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query QuoteOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return list;
	}

	/**
	 * Sets status, leaveQty and leaveQty2 on the row keyed by reff and pbu, and returns whether a
	 * row changed. It returns false without touching the database when order is null, status is 0,
	 * reff or pbu fails ValidityUtil.isValid, or either remaining quantity is null. Every case
	 * except the null order is logged.
	 */
	@Override
	public boolean update(QuoteOrder order) throws Throwable {
		String updateSql = new StringBuilder()
				.append("update  ")
				.append(TABLE_NAME)
				.append(" set ")
				.append("status")
				.append("=?,")
				.append("leaveQty")
				.append("=?,")
				.append("leaveQty2")
				.append("=?  where ")
				.append("reff")
				.append("=? and ")
				.append("pbu")
				.append("=? ")
				.toString();
		if (order == null) {
			return false;
		} else if (order.getStatus() == 0
				|| !ValidityUtil.isValid(order.getReff())
				|| !ValidityUtil.isValid(order.getPbu())
				|| order.getLeaveQty() == null
				|| order.getLeaveQty2() == null) {
			log.error("更新成交信息失败：" + order.toString());
			return false;
		} 
		
		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = null;
		try {			
			pstmt = this.getFactory().getConn().prepareStatement(updateSql);
			pstmt.setInt(1, order.getStatus());
			// Unboxing both Longs here cannot fail, because the guard above already rejected null
			// quantities.
			pstmt.setLong(2, order.getLeaveQty());
			pstmt.setLong(3, order.getLeaveQty2());
			pstmt.setString(4, order.getReff());
			pstmt.setString(5, order.getPbu());
			int count  = pstmt.executeUpdate();
			this.getFactory().getConn().commit();
			// A count of 0 means no row had this reff and pbu, so the method commits and reports
			// false. Because the key is unique, the count is 0 or 1.
			return count != 0;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + updateSql + " - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	@Override
	public boolean updateStatus(QuoteOrder order) throws Throwable {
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
			.append("=? ")
			.toString();
		if (order == null) {
			return false;
		} else if (!ValidityUtil.isValid(order.getReff())
				|| !ValidityUtil.isValid(order.getPbu())
				|| order.getStatus() == 0) {
			log.error("更新状态失败：" + order.toString());
			return false;
		}
		
		if (!isConnected()) {
			connect();
		}

		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(
				sql);

		if (null == pstmt) {
			throw new Exception("pstmt is null");
		}
		pstmt.setString(1, order.getErrorCode());
		pstmt.setInt(2, order.getStatus());
		pstmt.setString(3, order.getReff());
		pstmt.setString(4, order.getPbu());
		// The four parameters are bound before the try, so a binding error propagates without the
		// rollback done in the catch block.
		try {
			pstmt.executeUpdate();
			this.getFactory().getConn().commit();
			return true;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			this.getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}

	@Override
	public QuoteOrder query(String reff, String pbu) throws Throwable {
		String sql = new StringBuilder()
			.append("select * from ")
			.append(TABLE_NAME)
			.append(" where ")
			.append("reff")
			.append("=? and ")
			.append("pbu")
			.append("=?")
			.toString();
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());

		ResultSet rs = null;
		try {			
			pstmt.setString(1, reff);
			pstmt.setString(2, pbu);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				QuoteOrder rec = new QuoteOrder();

				String temp = rs.getString("account");
				rec.setAccount((temp == null ? null : temp.trim()));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));				
				rec.setErrorCode(rs.getString("errorCode"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString("securityID");
				rec.setSecurity(temp == null ? null : temp.trim());
				rec.setPrice2(rs.getBigDecimal("price2"));
				rec.setQty2(rs.getLong("qty2"));
				rec.setLeaveQty2(rs.getLong("leaveQty2"));
				rec.setSide(rs.getString("side").charAt(0));
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				rec.setDisplayQty(rs.getLong("displayQty"));				
				rec.setOrderRestrictions(rs.getString("orderRestrictions"));
				rec.setPreTradeAnonymity(rs.getInt("preTradeAnonymity"));
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				return rec;
			}
		} catch (SQLException e) {
			log.error("query QuoteOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return null;
	}

	@Override
	public List<QuoteOrder> query(QuoteOrder order) throws Throwable {
		boolean hasCond = false;
		StringBuffer buf = new StringBuffer();
		// 字符串条件的参数，按占位符顺序
		List<String> params = new ArrayList<String>();
		buf.append("select * from " + TABLE_NAME);
		
		// This test must list the same six conditions as the blocks below. Otherwise the SQL would
		// get " where " with nothing after it, or conditions with no " where " before them.
		if (ValidityUtil.isValid(order.getAccount()) ||
			ValidityUtil.isValid(order.getPbu()) ||
			ValidityUtil.isValid(order.getSecurity()) ||
			ValidityUtil.isValid(order.getReff()) ||
			order.getStatus() != 0 ||
			order.getOrderType() != -1){			
			buf.append(" where ");
		}
		
		if (ValidityUtil.isValid(order.getAccount())) {
			buf.append("account" + "= ?");
			params.add(order.getAccount());
			hasCond = true;
		}
		if (ValidityUtil.isValid(order.getPbu())) {
			// hasCond puts " and " only between conditions. Example: account "A1" with status 2
			// gives "select * from quote_order where account= ? and status = 2 Order by  id asc",
			// with one bound parameter, "A1".
			if (hasCond) {
				buf.append(" and ");
			}
			buf.append("pbu" + "= ?");
			params.add(order.getPbu());
			hasCond = true;
		}
		if (ValidityUtil.isValid(order.getSecurity())) {
			if (hasCond) {
				buf.append(" and ");
			}
			buf.append("securityID" + "= ?");
			params.add(order.getSecurity());
			hasCond = true;
		}
		if (ValidityUtil.isValid(order.getReff())) {
			if (hasCond) {
				buf.append(" and ");
			}
			buf.append("reff" + " like ?");
			// The trailing % turns reff into a prefix match, so "100" matches stored refs such as
			// 100, 1001 and 10099.
			params.add(order.getReff() + "%");
			hasCond = true;
		}
		if (order.getStatus() != 0) {
			if (hasCond) {
				buf.append(" and ");
			}
			// status and quotetype are ints appended as literals, so only the string conditions
			// use placeholders. params holds those strings in placeholder order for the binding
			// loop below.
			buf.append("status" + " = " + order.getStatus());
			hasCond = true;
		}
		if (order.getOrderType() != -1) {
			if (hasCond) {
				buf.append(" and ");
			}
			buf.append("quotetype" + " = " + order.getOrderType());
			hasCond = true;
		}
		buf.append(" Order by  id asc");
		String sql = buf.toString();
		
		if (!isConnected()) {
			connect();
		}
		PreparedStatement pstmt = this.getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance()
				.getTransactionTimeout());

		ResultSet rs = null;
		ArrayList<QuoteOrder> list = new ArrayList<QuoteOrder>();
		try {			
			// JDBC numbers placeholders from 1, hence i + 1; the loop runs zero times when no
			// string filter was set.
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(i + 1, params.get(i));
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				QuoteOrder rec = new QuoteOrder();

				String temp = rs.getString("account");
				rec.setAccount((temp == null ? null : temp.trim()));
				rec.setPrice(rs.getBigDecimal("price"));
				rec.setQty(rs.getLong("qty"));
				rec.setLeaveQty(rs.getLong("leaveQty"));				
				rec.setErrorCode(rs.getString("errorCode"));
				temp = rs.getString("reff");
				rec.setReff(temp == null ? null : temp.trim());
				temp = rs.getString("securityID");
				rec.setSecurity(temp == null ? null : temp.trim());
				rec.setPrice2(rs.getBigDecimal("price2"));
				rec.setQty2(rs.getLong("qty2"));
				rec.setLeaveQty2(rs.getLong("leaveQty2"));
				rec.setSide(rs.getString("side").charAt(0));
				temp = rs.getString("pbu");
				rec.setPbu(temp == null ? null : temp.trim());
				rec.setDisplayQty(rs.getLong("displayQty"));				
				rec.setOrderRestrictions(rs.getString("orderRestrictions"));
				rec.setPreTradeAnonymity(rs.getInt("preTradeAnonymity"));
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText(temp == null ? null : temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff(temp == null ? null : temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				list.add(rec);
			}
			// With no filters at all, the query has no where clause and returns every row in the
			// table, lowest id first.
			return list;
		} catch (SQLException e) {
			log.error("query QuoteOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
	}
}
