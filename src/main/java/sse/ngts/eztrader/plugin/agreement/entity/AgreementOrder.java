/*
 * Holds one off-exchange agreement order: the column-name constants, a few fields of its own
 * beyond those inherited from AbstractOrder, and methods that turn its numeric codes into Chinese
 * display labels. Its id is derived from the PBU and reff rather than stored. The trade date and
 * the instrument subtype name are looked up in CacheZone on each call. toString gives a full text
 * form, and toMessage gives a shorter one that leaves out PBU and account.
 */
package sse.ngts.eztrader.plugin.agreement.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 场外订单对象
 * 
 */
public class AgreementOrder extends AbstractOrder {

	/**
	 * ID
	 */
	public static final String COLUMN_ID = "id";

	/**
	 * PBU
	 */
	public static final String COLUMN_PBU = "pbu";

	/**
	 * reference ID
	 */
	public static final String COLUMN_REFF = "reff";

	/**
	 * quoteRefID
	 */
	public static final String COLUMN_ORDERID = "quoteRefID";

	/**
	 * 账户
	 */
	public static final String COLUMN_ACCOUNT = "account";

	/**
	 * 证券代码
	 */
	public static final String COLUMN_SECURITY = "securityID";

	/**
	 * 买卖方向
	 */
	public static final String COLUMN_SIDE = "side";
	
	/**
	 * 报价
	 */
	public static final String COLUMN_PRICE = "Price";

	/**
	 * 数量
	 */
	public static final String COLUMN_ORDERQTY = "qty";

	/**
	 * 确认单ID
	 */
	public static final String COLUMN_CONFIRMID = "ConfirmID";

	/**
	 * 错误码
	 */
	public static final String COLUMN_ERRORCODE = "errorCode";

	/**
	 * 订单状态：1 待发送，2 已发送，3 前台废单，4 后台废单，5 已撤单，6 已成交，7 部分成交
	 */
	public static final String COLUMN_STATUS = "status";

	/**
	 * 订单的时间戳
	 */
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	
	/**
	 * 备注信息
	 */
	public static final String COLUMN_TEXT = "text";
	
	/**
	 * 原始订购单ID
	 */
	public static final String COLUMN_ORIGREFF = "origReff";
	
	/**
	 * 请求类型，订单或订单撤销
	 */
	public static final String COLUMN_QUOTETYPE = "quotetype";
	
	/**
	 * 帐户类型 1 客户 2 交易商
	 */
	public static final String COLUMN_ACCOUNTTYPE = "accountType";

	private String quoteRefID;

	private String confirmID;
	
	private String origReff;
	
	/**
	 * Only the codes 0 and 4 have a label in getOrderTypeName; an unset field stays 0 and so reads
	 * as a new order.
	 */
	private int orderType;//0为新增，4为删除
	// 帐户类型：1 客户 2 交易商
	private int accountType;

	/**
	 * 获取订单的ID
	 * 
	 * @return ID
	 */
	public Long getId() {
		// The pbu and reff strings are joined before hashing, so a null part becomes the text
		// "null". Pairs that join to the same text, such as "12"+"3" and "1"+"23", get the same
		// id. The int hash is widened to Long, so the id may be negative.
		return Long.valueOf(((pbu + reff).hashCode()));
	}

	/**
	 * 获取quoteRefID
	 * 
	 * @return orderID
	 */
	public String getQuoteRefID() {
		return quoteRefID;
	}

	/**
	 * 设置quoteRefID
	 * 
	 * @param orderID
	 */
	public void setQuoteRefID(String orderID) {
		this.quoteRefID = orderID;
	}

	public void setConfirmID(String confirmID) {
		this.confirmID = confirmID;
	}

	public String getConfirmID() {
		return confirmID;
	}

	public String getStatusDesc() {
		String statusDesc = "";
		// A status outside 1 to 7, including an unset 0, falls through every case and returns the
		// empty string.
		switch (status) {
		case 1:
			statusDesc = "待发送";
			break;
		case 2:
			statusDesc = "已发送";
			break;
		case 3:
			statusDesc = "前台废单";
			break;
		case 4:
			statusDesc = "后台废单";
			break;
		case 5:
			statusDesc = "已撤单";
			break;
		case 6:
			statusDesc = "已成交";
			break;
		case 7:
			statusDesc = "部分成交";
			break;
		}// end switch
		return statusDesc;
	}

	public String getTradeDate() {
		// The date is not stored on the order; each call returns the current business date held by
		// CacheZone.
		return CacheZone.getBizDate();
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[证券代码=");
		buf.append(getSecurity());
		buf.append(",PBU=");
		buf.append(getPbu());
		buf.append(",账户=");
		buf.append(account);
		buf.append(",reff=");
		buf.append(getReff());
		buf.append(",成交价格=");
		buf.append(price);
		buf.append(",成交数量=");
		buf.append(qty);
		buf.append(",id=");
		buf.append(getId());
		buf.append("]");
		return buf.toString();
	}

	public String toMessage() {
		StringBuffer buf = new StringBuffer();
		// The "编号=" part is written only when reff passes ValidityUtil.isValid. Otherwise the text
		// starts straight with the security code, for example "[证券代码=600000,价格=10.5,数量=100]".
		if (ValidityUtil.isValid(getReff())) {
			buf.append("[编号=");
			buf.append(getReff());
			buf.append(",");
		} else {
			buf.append("[");
		}
		buf.append("证券代码=");
		buf.append(getSecurity());
		buf.append(",价格=");
		buf.append(price);
		buf.append(",数量=");
		buf.append(qty);
		buf.append("]");
		return buf.toString();
	}
	
	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public String getOrigReff() {
		return origReff;
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAccountTypeName(){
		String accountTypeName = "";
		// Any value other than 1 or 2 gives the empty string.
		if(accountType == 1){
			accountTypeName = "客户";
		}else if(accountType == 2){
			accountTypeName = "交易商";
		}
		return accountTypeName;
	}
	
	public String getOrderTypeName(){
		String orderTypeName="";
		if(orderType ==0){
			orderTypeName="协议交易";
		}else if(orderType == 4){
			orderTypeName="撤单";
		}
		 
		return orderTypeName;
	}
	
	public String getInstrSubTypeName() {	
		// The name is looked up by the inherited security code each time, so it follows whatever
		// CacheZone currently holds.
		return CacheZone.getInstrSubTypeName(security);
	}

}
