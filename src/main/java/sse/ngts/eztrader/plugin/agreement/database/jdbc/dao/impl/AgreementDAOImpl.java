/*
 * Stores agreement orders in one agreement_order table over the JDBC connection held by the
 * inherited factory. init must run first: it lists the database's tables and either truncates
 * agreement_order, so each start begins empty, or creates it together with a status index. Inserts
 * and status updates use prepared statements, commit on success, and on SQLException roll back and
 * rethrow. The three query methods share the same row-to-AgreementOrder mapping, which trims
 * padded char columns such as reff and pbu. Methods call connect when isConnected reports false
 * before they use the connection.
 */
package sse.ngts.eztrader.plugin.agreement.database.jdbc.dao.impl;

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
import sse.ngts.eztrader.plugin.agreement.database.jdbc.dao.AgreementDAO;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.EzTraderDAOImpl;

public class AgreementDAOImpl extends EzTraderDAOImpl implements AgreementDAO {
	private static final Logger log = Logger.getLogger(AgreementDAOImpl.class);

	/**
	 * Table name used by every statement here, and matched case-insensitively against the metadata
	 * in init.
	 */
	private String TABLE_NAME = "agreement_order";

	/**
	 * Prepares the table: an existing agreement_order is emptied with truncate, otherwise it is
	 * created and indexed on status, so rows are never kept across init.
	 */
	@Override
	public void init() throws Throwable {
		boolean hasTable = false;
		if(!isConnected()) {
			connect();
		}
		
		List<String> tables = new ArrayList<String>();
		String[] tableTypes = { "TABLE"};
		// getTables with null catalog, schema and name pattern lists every table of type TABLE;
		// column 3 of each row is the table name.
		ResultSet rs = getFactory().getConn().getMetaData().getTables(null , null , null , tableTypes);
		while(rs.next()){
			tables.add(rs.getString(3));
		}
		
		for(String table : tables){
			// Case-insensitive so that a name reported as AGREEMENT_ORDER still counts as a match.
			if(table.equalsIgnoreCase(TABLE_NAME)){
				truncate(TABLE_NAME);
				hasTable = true;
				break;
			}
		}
			
		// The index is built only together with a new table; an existing table gets no new index
		// here.
		if(!hasTable){
			create(); 
			createTableIndex();
		}
		log.info(TABLE_NAME + " finish init ");
		
	}
	
	/**
	 * Runs CREATE INDEX agreement_order_INDEX_status ON agreement_order (status), which backs
	 * status filters such as those in query(AgreementOrder).
	 */
	private void createTableIndex() throws Throwable{
		Statement pstmt = null;
		if(!isConnected()) {
			connect();
		}
		// Checked again after connect, since connect may still leave no connection and
		// createStatement would then fail.
		if(!isConnected())throw new Exception("conn is null");
		try{
			StringBuffer sb  = new StringBuffer();
			sb.append("CREATE INDEX ");
			sb.append(TABLE_NAME);
			sb.append("_INDEX_status");
			
			sb.append(" ON ");
			sb.append(TABLE_NAME);
			sb.append(" (");
			sb.append("status");
			sb.append(")");
			String sql = sb.toString();
			pstmt = getFactory().getConn().createStatement();
			if(null == pstmt)throw new Exception("pstmt is null");
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME + " table index");
		}catch(SQLException e){
			// Roll back before rethrowing, as the other writers do, and let the caller see the
			// original SQLException.
			getFactory().getConn().rollback();
			throw e;
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}

	//创建表
	private void create() throws Throwable{
		Statement pstmt = null;
		if(!isConnected()) {
			connect();
		}
		if(!isConnected())throw new Exception("conn is null");
		try{
			StringBuffer sb = new StringBuffer();
			// id is an identity column starting at 1 and stepping by 1, so the inserts leave it
			// out; unique (reff, pbu) makes that pair the key used by updateStatus and query(reff,
			// pbu).
			sb.append("create table ");
			sb.append(TABLE_NAME);
			sb.append("(");
				sb.append("id");
					sb.append("  int identity(1,1),");
				sb.append("pbu");
					sb.append(" char(5) not null ,");
				sb.append("reff");
					sb.append(" char(10) not null ,");
				sb.append("account");
					sb.append(" char(10)  ,");
				sb.append("securityID");
					sb.append(" char(6)  not null ,");
				sb.append("ConfirmID");
					sb.append(" char(3)   ,");
				sb.append("side");
					sb.append(" char(1) not null ,");
				sb.append("Price");
					// numeric(11,3) allows up to 8 digits before the point and 3 after, e.g.
					// 12345678.123.
					sb.append(" numeric(11,3),");
				sb.append("qty");
					sb.append(" BIGINT ,");
				sb.append("errorCode");
					sb.append(" char(6),");
				sb.append("status");
					// A status of 0 means no status in this class: updateStatus rejects it and
					// query(AgreementOrder) does not filter on it.
					sb.append(" int,");
				sb.append("timeStamp");
					sb.append(" char(21),");
				sb.append("text");
					sb.append(" char(50),");
				sb.append("origReff");
					sb.append(" char(10),");
				sb.append("quotetype");
					// quotetype holds AgreementOrder's orderType; query() returns only rows where
					// it is 0.
					sb.append(" int,");
				sb.append("accountType");
					sb.append(" int,");
				sb.append(" PRIMARY KEY (");
				sb.append("id");
				sb.append("),unique (reff,pbu))");
			String sql = sb.toString();
			pstmt = getFactory().getConn().createStatement();
			if(null == pstmt)throw new Exception("pstmt is null");
			pstmt.executeUpdate(sql);
			log.info(TABLE_NAME + " table create");
		}catch(SQLException e){
			getFactory().getConn().rollback();
			throw e;
		}finally{
			if(pstmt != null) pstmt.close();
		}
	}
	
	/**
	 * Inserts one order and commits at once; a null order is ignored. Column order in the SQL
	 * matches parameter indexes 1 to 15 below, so a new column must be added in both places.
	 */
	@Override
	public void insert(AgreementOrder order) throws Throwable {
		if(null == order)return;
		if (!isConnected()) {
			connect();
		}

		String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (")
				.append("account").append(",")
				.append("Price").append(",")
				.append("qty").append(",")
				.append("ConfirmID").append(",")
				.append("errorCode").append(",")
				.append("pbu").append(",")
				.append("reff").append(",")
				.append("securityID").append(",")
				.append("side").append(",")
				.append("status").append(",")
				.append("timeStamp").append(",")
				.append("text").append(",")
				.append("origReff").append(",")
				.append("quotetype").append(",")
				.append("accountType")
		.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

		// 创建声明
		if (getFactory() == null || null == getFactory().getConn())throw new Exception("conn is null");
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if(null == pstmt)throw new Exception("pstmt is null");
		
		// 填入数据
		pstmt.setString(1, order.getAccount());
		pstmt.setBigDecimal(2, order.getPrice());
		// qty is boxed: a null becomes SQL NULL instead of failing when unboxed.
		if(order.getQty() != null){
			pstmt.setLong(3, order.getQty());
		}else{
			pstmt.setNull(3, Types.BIGINT);
		}
		pstmt.setString(4, order.getConfirmID());
		pstmt.setString(5, order.getErrorCode());
		pstmt.setString(6, order.getPbu());
		pstmt.setString(7, order.getReff());
		pstmt.setString(8, order.getSecurity());
		// side is a char; String.valueOf turns e.g. '1' into "1" for the char(1) column.
		pstmt.setString(9, String.valueOf(order.getSide()));
		// status, orderType and accountType are bound with setInt; unlike qty, they have no NULL
		// path.
		pstmt.setInt(10, order.getStatus());
		pstmt.setString(11, order.getTimeStamp());
		pstmt.setString(12, order.getText());
		pstmt.setString(13, order.getOrigReff());
		pstmt.setInt(14, order.getOrderType());
		pstmt.setInt(15, order.getAccountType());
		
		try {
			pstmt.executeUpdate();
			// Commit right after the insert; a row that breaks the unique (reff, pbu) rule fails
			// with SQLException, which is rolled back and rethrown.
			getFactory().getConn().commit();
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			// 回滚
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Adds every order to one JDBC batch and commits once, so the list is written together or, on
	 * SQLException, rolled back together. Returns without work when ValidityUtil.isValid rejects
	 * the list.
	 */
	@Override
	public void insert(List<AgreementOrder> orders) throws Throwable {
		if(false == ValidityUtil.isValid(orders))return;

		if (!isConnected()) {
			connect();
		}

		// 创建SQL语句
		String sql = new StringBuilder().append(" insert into ").append(TABLE_NAME).append(" (")
				.append("account").append(",")
				.append("Price").append(",")
				.append("qty").append(",")
				.append("ConfirmID").append(",")
				.append("errorCode").append(",")
				.append("pbu").append(",")
				.append("reff").append(",")
				.append("securityID").append(",")
				.append("side").append(",")
				.append("status").append(",")
				.append("timeStamp").append(",")
				.append("text").append(",")
				.append("origReff").append(",")
				.append("quotetype").append(",")
				.append("accountType")
		.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

		// 创建声明
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		if(null == pstmt)throw new Exception("pstmt is null");
		// A null element throws on its first getter, before any row is sent.
		for(AgreementOrder order : orders){
			// 填入数据
			pstmt.setString(1, order.getAccount());
			pstmt.setBigDecimal(2, order.getPrice());
			if(order.getQty() != null){
				pstmt.setLong(3, order.getQty());
			}else{
				pstmt.setNull(3, Types.BIGINT);
			}
			pstmt.setString(4, order.getConfirmID());
			pstmt.setString(5, order.getErrorCode());
			pstmt.setString(6, order.getPbu());
			pstmt.setString(7, order.getReff());
			pstmt.setString(8, order.getSecurity());
			pstmt.setString(9, String.valueOf(order.getSide()));
			pstmt.setInt(10, order.getStatus());
			pstmt.setString(11, order.getTimeStamp());
			pstmt.setString(12, order.getText());
			pstmt.setString(13, order.getOrigReff());
			pstmt.setInt(14, order.getOrderType());
			pstmt.setInt(15, order.getAccountType());
			pstmt.addBatch();
		}

		// 执行SQL
		try {
			// Commit only after the whole batch has run without an exception.
			pstmt.executeBatch();
			getFactory().getConn().commit();
		}catch(BatchUpdateException bue){
			log.error(" failed to execute sql: " + sql + " - ", bue);
			// With a driver that keeps going after a failure there is one count per batched row,
			// and -3 is Statement.EXECUTE_FAILED; index i matches orders.get(i) because rows were
			// batched in list order. If the driver stops at the first failure, the array is
			// shorter and covers only the earlier rows.
			int[] result = bue.getUpdateCounts();
			for(int i=0;i<result.length;i++){
				if(result[i] == -3){
					log.error(" failed quote order: " + orders.get(i));
				}
			}
			// 回滚
			getFactory().getConn().rollback();
			throw bue;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			// 回滚
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}


	/**
	 * Returns every row with quotetype 0 in ascending identity id, so the oldest inserts come
	 * first. A plain Statement is enough here because the SQL has no parameters.
	 */
	@Override
	public List<AgreementOrder> query() throws Throwable {
		String sql = new StringBuilder("select *  from ")
		.append(TABLE_NAME)
		.append(" where ").append("quotetype")
		.append(" = ").append(0)
		.append(" order by ").append("id")
		.append(" asc").toString();

		if(!isConnected())connect();
		Statement pstmt = getFactory().getConn().createStatement();
		// The query timeout, in seconds, comes from EzTraderConfig's transaction timeout.
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());

		ResultSet rs = null;
		List<AgreementOrder> list = new ArrayList<AgreementOrder>();
		try {
			rs = pstmt.executeQuery(sql);
			while (rs.next()) {
				AgreementOrder rec = new AgreementOrder();
				String temp = rs.getString("account");
				// char columns come back padded with spaces: an account "A1" in char(10) reads as
				// "A1" plus 8 spaces, and trim gives back "A1".
				rec.setAccount((temp == null)?null:temp.trim());
				rec.setConfirmID(rs.getString("ConfirmID"));
				rec.setPrice(rs.getBigDecimal("Price"));
				// getLong returns 0 for NULL, so an order inserted with a null qty reads back with
				// qty 0.
				rec.setQty(rs.getLong("qty"));
				rec.setErrorCode(rs.getString("errorCode"));
				rec.setId(rs.getInt("id"));
				temp = rs.getString("reff");
				rec.setReff((temp == null)?null:temp.trim());
				temp = rs.getString("securityID");
				rec.setSecurity((temp == null)?null:temp.trim());
				// side is declared not null, so charAt(0) always has a character to read.
				rec.setSide(rs.getString("side").charAt(0));
				temp = rs.getString("pbu");
				rec.setPbu((temp == null)?null:temp.trim());
				rec.setStatus(rs.getInt("status"));
				temp = rs.getString("text");
				rec.setText((temp == null)?null:temp.trim());
				temp = rs.getString("origReff");
				rec.setOrigReff((temp == null)?null:temp.trim());
				rec.setOrderType(rs.getInt("quotetype"));
				rec.setAccountType(rs.getInt("accountType"));
				
				list.add(rec);
			}
		} catch (SQLException e) {
			log.error("query AgreementOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
		return list;
	}

	/**
	 * Sets errorCode and status for each order matched by (reff, pbu), all in one batch. An order
	 * with a blank reff or pbu, or with status 0, makes the method log it and return false before
	 * the batch runs, so nothing is written. Returns true after commit, even when a pair matched
	 * no row.
	 */
	@Override
	public boolean updateStatus(List<AgreementOrder> orders) throws Throwable {
		String sql = new StringBuilder("update  ").append(TABLE_NAME).
			append(" set ").append("errorCode").append("=?, ")
			.append("status").append("=?  where ").append("reff").
			append("=? and ").append("pbu").append("=? ").toString();

		// An empty or invalid list returns false before any connection is made.
		if(false == ValidityUtil.isValid(orders))return false;
		if(!isConnected())connect();
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		
		if(null == pstmt)throw new Exception("pstmt is null");
		for(AgreementOrder order : orders){
			if(!ValidityUtil.isValid(order.getReff()) ||
					!ValidityUtil.isValid(order.getPbu()) ||
					order.getStatus() == 0){
				log.error("更新状态失败：" + order.toString());
				return false;
			}
			pstmt.setString(1, order.getErrorCode());
			pstmt.setInt(2, order.getStatus());
			pstmt.setString(3, order.getReff());
			pstmt.setString(4, order.getPbu());
			pstmt.addBatch();
		}
		try {
			pstmt.executeBatch();
			getFactory().getConn().commit();
			return true;
		} catch (SQLException se) {
			log.error(" failed to execute sql: " + sql + " - ", se);
			// 回滚
			getFactory().getConn().rollback();
			throw se;
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Same SQL and checks as the list version, for one order: a null or failing order returns
	 * false before connecting, and a pair that matches no row still returns true.
	 */
	@Override
	public boolean updateStatus(AgreementOrder order) throws Throwable {
		String sql = new StringBuilder("update  ").append(TABLE_NAME).
		append(" set ").append("errorCode").append("=?, ")
		.append("status").append("=?  where ").append("reff").
		append("=? and ").append("pbu").append("=? ").toString();

	if(order == null)return false;
	if(!ValidityUtil.isValid(order.getReff()) ||
			!ValidityUtil.isValid(order.getPbu()) ||
			order.getStatus() == 0){
		log.error("更新状态失败：" + order.toString());
		return false;
	}
	if(!isConnected())connect();
	PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
	
	if(null == pstmt)throw new Exception("pstmt is null");

	pstmt.setString(1, order.getErrorCode());
	pstmt.setInt(2, order.getStatus());
	pstmt.setString(3, order.getReff());
	pstmt.setString(4, order.getPbu());
	
	try {
		pstmt.executeUpdate();
		getFactory().getConn().commit();
		return true;
	} catch (SQLException se) {
		log.error(" failed to execute sql: " + sql + " - ", se);
		// 回滚
		getFactory().getConn().rollback();
		throw se;
	} finally {
		if (pstmt != null)
			pstmt.close();
	}
	}
	
	/**
	 * Finds the order for a (reff, pbu) pair; the unique constraint allows at most one row, and
	 * null is returned when none matches.
	 */
	@Override
	public AgreementOrder query(String reff, String pbu) throws Throwable {
		String sql = new StringBuilder("select * from ")
		.append(TABLE_NAME)
		.append(" where ").append("reff")
		.append("=? and ").append("pbu")
		.append("=?").toString();

		if(!isConnected())connect();
		PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
		pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
		pstmt.setString(1, reff);
		pstmt.setString(2, pbu);

		ResultSet rs = null;
		try {
			rs = pstmt.executeQuery();
			if(!rs.next()){
				return null;
			}
			
			AgreementOrder rec = new AgreementOrder();
			String temp = rs.getString("account");
			rec.setAccount((temp == null)?null:temp.trim());
			rec.setPrice(rs.getBigDecimal("Price"));
			rec.setQty(rs.getLong("qty"));
			rec.setConfirmID(rs.getString("ConfirmID"));
			rec.setErrorCode(rs.getString("errorCode"));
			rec.setId(rs.getInt("id"));
			temp = rs.getString("reff");
			rec.setReff((temp == null)?null:temp.trim());
			temp = rs.getString("securityID");
			rec.setSecurity((temp == null)?null:temp.trim());
			rec.setSide(rs.getString("side").charAt(0));
			temp = rs.getString("pbu");
			rec.setPbu((temp == null)?null:temp.trim());
			rec.setStatus(rs.getInt("status"));
			temp = rs.getString("text");
			rec.setText((temp == null)?null:temp.trim());
			temp = rs.getString("origReff");
			rec.setOrigReff((temp == null)?null:temp.trim());
			rec.setOrderType(rs.getInt("quotetype"));
			rec.setAccountType(rs.getInt("accountType"));
			
			return rec;
		} catch (SQLException e) {
			log.error("query AgreementOrder error", e);
			throw e;
		} finally {
			closeResultSet(rs);
		}
	}


	//按条件查询协议订单，结果按ID排序
		@Override
		public List<AgreementOrder> query(AgreementOrder order) throws Throwable {
			// Query by example: each set field of order adds one ANDed condition. String fields
			// become ? parameters collected in params, while status and orderType are written into
			// the SQL as ints. Unset means a string that ValidityUtil rejects, status 0 or
			// orderType -1; with nothing set, every row is returned. order must not be null.
			boolean hasCond = false;
			StringBuffer buf = new StringBuffer();
			List<String> params = new ArrayList<String>();
		//select
			buf.append("select * from " + TABLE_NAME);

		//where
			if(ValidityUtil.isValid(order.getAccount()) ||
					ValidityUtil.isValid( order.getPbu())||
					ValidityUtil.isValid(order.getSecurity())||
					ValidityUtil.isValid( order.getReff())||
					order.getStatus() != 0 ||
					order.getOrderType() != -1){ 		
				// where is added only when at least one of the checks below will add a condition,
				// so the SQL never ends in a bare where.
				buf.append(" where ");
			}
			if(ValidityUtil.isValid(order.getAccount())){
				buf.append("account= ?");
				params.add(order.getAccount());
				hasCond = true;
			}
			if(ValidityUtil.isValid(order.getPbu())){
				// hasCond decides whether an and is needed: pbu and status 3 set gives "where pbu=
				// ? and status = 3".
				if(hasCond)buf.append(" and ");
				buf.append("pbu= ?");
				params.add(order.getPbu());
				hasCond = true;
			}
			if(ValidityUtil.isValid(order.getSecurity())){
				if(hasCond)buf.append(" and ");
				buf.append("securityID= ?");
				params.add(order.getSecurity());
				hasCond = true;
			}
			if(ValidityUtil.isValid(order.getReff())){
				if(hasCond)buf.append(" and ");
				// reff matches by prefix: "123" becomes the pattern "123%".
				buf.append("reff like ?");
				params.add(order.getReff() + "%");
				hasCond = true;
			}

			if(order.getStatus() != 0){ 	
				if(hasCond)buf.append(" and ");
				// status is an int, so it is appended as text and not as a parameter, and params
				// stays aligned with the ? marks.
				buf.append("status = " + order.getStatus());
				hasCond = true;
			}

			if(order.getOrderType() != -1){ 		
				if(hasCond)buf.append(" and ");
				buf.append("quotetype = " + order.getOrderType());
				hasCond = true;
			}

			buf.append(" Order by  id asc");
			String sql = buf.toString();

			if(!isConnected())connect();
			PreparedStatement pstmt = getFactory().getConn().prepareStatement(sql);
			pstmt.setQueryTimeout(EzTraderConfig.getInstance().getTransactionTimeout());
			// Indexes start at 1; params holds the values in the order their ? marks were
			// appended.
			for(int i = 0; i < params.size(); i++){
				pstmt.setString(i + 1, params.get(i));
			}

			ResultSet rs = null;
			ArrayList<AgreementOrder> list  = new ArrayList<AgreementOrder>();
			try {
				rs = pstmt.executeQuery();
				while (rs.next()) {
					AgreementOrder rec = new AgreementOrder();
					String temp = rs.getString("account");
					rec.setAccount((temp == null)?null:temp.trim());
					rec.setPrice(rs.getBigDecimal("Price"));
					// As in query(), a NULL qty reads back as 0.
					rec.setQty(rs.getLong("qty"));
					rec.setErrorCode(rs.getString("errorCode"));
					rec.setConfirmID(rs.getString("ConfirmID"));
					rec.setId(rs.getInt("id"));
					temp = rs.getString("reff");
					rec.setReff((temp == null)?null:temp.trim());
					temp = rs.getString("securityID");
					rec.setSecurity((temp == null)?null:temp.trim());
					rec.setSide(rs.getString("side").charAt(0));
					temp = rs.getString("pbu");
					rec.setPbu((temp == null)?null:temp.trim());
					rec.setStatus(rs.getInt("status"));
					temp = rs.getString("text");
					rec.setText((temp == null)?null:temp.trim());
					temp = rs.getString("origReff");
					rec.setOrigReff((temp == null)?null:temp.trim());
					rec.setOrderType(rs.getInt("quotetype"));
					rec.setAccountType(rs.getInt("accountType"));
					
					list.add(rec);
				}
				return list;
			} catch (SQLException e) {
				log.error("query AgreementOrder error", e);
				throw e;
			} finally {
				closeResultSet(rs);
			}
		}
	
}
