/*
 * Holds one trusteeship order on top of the fields inherited from AbstractOrder (pbu, reff,
 * account, security, qty, status), and adds a bank custody account, an original reference, two
 * designation codes and an order type. Several getters compute their value on each call instead of
 * storing it: the id is hashed from pbu and reff, the trade date and instrument subtype name come
 * from CacheZone, and status and order type are mapped to fixed labels.
 */
package sse.ngts.eztrader.plugin.trusteeship.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class TrusteeshipOrder extends AbstractOrder{


	/**
	 * Name keys, one per order property, covering inherited ones such as pbu, reff and qty as well
	 * as bankaccount and origReff.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PBU = "pbu";
	public static final String COLUMN_REFF = "reff";
	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_BANKACCOUNT = "bankaccount";
	public static final String COLUMN_SECURITY = "securityID";
	public static final String COLUMN_QTY = "qty";
	public static final String COLUMN_ERRORCODE = "errorCode";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_ORIGREFF = "origReff";
	public static final String COLUMN_QUOTETYPE = "quotetype";
	
	
	private String bankAccount;
	private String origReff;
	private char designationInstruction;
	private char designationTransType;
	private int orderType;

	/**
	 * The id is not stored: it is the String hash of pbu followed by reff, widened to long, so it
	 * always lies in int range and orders with the same concatenation share an id; a null part
	 * concatenates as "null".
	 */
	public Long getId(){
    	int h = (pbu + reff).hashCode();
    	long id = (long)h;
    	return id;
	}

	
	
	
	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}




	public String getOrigReff() {
		return origReff;
	}




	/**
	 * Maps status codes 1 to 7 to fixed labels; any other value, including 0, yields an empty
	 * string.
	 */
	public String getStatusDesc(){
		switch(status){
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
		default:
			return "";
		}
	}



	/**
	 * Read from CacheZone on every call, so it reflects the current business date rather than one
	 * captured with the order.
	 */
	public String getTradeDate() {
		return CacheZone.getBizDate();
	}	
	
	public void setDesignationInstruction(char designationInstruction) {
		this.designationInstruction = designationInstruction;
	}




	public char getDesignationInstruction() {
		return designationInstruction;
	}




	public void setDesignationTransType(char designationTransType) {
		this.designationTransType = designationTransType;
	}




	public char getDesignationTransType() {
		return designationTransType;
	}




	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}




	public String getBankAccount() {
		return bankAccount;
	}

	public String getInstrSubTypeName() 
	{
		return CacheZone.getInstrSubTypeName(security);
	}
	
	@Override
	public String toString() {
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("[证券代码="+this.getSecurity());
		buf.append(",PBU="+this.getPbu());
		buf.append(",账户="+this.account);
		buf.append(",reff="+this.getReff());
		buf.append(",托管数量="+this.qty);
		buf.append(",id="+this.getId());
		buf.append(']');

		return buf.toString();
	}

	/**
	 * The reference prefix is added only when ValidityUtil accepts reff, so an order without a
	 * reff shows just security and quantity.
	 */
	public String toMessage() {
		StringBuffer buf = new StringBuffer();
		if(ValidityUtil.isValid(this.getReff())){
			buf.append("[编号="+this.getReff()+",");
		}else{
			buf.append("[");
		}
		buf.append("证券代码="+this.getSecurity());
		buf.append(",托管数量="+this.qty);
		buf.append(']');

		return buf.toString();
	}
	
	public void setOrderType(int orderType)
	{
		// 0 转托管 4 撤单
		this.orderType = orderType;
	}
	
	public int getOrderType() 
	{
		return orderType;
	}
	
	/**
	 * Only 0 and 4 have names, and others give an empty string; since the int field defaults to 0,
	 * an order whose type was never set reports the name for 0.
	 */
	public String getOrderTypeName()
	{
		String orderTypeName = "";
		if(orderType == 0)
		{
			orderTypeName = "转托管";
			
		}
		else if(orderType == 4)
		{
			orderTypeName = "撤单"; 
		}
		return orderTypeName;
	}
}
