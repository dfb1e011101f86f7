/*
 * An order record for acting on a quote. It extends AbstractOrder with the quote reference, yield,
 * accrued interest, dirty price, counterparty PBU and dealer, and remaining quantity. The id is
 * derived from pbu and reff instead of being stored. The trade date is read from CacheZone on each
 * call. The status and counterparty getters turn raw values into display text, and toString builds
 * a one-line summary for logs.
 */
package sse.ngts.eztrader.plugin.quote.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class QuoteMatchOrder extends AbstractOrder {
	private String quoteRefID;
	
	private BigDecimal yield;//收益率
	private BigDecimal accruedInterestamt;//应计利息
	/**
	 * This holds the dirty price; the accessors spell it "Underlyingdirtyprice", unlike
	 * MarketQuote's getUnderlyingDirtyPrice.
	 */
	private BigDecimal underlyingDirtyprice;//全价
	private String oppPbu;//对手PBU
	private String oppDearler; //对手交易商

	
	
	/**
	 * Quantity still open on this order.
	 */
	private Long leaveQty;

	
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_PBU= "pbu";
	public final static String COLUMN_REFF="reff";

	public final static String COLUMN_ORDERID="orderID";
	public final static String COLUMN_ACCOUNT="account";
	public final static String COLUMN_SECURITY="securityID";

	public final static String COLUMN_SIDE="side";
	public final static String COLUMN_PRICE="price";

	
	public final static String COLUMN_QTY="qty";
	public final static String COLUMN_ERRORCODE="errorCode";
	
	public final static String COLUMN_STATUS="status";
	public final static String COLUMN_TIMESTAMP="timeStamp";
	public final static String COLUMN_OPPPBU="oppPbu";
	public final static String COLUMN_OPPDEARLER="oppDearler";
	public final static String COLUMN_LEAVEQTY="leaveQty";

	public final static String COLUMN_TEXT="text";

	
	
	/**
	 * The id is the String hashCode of pbu+reff widened to long, so it stays within int range.
	 * Different pairs with the same concatenation get the same id: pbu "12" with reff "3" and pbu
	 * "1" with reff "23" both hash "123". A null part is concatenated as the text "null".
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

	/**
	 * No date is stored; each call returns CacheZone's current business date, so the value can
	 * change between calls.
	 */
	public String getTradeDate() {
		return CacheZone.getBizDate();
	}

	public BigDecimal getYield() {
		return yield;
	}

	public Long getLeaveQty() {
		return leaveQty;
	}

	public void setLeaveQty(Long leaveQty) {
		this.leaveQty = leaveQty;
	}

	public void setYield(BigDecimal yield) {
		this.yield = yield;
	}


	public BigDecimal getAccruedInterestamt() {
		return accruedInterestamt;
	}


	public void setAccruedInterestamt(BigDecimal accruedInterestamt) {
		this.accruedInterestamt = accruedInterestamt;
	}


	public BigDecimal getUnderlyingDirtyprice() {
		return underlyingDirtyprice;
	}


	public void setUnderlyingDirtyprice(BigDecimal underlyingDirtyprice) {
		this.underlyingDirtyprice = underlyingDirtyprice;
	}





	public String getOppPbu() {
		return oppPbu;
	}


	public void setOppPbu(String oppPbu) {
		this.oppPbu = oppPbu;
	}
	
	/**
	 * Maps the counterparty dealer id to a name: the fixed label "匿名" when the id fails
	 * ValidityUtil, an empty string when CacheZone has no dealer for it, and the short name
	 * otherwise.
	 */
	public String getOppDearName() {
		
		if(!ValidityUtil.isValid(oppDearler))
			return "匿名";
		
		
		return CacheZone.getDealer(oppDearler)==null?"":CacheZone.getDealer(oppDearler).getShortName();
	}
	
	public String getOppDearler() {
		return oppDearler;
	}


	public void setOppDearler(String oppDearler) {
		this.oppDearler = oppDearler;
	}
	
	/**
	 * Status codes 1 through 7 map to fixed labels; any other code yields an empty string.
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
	 * Reads account, price, side and qty directly from the inherited fields, and recomputes the id
	 * through getId.
	 */
	@Override
	public String toString(){
		StringBuffer buf =  new StringBuffer();
		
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
		buf.append("price=");
		buf.append(this.price);
		
		
		buf.append(",");
		buf.append("side=");
		buf.append(this.side);
		
		buf.append(",");
		buf.append("qty=");
		buf.append(this.qty);
		
		buf.append(",");
		buf.append("id=");
		buf.append(this.getId());
		
		buf.append("]");
		
		return buf.toString();
	}
}
