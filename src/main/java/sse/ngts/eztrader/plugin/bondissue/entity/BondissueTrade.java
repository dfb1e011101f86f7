/*
 * Extends the shared trade record with the trade table's column names and two helpers: one maps
 * the application code to a display label, the other tells whether a search sample has any filter
 * set.
 */
package sse.ngts.eztrader.plugin.bondissue.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;

/**
 * 个人成交记录
 */
public class BondissueTrade extends PrivateTrade {

	// 列名
	public static final String COLUMN_ID = "id";// id
	public static final String COLUMN_PBU = "pbu";// 交易单元
	public static final String COLUMN_ACCOUNT = "account";// 证券账户
	public static final String COLUMN_SECURITY = "securityID";// 证券代码
	public static final String COLUMN_SIDE = "side";// 买卖方向
	public static final String COLUMN_PRICE = "price";// 价格
	public static final String COLUMN_QTY = "qty";// 数量
	public static final String COLUMN_AMOUNT = "amount"; // 成交金额
	public static final String COLUMN_EXECID = "execID"; // 成交编号
	public static final String COLUMN_TRANSACTTIME = "transactTime";// 申报前端时间，符合FIX标准的日期与时间的组合
	public static final String COLUMN_REFF = "reff";// 委托引用

	public static final String COLUMN_APPLID = "applID";// 业务标识
	public static final String COLUMN_ORDSTATUS = "ordStatus"; // 订单状态
	public static final String COLUMN_BIZDATE = "bizDate";// 交易日

	/** 获得业务标识名(目前是申报代码名) */
	public String getApplName() {
		// The isValid check comes before the equals calls, so a null applID gives an empty string;
		// only BIP and BIY have labels, the same mapping as BondissueOrder.getApplIDName.
		if (ValidityUtil.isValid(applID)) {
			if(applID.equals("BIP"))
				return "价格申报";
			else if(applID.equals("BIY"))
				return "利率申报";
			else 
				return "";
		} else {
			return "";
		}
	}
	
	/**
	 * 是否含有查询条件
	 */
	public boolean hasCondition() {
		// Returns true at the first field that passes ValidityUtil.isValid, checked in the order
		// account, reff, security, pbu, applID; a side other than '0' also counts, matching the
		// side rule in the DAO query.
		if (ValidityUtil.isValid(account)) {
			return true;
		} else if (ValidityUtil.isValid(reff)) {
			return true;
		} else if (ValidityUtil.isValid(security)) {
			return true;
		} else if (ValidityUtil.isValid(pbu)) {
			return true;
		} else if (ValidityUtil.isValid(this.getApplID())) {
			return true;
		} else if (this.side != '0') {
			return true;
		} else {
			return false;
		}
	}
}
