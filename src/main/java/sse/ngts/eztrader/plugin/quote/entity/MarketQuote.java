/*
 * A market quote record that extends AbstractOrder with yield, dirty price, accrued interest,
 * symbol, trade date, quote reference and dealer id. The COLUMN_* strings are column keys for
 * these values. MarketBidQuoteLink groups quotes by getSecurity and uses getSymbol as the row's
 * display name. MarketBidQuote reads the price, quantity, yield, text and dealer id from it.
 */
package sse.ngts.eztrader.plugin.quote.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class MarketQuote extends AbstractOrder {

	
	private BigDecimal yield;
	private String applID ;
	private String quoteRefID;
	/**
	 * Resolved to a display name by getDearlerName here and by MarketBidQuote.getDealerName.
	 */
	private String dearlerID;
	private BigDecimal underlyingDirtyPrice;
	private BigDecimal accruedInterestAmt;
	/**
	 * Used by MarketBidQuoteLink as the security name shown on each row.
	 */
	private String symbol;
	private String tradeDate;
	
	public final static String COLUMN_QUOTEREFID = "quoteRefID";
	/**
	 * The key is "securityID" even though the value is read through getSecurity.
	 */
	public final static String COLUMN_SECURITY ="securityID";
	public final static String COLUMN_SYMBOL = "symbol";
	/**
	 * The constant is named APPID but its key is "applID", matching the field.
	 */
	public final static String COLUMN_APPID ="applID";
	public final static String COLUMN_PBU= "pbu";
	public final static String COLUMN_PRICE="price";
	public final static String COLUMN_QTY="qty";
	public final static String COLUMN_YIELD="yield";
	public final static String COLUMN_SIDE="side";
	public final static String COLUMN_TIMESTAMP="timeStamp";
	public final static String COLUMN_DEARLERID="dearlerID";
	public final static String COLUMN_UNDERLYINGDIRTYPRICE = "underlyingDirtyPrice";
	public final static String COLUMN_ACCRUEDINTERESTAMT = "accruedInterestAmt";
	
	
	public final static String COLUMN_TEXT = "text";



	public BigDecimal getUnderlyingDirtyPrice() {
		return underlyingDirtyPrice;
	}

	public void setUnderlyingDirtyPrice(BigDecimal underlyingDirtyPrice) {
		this.underlyingDirtyPrice = underlyingDirtyPrice;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public BigDecimal getAccruedInterestAmt() {
		return accruedInterestAmt;
	}

	public void setAccruedInterestAmt(BigDecimal accruedInterestAmt) {
		this.accruedInterestAmt = accruedInterestAmt;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getApplID() {
		return applID;
	}

	public void setApplID(String applID) {
		this.applID = applID;
	}
	
	public BigDecimal getYield() {
		return yield;
	}

	public void setYield(BigDecimal yield) {
		this.yield = yield;
	}
	
	
	public String getQuoteRefID() {
		return quoteRefID;
	}


	public void setQuoteRefID(String quoteRefID) {
		this.quoteRefID = quoteRefID;
	}


	public String getDearlerID() {
		return dearlerID;
	}
	
	/**
	 * Uses the same lookup as MarketBidQuote.getDealerName: the fixed label "匿名" when the id fails
	 * ValidityUtil, an empty string when CacheZone has no dealer for it, and the dealer's short
	 * name otherwise.
	 */
	public String getDearlerName() {
		if(!ValidityUtil.isValid(dearlerID))
			return "匿名";
		
		return CacheZone.getDealer(dearlerID)==null?"":CacheZone.getDealer(dearlerID).getShortName();
	}


	public void setDearlerID(String dearlerID) {
		this.dearlerID = dearlerID;
	}
}
