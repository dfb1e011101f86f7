/*
 * Holds one intention-quote order for display and messaging: it adds quote-specific fields to the
 * order fields inherited from AbstractOrder. It derives an id from the unit and reference, maps
 * numeric status and quote-type codes to display labels, and builds two text summaries. The trade
 * date and the dealer name come from CacheZone rather than from fields on the object. clone builds
 * a fresh instance field by field and does not go through Object.clone.
 */
package sse.ngts.eztrader.plugin.intention.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;

public class IntentionOrder extends AbstractOrder implements Cloneable {
	/**
	 * Column keys used to address order attributes by name; they are kept as written, including
	 * the spelling of the dealer key.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_REFF = "reff";
	public static final String COLUMN_PBU = "pbu";
	public static final String COLUMN_SECURITY = "securityID";
	public static final String COLUMN_SIDE = "side";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_QTY = "qty";
	public static final String COLUMN_ERRORCODE = "errorCode";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_ORIGREFF = "origReff";
	public static final String COLUMN_QUOTETYPE = "quotetype";
	public static final String COLUMN_QUOTEREFID = "quoteRefID";
	public static final String COLUMN_SYMBOL = "symbol";
	public static final String COLUMN_APPID = "applID";
	public static final String COLUMN_DEARLERID = "dearlerID";

	/**
	 * Stored and exposed as a plain int; nothing in this class reads its value.
	 */
	private int privateQuote;

	private String origReff;
	/**
	 * Quote-type code behind getOrderType/setOrderType and getOrderTypeName.
	 */
	private int quotetype;

	private String dealerId;
	private String applID;
	private String quoteRefID;
	private String symbol;

	/**
	 * When reff is set, the id is the hash of pbu followed by reff; for example pbu "A" with reff
	 * "B" hashes "AB", and a null pbu concatenates as "null". Without a reff, the hash of
	 * quoteRefID is used instead. Because these are String hash codes, two different orders can
	 * get the same id.
	 */
	public Long getId() {
		if (reff == null) {
			return Long.valueOf(quoteRefID.hashCode());
		} else {
			return Long.valueOf((pbu + reff).hashCode());
		}
	}

	/**
	 * Maps status codes 1 to 7 to Chinese display labels and returns an empty string for any other
	 * code.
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

	public int getPrivateQuote() {
		return privateQuote;
	}

	public void setPrivateQuote(int privateQuote) {
		this.privateQuote = privateQuote;
	}

	/**
	 * Read from the cache on every call, so every order reports the current business date, not a
	 * stored one.
	 */
	public String getTradeDate() {
		return CacheZone.getBizDate();
	}

	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public String getOrigReff() {
		return origReff;
	}

	public void setOrderType(int quotetype) {
		this.quotetype = quotetype;
	}

	public int getOrderType() {
		return quotetype;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[证券代码=");
		buf.append(getSecurity());
		buf.append(",");
		buf.append("reff=");
		buf.append(getReff());
		buf.append(",");
		buf.append("意向价格=");
		buf.append(price);
		buf.append(",");
		buf.append("意向数量=");
		buf.append(qty);
		buf.append(",");
		buf.append("id=");
		buf.append(getId());
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Builds a user-facing summary. The reference number appears only when it is valid, and a null
	 * or zero price or quantity prints as an empty value rather than a number.
	 */
	public String toMessage() {
		StringBuffer buf = new StringBuffer();
		if (ValidityUtil.isValid(getReff())) {
			buf.append("[编号=");
			buf.append(getReff());
			buf.append(",");
		} else {
			buf.append("[");
		}
		buf.append("证券代码=");
		buf.append(getSecurity());
		buf.append(",");
		buf.append("意向价格=");
		buf.append(price == null
				|| price.equals(new BigDecimal(0)) ? "" : price);
		buf.append(",");
		buf.append("意向数量=");
		buf.append(qty == null || qty.equals(Long.valueOf(0L)) ? "" : qty);
		buf.append("]");
		return buf.toString();
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setApplID(String applID) {
		this.applID = applID;
	}

	public String getApplID() {
		return applID;
	}

	public void setQuoteRefID(String quoteRefID) {
		this.quoteRefID = quoteRefID;
	}

	public String getQuoteRefID() {
		return quoteRefID;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Only code 0 (intention quote) and code 4 (cancel) have names; every other code gives an
	 * empty string.
	 */
	public String getOrderTypeName(){
		String orderTypeName = "";

		if (quotetype == 0){
			orderTypeName = "意向报价";
		} else if (quotetype == 4){
			orderTypeName = "撤单";
		}

		return orderTypeName;
	}

	public String getDealerName() {
		// String.valueOf turns a null dealerId into the text "null" for the cache lookup. Null is
		// returned when no cached dealer matches.
		Dealer dealer = CacheZone.getDealer(String.valueOf(dealerId));
		if (dealer == null) {
			return null;
		}
		return dealer.getShortName();
	}

	@Override
	public IntentionOrder clone(){
		IntentionOrder order = new IntentionOrder();
		order.applID  = applID;
		order.dealerId  = dealerId;
		order.errorCode  = errorCode;
		order.origReff  = origReff;
		order.pbu  = pbu;
		order.price  = price;
		order.privateQuote  = privateQuote;
		order.qty  = qty;
		order.quoteRefID  = quoteRefID;
		order.quotetype  = quotetype;
		order.reff  = reff;
		order.security  = security;
		order.side  = side;
		order.status  = status;
		order.symbol  = symbol;
		order.text = text;
		return order;
	}
}
