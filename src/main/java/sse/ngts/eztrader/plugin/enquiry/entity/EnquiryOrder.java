/*
 * Enquiry order entity that extends AbstractOrder with quote reference, dealer, counterpart PBU,
 * original reff and counterpart text fields. It also provides column-name constants and derived
 * views. getId computes a lookup key whose inputs depend on orderType. Status and order-type codes
 * map to Chinese labels, toString and toMessage build display strings, and the dealer name and
 * trade date are read from CacheZone rather than stored.
 */
package sse.ngts.eztrader.plugin.enquiry.entity;

import java.util.ArrayList;
import java.util.List;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.Dealer;

public class EnquiryOrder extends AbstractOrder implements Cloneable {

	/**
	 * Column-name constants; note that COLUMN_ORDERID names the quoteRefID column.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PBU = "pbu";
	public static final String COLUMN_REFF = "reff";
	public static final String COLUMN_ORDERID = "quoteRefID";
	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_SECURITY = "securityID";
	public static final String COLUMN_SIDE = "side";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_QTY = "qty";
	public static final String COLUMN_ERRORCODE = "errorCode";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_DEALERID = "dealerId";
	public static final String COLUMN_QUOTETYPE = "quotetype";
	public static final String COLUMN_OPPPBU = "oppPbu";
	public static final String COLUMN_DEALERSTATUS = "dealerStatus";
	public static final String COLUMN_ORIGREFF = "origReff";
	public static final String COLUMN_OPP_TEXT = "oppText";
	
	public static final int TYPE_ENQUIRY = 1;
	public static final int TYPE_BENQUIRY = 2;

	/**
	 * The empty-string default lets getId hash quoteRefID on a freshly built order without a null.
	 */
	private String quoteRefID = "";
	private String dealerId = "";
	private List<String> listSupp = new ArrayList<String>();
	/**
	 * 0 询价申报:enquiry<br/>
	 * 1 询价确认:confirm<br/>
	 * 2 被询价<br/>
	 * 3 询价回复:re-enquiry<br/>
	 * 4 询价 cancel<br/>
	 * 5 撤单 
	 */
	private int orderType;
	private String oppPbu = "";
	private int dealerStatus;
	private String origReff = "";
	private String oppText = "";

	/**
	 * Types 0, 1 and 4 hash pbu+reff, plus dealerId when it is non-blank; a blank reff gives 0.
	 * For example, pbu "A1", reff "9" and a blank dealer hash "A19". Types 2, 3 and 5 hash
	 * quoteRefID. The int hash is widened to Long.
	 */
	public Long getId() {

		// own enquiry orders are keyed by pbu/reff/dealer, the others by quoteRefID
		if (orderType == 0 || orderType == 1 || orderType == 4) {
			if (reff == null || reff.trim().isEmpty()) {
				return Long.valueOf(0);
			}

			if (dealerId == null || dealerId.trim().isEmpty()) {
				return Long.valueOf((pbu + reff).hashCode());
			}

			return Long.valueOf((pbu + reff + dealerId).hashCode());
		}

		return Long.valueOf(quoteRefID.hashCode());
	}

	public String getQuoteRefID() {
		return quoteRefID;
	}

	public void setQuoteRefID(String orderID) {
		quoteRefID = orderID;
	}

	/**
	 * Status codes 1 to 10 get a label; any other value, including 0, returns "".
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
			case 8:
				return "待确定";
			case 9:
				return "系统已撤单";
			case 10:
				return "对手方已成交";
		}

		return "";
	}

	/**
	 * Not stored per order: always the current business date held in CacheZone.
	 */
	public String getTradeDate() {
		return CacheZone.getBizDate();
	}

	@Override
	public String toString() {
		// The id printed is the derived getId value, so it changes with orderType.
		StringBuffer buf = new StringBuffer();
		buf.append("[Security=");
		buf.append(getSecurity());
		buf.append(",PBU=");
		buf.append(getPbu());
		buf.append(",account=");
		buf.append(account);
		buf.append(",reff=");
		buf.append(getReff());
		buf.append(",dealerid=");
		buf.append(dealerId);
		buf.append(",qty=");
		buf.append(qty);
		buf.append(",price=");
		buf.append(price);
		buf.append(",quoteRefID=");
		buf.append(quoteRefID);
		buf.append(",orderType=");
		buf.append(orderType);
		buf.append(",id=");
		buf.append(getId());
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Reff is shown only if ValidityUtil accepts it, and null price or qty are skipped. For
	 * example, a bad reff, price 10 and null qty give "[证券代码=X,价格=10,]", keeping the comma after
	 * the price.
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

		if (price != null) {
			buf.append("价格=");
			buf.append(price);
			buf.append(",");
		}
		if (qty != null) {
			buf.append("数量=");
			buf.append(qty);
		}
		buf.append("]");
		return buf.toString();
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerId() {
		return dealerId;
	}

	/**
	 * Stores the caller's list reference rather than a copy.
	 */
	public void setListSupp(List<String> listSupp) {
		this.listSupp = listSupp;
	}

	public List<String> getListSupp() {
		return this.listSupp;
	}

	/**
	 * Takes the same codes as the orderType field; the parameter name aside, it sets orderType.
	 */
	public void setOrderType(int quotetype) {
		this.orderType = quotetype;

	}

	public int getOrderType() {
		return orderType;
	}

	public String getDealerName() {

		// String.valueOf turns a null dealerId into "null" before the cache lookup.
		Dealer dealer = CacheZone.getDealer(String.valueOf(dealerId));

		if (dealer == null) {
			return null;
		}

		return dealer.getShortName();

	}

	/**
	 * Codes 4 and 5 share the cancel label; codes outside 0 to 5 yield "".
	 */
	public String getOrderTypeName() {

		String orderTypeName = "";

		if (0 == orderType) {

			orderTypeName = "询价申报";

		} else if (1 == orderType) {

			orderTypeName = "询价确认";

		} else if (4 == orderType) {

			orderTypeName = "撤单";

		} else if (2 == orderType) {

			orderTypeName = "被询价";

		} else if (3 == orderType) {

			orderTypeName = "询价回复";

		} else if (5 == orderType) {
			orderTypeName = "撤单";
		}

		return orderTypeName;
	}

	public void setOppPbu(String oppPbu) {
		this.oppPbu = oppPbu;
	}

	public String getOppPbu() {
		return oppPbu;
	}

	/**
	 * The copy is built field by field rather than by super.clone, so dealerStatus, origReff,
	 * oppText and listSupp keep their defaults in the copy.
	 */
	@Override
	public EnquiryOrder clone() {
		EnquiryOrder copy = new EnquiryOrder();
		copy.account = this.account;
		copy.dealerId = this.dealerId;
		copy.errorCode = this.errorCode;
		copy.oppPbu = this.oppPbu;
		copy.pbu = this.pbu;
		copy.price = this.price;
		copy.qty = this.qty;
		copy.quoteRefID = this.quoteRefID;
		copy.orderType = this.orderType;
		copy.reff = this.reff;
		copy.security = this.security;
		copy.side = this.side;
		copy.status = this.status;
		copy.text = this.text;
		return copy;
	}

	public void setDealerStatus(int dealerStatus) {
		this.dealerStatus = dealerStatus;
	}

	public int getDealerStatus() {
		return dealerStatus;
	}

	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public String getOrigReff() {
		return origReff;
	}

	public String getOppText() {
		return oppText;
	}

	public void setOppText(String oppText) {
		this.oppText = oppText;
	}
}
