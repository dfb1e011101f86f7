/*
 * Holds one bond issue order on top of the shared order fields. It adds column-name constants, its
 * own extra attributes and helpers that turn codes into display text. The id is never stored; it
 * is computed from the pbu and reff strings. clone builds a new order by copying fields one at a
 * time. toString and toMessage format the order as text, and toMessage reads the price, qty and
 * bizDate fields directly.
 */
package sse.ngts.eztrader.plugin.bondissue.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 交易单
 */
public class BondissueOrder extends AbstractOrder implements Cloneable {

	// 列名
	public static final String COLUMN_ID = "id";// id
	public static final String COLUMN_PBU = "pbu";// 交易单元
	// 过滤条件
	public static final String COLUMN_REFF = "reff";// 编号
	public static final String COLUMN_SECURITY = "security";// 证券代码
	public static final String COLUMN_PRICE = "price";// 价格
	public static final String COLUMN_ORDERQTY = "qty";// 数量
	public static final String COLUMN_SIDE = "side";// 买卖方向
	public static final String COLUMN_ORDTYPE = "ordtype";// 申报类型
	public static final String COLUMN_ACCOUNT = "account";// 证券账户
	public static final String COLUMN_DEPARTMENTCODE = "departmentCode";// 营业部代码
	public static final String COLUMN_ERRORCODE = "errorCode";// 申报错误代码
	public static final String COLUMN_STATUS = "status";// 订单状态
	public static final String COLUMN_TIMESTAMP = "timeStamp";// 申报前端时间，符合FIX标准的日期与时间的组合
	public static final String COLUMN_TEXT = "text";// 备注
	public static final String COLUMN_ORIGREFF = "origReff";// 原订单编号
	public static final String COLUMN_QUOTETYPE = "quotetype";// 询价成交方式
	public static final String COLUMN_APPLID = "applID";// 报价方式------其实是申报代码
	public static final String COLUMN_LEAVEQTY = "leaveQty";// 委托未成交数量
	public static final String COLUMN_BIZDATE = "bizDate";// 交易日

	private char priceType;
	private String departmentCode;// 营业部代码
	private String origReff;// 原订单编号
	private int orderType;// 申报类型：如国债预发行，撤单
	private String applID;//报价方式
	private Long leaveQty;//未成交数量
	private String bizDate;//交易日

	/**
	 * The String hash of pbu followed by reff, widened to long, so it always stays within int
	 * range, and orders with equal pbu and reff always get the same id; a null pbu or reff adds
	 * the text null.
	 */
	public Long getId() {
		return (long) (this.getPbu() + this.getReff()).hashCode();
	}

	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public String getOrigReff() {
		return origReff;
	}

	public void setOrderType(int ordtype) {
		this.orderType = ordtype;
	}

	public int getOrderType() {
		return orderType;
	}
	/**
	 * 获得交易在画面上显示的委托类别
	 * 
	 * @return 例：国债预发行
	 */
	public String getOrderTypeName() {
		// Only types 0 and 4 have display names; any other type gives an empty string.
		String orderTypeName = "";
		if (orderType == 0) {
			orderTypeName = "国债预发行";
		} else if (orderType == 4) {
			orderTypeName = "撤单";
		}
		return orderTypeName;
	}

	public char getPriceType() {
		return priceType;
	}

	public void setPriceType(char ordtype) {
		this.priceType = ordtype;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getApplID() {
		return applID;
	}

	public void setApplID(String applID) {
		this.applID = applID;
	}

	public Long getLeaveQty() {
		return leaveQty;
	}

	public void setLeaveQty(Long leaveQty) {
		this.leaveQty = leaveQty;
	}

	public String getBizDate() {
		return bizDate;
	}

	public void setBizDate(String bizDate) {
		this.bizDate = bizDate;
	}

	/**
	 * 获得申报代码名
	 * 
	 * @return 例：价格申报
	 */
	public String getApplIDName() {
		// Putting the literal first makes a null applID fall through to the empty string instead
		// of throwing.
		if("BIP".equals(applID))
			return "价格申报";
		else if("BIY".equals(applID))
			return "利率申报";
		else 
			return "";
	}
	/**
	 * 获得交易在画面上显示的状态
	 * 
	 * @return 例：待发送
	 */
	public String getStatusDesc() {
		// Status codes 1 to 7 map to display labels; any other value, including 0, gives an empty
		// string.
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
		default:
			return "";
		}
	}

	/**
	 * 获得订单交易日
	 * 
	 * @return 交易日
	 */
	public String getTradeDate() {
		// Returns the cached business date, not this order's bizDate field, so the two can differ.
		return CacheZone.getBizDate();
	}

	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append("[证券代码=");
		buf.append(getSecurity());
		buf.append(",交易单元=");
		buf.append(getPbu());
		buf.append(",账户=");
		buf.append(getAccount());
		buf.append(",reff=");
		buf.append(getReff());
		buf.append(",价格=");
		buf.append(getPrice());
		buf.append(",数量=");
		buf.append(getQty());
		buf.append(",交易日=");
		buf.append(getBizDate());
		buf.append(",id=");
		// getId is computed on each call, so the printed id follows the current pbu and reff.
		buf.append(getId());
		buf.append("]");

		return buf.toString();
	}

	public String toMessage() {

		StringBuffer buf = new StringBuffer();
		// The reff prefix is written only when reff passes ValidityUtil.isValid; otherwise the
		// text starts directly with the security code.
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
		buf.append(",交易日=");
		buf.append(this.bizDate);
		buf.append("]");
		return buf.toString();
	}

	@Override
	public BondissueOrder clone() {
		// Built with new rather than super.clone, with each field assigned directly, so the copy
		// holds the same field objects as the original. A field added here or in AbstractOrder
		// reaches the copy only if it is assigned below.
		BondissueOrder order = new BondissueOrder();
		
		order.account = this.account;
		order.applID = this.applID;
		order.departmentCode = this.departmentCode;
		order.errorCode = this.errorCode;
		order.leaveQty = this.leaveQty;
		order.priceType = this.priceType;
		order.origReff = this.origReff;
		order.pbu = this.pbu;
		order.price = this.price;
		order.qty = this.qty;
		order.orderType = this.orderType;
		order.reff = this.reff;
		order.security = this.security;
		order.side = this.side;
		order.status = this.status;
		order.text = this.text;
		order.bizDate = this.bizDate;
		
		return order;
	}
}
