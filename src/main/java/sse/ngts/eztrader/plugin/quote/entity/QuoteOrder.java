/*
 * A quote order that is one-sided or two-sided: side '1' is buy, '2' is sell, '0' is both. price,
 * qty and leaveQty hold the buy leg or the single leg, and price2, qty2 and leaveQty2 hold the
 * sell leg of a two-sided quote. The getBuy* and getSell* methods map these fields onto sides and
 * return null for a leg that does not exist; orderType 4 also hides both leave quantities. The id
 * comes from pbu and reff, toString and toMessage format the order for logs and users, and clone
 * makes a field-by-field copy.
 */
package sse.ngts.eztrader.plugin.quote.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class QuoteOrder extends AbstractOrder implements Cloneable{

	

	/**
	 * Remaining quantity for the buy leg, or for the only leg of a one-sided order.
	 */
	private Long leaveQty;
	/**
	 * Sell-leg price; the getters read it only when side is '0'.
	 */
	private BigDecimal price2;
	private Long qty2;
	/**
	 * Sell-leg remaining quantity; getSellLeaveQty reads it only for side '0'.
	 */
	private Long leaveQty2;
	private Long displayQty;
	
	private int preTradeAnonymity;
	private String orderRestrictions;
	private String oppPbu;//对手PBU
	private String quoteRefID;
	private String origReff;
	/**
	 * getOrderTypeName names only 0 and 4; type 4 makes both leave-quantity getters return null.
	 */
	private int orderType;
	
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_PBU= "pbu";
	public final static String COLUMN_REFF="reff";

	public final static String COLUMN_ORDERID="orderID";
	public final static String COLUMN_ACCOUNT="account";
	public final static String COLUMN_SECURITY="securityID";

	public final static String COLUMN_SIDE="side";
	public final static String COLUMN_PRICE="price";

	
	public final static String COLUMN_QTY="qty";
	public final static String COLUMN_LEAVEQTY="leaveQty";

	public final static String COLUMN_PRICE2="price2";
	public final static String COLUMN_QTY2="qty2";
	public final static String COLUMN_LEAVEQTY2="leaveQty2";

	public final static String COLUMN_DISPLAYQTY="displayQty";

	public final static String COLUMN_PRETRADEANONYMITY="preTradeAnonymity";

	
	public final static String COLUMN_ORDERRESTRICTIONS="orderRestrictions";
	public final static String COLUMN_ERRORCODE="errorCode";
	
	public final static String COLUMN_STATUS="status";
	public final static String COLUMN_TIMESTAMP="timeStamp";
	

	public final static String COLUMN_TEXT="text";
	public static final String COLUMN_ORIGREFF = "origReff";
	public static final String COLUMN_QUOTETYPE = "quotetype";


	
	/**
	 * Same derivation as QuoteMatchOrder: the hashCode of pbu+reff widened to long, so equal
	 * concatenations such as "12"+"3" and "1"+"23" share an id.
	 */
	@Override
	public Long getId() {
		return (long) (this.pbu+this.reff).hashCode();
	}
	
	
	public String getQuoteRefID() {
		return quoteRefID;
	}

	/**
	 * The parameter is named orderID, but it sets the quote reference.
	 */
	public void setQuoteRefID(String orderID) {
		this.quoteRefID = orderID;
	}


	
	public Long getDisplayQty() {
		return displayQty;
	}

	public int getPreTradeAnonymity() {
		return preTradeAnonymity;
	}


	public void setPreTradeAnonymity(int preTradeAnonymity) {
		this.preTradeAnonymity = preTradeAnonymity;
	}


	public String getOrderRestrictions() {
		return orderRestrictions;
	}


	public void setOrderRestrictions(String orderRestrictions) {
		this.orderRestrictions = orderRestrictions;
	}
	
	/**
	 * Codes 1 through 7 map to the same labels QuoteMatchOrder uses; any other code gives an empty
	 * string.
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


	public String getOppPbu() {
		return oppPbu;
	}


	public void setOppPbu(String oppPbu) {
		this.oppPbu = oppPbu;
	}


	public void setDisplayQty(Long displayQty) {
		this.displayQty = displayQty;
	}

	/**
	 * Not stored; each call returns CacheZone's current business date.
	 */
	public String getTradeDate() {
		return CacheZone.getBizDate();
	}

	public Long getLeaveQty() {
		return leaveQty;
	}

	public void setLeaveQty(Long leaveQty) {
		this.leaveQty = leaveQty;
	}

	public BigDecimal getPrice2() {
		return price2;
	}

	public void setPrice2(BigDecimal price2) {
		this.price2 = price2;
	}

	public Long getQty2() {
		return qty2;
	}

	public void setQty2(Long qty2) {
		this.qty2 = qty2;
	}

	public Long getLeaveQty2() {
		return leaveQty2;
	}

	public void setLeaveQty2(Long leaveQty2) {
		this.leaveQty2 = leaveQty2;
	}

	// side: '1' 买入, '2' 卖出, '0' 双边
	public BigDecimal getBuyPrice() {
		// Only side '2' has no buy leg; every other side value, including unexpected ones, returns
		// price.
		if(this.side == '2')
			return null;

		return price;
	}

	/**
	 * Side '0' takes the sell price from price2, while side '2' uses price. For example, side '0'
	 * with price 100.1 and price2 100.3 gives buy 100.1 and sell 100.3, and side '2' with price 99
	 * gives sell 99 and buy null.
	 */
	public BigDecimal getSellPrice() {
		if(this.side == '1')
			return null;
		
		if(this.side == '0')
			return this.price2;
		
		return price;
	}

	public Long getBuyQty() {
		if(this.side == '2')
			return null;
		return this.qty;
	}

	/**
	 * Mirrors getSellPrice: null for side '1', qty2 for side '0', and qty otherwise.
	 */
	public Long getSellQty() {
		if(this.side == '1')
			return null;
		
		if(this.side == '0')
			return this.qty2;
		
		return qty;
	}

	/**
	 * orderType 4 is checked before side, so it returns null whichever side is set.
	 */
	public Long getBuyLeaveQty() {
		if(this.orderType == 4){
			return null;
		} else if(this.side == '2'){
			return null;
		} else {
			return this.leaveQty;
		}
	}

	/**
	 * For orderType 0 and side '0', this returns leaveQty2. For side '2', it returns leaveQty,
	 * because a one-sided sell keeps its remainder in the first set of fields.
	 */
	public Long getSellLeaveQty() {
		if(this.orderType == 4){
			return null;
		} else if(this.side == '1'){
			return null;
		} else if(this.side == '0'){
			return this.leaveQty2;
		} else {
			return this.leaveQty;
		}
	}

	/**
	 * Prints price and qty under the buy labels and price2 and qty2 under the sell labels whatever
	 * the side; toMessage is the side-aware form.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("[");
		buf.append("证券代码=");
		buf.append(this.getSecurity());

		buf.append(",");
		buf.append("PBU=");
		buf.append(this.getPbu());

		buf.append(",");
		buf.append("账户=");
		buf.append(this.account);

		buf.append(",");
		buf.append("reff=");
		buf.append(this.getReff());

		buf.append(",");
		buf.append("orderRestrictions=");
		buf.append(this.orderRestrictions);

		buf.append(",");
		buf.append("preTradeAnonymity=");
		buf.append(this.preTradeAnonymity);

		buf.append(",");
		buf.append("displayQty=");
		buf.append(this.displayQty);

		buf.append(",");
		buf.append("买入价=");
		buf.append(this.price);
		buf.append(",");
		buf.append("买入量=");
		buf.append(this.qty);

		buf.append(",");
		buf.append("卖出价=");
		buf.append(this.price2);
		buf.append(",");
		buf.append("卖出量=");
		buf.append(this.qty2);

		buf.append(",");
		buf.append("剩余量=");
		buf.append(this.leaveQty);
		buf.append(",");
		buf.append("剩余量2=");
		buf.append(this.leaveQty2);

		buf.append(",");
		buf.append("id=");
		buf.append(this.getId());

		buf.append("]");

		return buf.toString();
	}
	

	/**
	 * 返回订单描述
	 */
	public String toMessage() {
		// Adds the reff prefix only when ValidityUtil accepts it. It then lists only the legs that
		// the side defines, so a side other than '0', '1' or '2' shows just the security.
		StringBuffer buf = new StringBuffer();

		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[");
			buf.append("编号=");
			buf.append(this.getReff());
			buf.append(",");
		} else {
			buf.append("[");
		}

		buf.append("证券代码=");
		buf.append(this.getSecurity());

		if (side == '1') {
			buf.append(",");
			buf.append("买入价=");
			buf.append(this.price);
			buf.append(",");
			buf.append("买入量=");
			buf.append(this.qty);
		}
		// A one-sided sell keeps its values in price and qty, so those fields appear here under
		// the sell labels.
		if (side == '2') {
			buf.append(",");
			buf.append("卖出价=");
			buf.append(this.price);
			buf.append(",");
			buf.append("卖出量=");
			buf.append(this.qty);
		}
		if (side == '0') {
			buf.append(",");
			buf.append("买入价=");
			buf.append(this.price);
			buf.append(",");
			buf.append("买入量=");
			buf.append(this.qty);
			buf.append(",");
			buf.append("卖出价=");
			buf.append(this.price2);
			buf.append(",");
			buf.append("卖出量=");
			buf.append(this.qty2);
		}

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


	/**
	 * 返回委托类型名称
	 */
	public String getOrderTypeName() {
		// Only types 0 and 4 have names; every other type yields an empty string.
		String orderTypeName = "";
		if (this.orderType == 0) {
			orderTypeName = "确定报价";
		} else if (this.orderType == 4) {
			orderTypeName = "撤单";
		}
		return orderTypeName;
	}

	/**
	 * Builds the copy with the constructor and assigns fields one at a time, so any field not
	 * listed keeps its default in the copy. BigDecimal and String values are shared with the
	 * original.
	 */
	@Override
	public QuoteOrder clone() {
		QuoteOrder order = new QuoteOrder();
		
		order.account = account;
		order.displayQty = displayQty;
		order.errorCode = errorCode;
		order.leaveQty = leaveQty;
		order.leaveQty2 = leaveQty2;
		order.oppPbu = oppPbu;
		order.orderRestrictions = orderRestrictions;
		order.origReff = origReff;
		order.pbu = pbu;
		order.preTradeAnonymity = preTradeAnonymity;
		order.price = price;
		order.price2 = price2;
		order.qty = qty;
		order.qty2 = qty2;
		order.quoteRefID = quoteRefID;
		order.orderType = orderType;
		order.reff = reff;
		order.security = security;
		order.side = side;
		order.status = status;
		order.text = text;
		
		
		return order;
	}
}
