/*
 * Holds one counterparty quote order, adding a quote reference, confirmation id, original
 * reference, order type and opposite PBU to the fields inherited from AbstractOrder. Numeric
 * status and order-type codes are turned into display labels on request. The instrument subtype
 * and trade date are read from CacheZone at call time rather than stored on the order. toString
 * and toMessage render bracketed text summaries, and clone builds a new copy field by field.
 */
package sse.ngts.eztrader.plugin.counterparty.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class CounterpartyOrder extends AbstractOrder implements Cloneable {
	/**
	 * Column name constants for the order's fields; COLUMN_ORDERID holds "quoteRefID", matching
	 * the quoteRefID field rather than its own name.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PBU = "pbu";
	public static final String COLUMN_REFF = "reff";
	public static final String COLUMN_ORDERID = "quoteRefID";
	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_SECURITY = "securityID";
	public static final String COLUMN_SIDE = "side";
	public static final String COLUMN_PRICE = "Price";
	public static final String COLUMN_ORDERQTY = "qty";
	public static final String COLUMN_CONFIRMID = "ConfirmID";
	public static final String COLUMN_ERRORCODE = "errorCode";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_ORIGREFF = "origReff";
	public static final String COLUMN_QUOTETYPE = "quotetype";
	public static final String COLUMN_OPPPBU = "opppbu";

	private String quoteRefID;
	private String confirmID;
	private String subTypeName;
	private String origReff;
	private int orderType;
	private String oppPbu;
	
	// Id derived from the PBU and reference number
	public Long getId() {
		return (long) (pbu + reff).hashCode();
	}

	public String getQuoteRefID() {
		return this.quoteRefID;
	}

	public void setQuoteRefID(String orderID) {
		this.quoteRefID = orderID;
	}

	public void setConfirmID(String confirmID) {
		this.confirmID = confirmID;
	}

	public String getConfirmID() {
		return this.confirmID;
	}

	
	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getSubTypeName() {
		return this.subTypeName;
	}

	/**
	 * Looked up from the cache by security code on each call, independent of the subTypeName field
	 * set above.
	 */
	public String getInstrSubTypeName() {
		return CacheZone.getInstrSubTypeName(security);
	}

	/**
	 * Only status codes 1 to 7 have a label; any other value, including 0, yields an empty string.
	 */
	public String getStatusDesc() {
		switch (status) {
		case 1:
			return "待发送";
		case 2:
			return "已发送";
		case 3:
			return "前台废单";
		case 4:
			return "后台废单";
		case 5:
			return "已撤单";
		case 6:
			return "已成交";
		case 7:
			return "部分成交";
		}
		return "";
	}

	/**
	 * The order carries no date of its own; every order reports the cache's current business date.
	 */
	public String getTradeDate() {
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

	/**
	 * The reff prefix is written only when ValidityUtil accepts reff; otherwise the text opens
	 * directly with the security code.
	 */
	public String toMessage() {
		StringBuffer buf = new StringBuffer();
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[编号=");
			buf.append(this.getReff());
			buf.append(",");
		} else {
			buf.append("[");
		}
		buf.append("证券代码=");
		buf.append(this.getSecurity());
		buf.append(",价格=");
		buf.append(this.price);
		buf.append(",数量=");
		buf.append(this.qty);
		buf.append(",约定号=");
		buf.append(this.confirmID);
		buf.append("]");
		return buf.toString();
	}
	
	public void setOrigReff(String origReff){
		this.origReff = origReff;
	}
	
	public String getOrigReff(){
		return origReff;
	}

	public void setOrderType(int orderType){
		this.orderType = orderType;
	}
	
	public int getOrderType(){
		return orderType;
	}
	
	public void setOppPbu(String oppPbu){
		this.oppPbu = oppPbu;
	}
	
	public String getOppPbu(){
		return oppPbu;
	}
	
	/**
	 * Only codes 0 and 4 are named; every other order type gives an empty name.
	 */
	public String getOrderTypeName(){
		String orderTypeName = "";
		if (orderType == 0){
			orderTypeName = "指定对手方";
		}else if (orderType == 4){
			orderTypeName = "撤单";
		}
		return orderTypeName;
	}
	
	/**
	 * Builds a fresh instance and assigns each listed field instead of calling super.clone(), so
	 * no CloneNotSupportedException can arise; String fields are shared references.
	 */
	@Override
	public CounterpartyOrder clone(){
		CounterpartyOrder order = new CounterpartyOrder();
		order.account = this.account;
		order.confirmID = this.confirmID;
		order.errorCode = this.errorCode;
		order.oppPbu = this.oppPbu;
		order.origReff = this.origReff;
		order.pbu = this.pbu;
		order.price = this.price;
		order.qty = this.qty;
		order.quoteRefID = this.quoteRefID;
		order.orderType = this.orderType;
		order.reff = this.reff;
		order.security = this.security;
		order.side = this.side;
		order.status = this.status;
		order.subTypeName = this.subTypeName;
		order.text = this.text;	
		return order;
	}
}
