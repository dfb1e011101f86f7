/*
 * Holds one display row that pairs an optional buy quote with an optional sell quote for a
 * security. Each side-specific getter returns null when that side is absent and otherwise reads
 * from that side's MarketQuote. Dealer ids are turned into short names through CacheZone.
 * MarketBidQuoteLink builds these rows and clears isShowSecurity when a row repeats the security
 * of the row above it.
 */
package sse.ngts.eztrader.plugin.quote.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

public class MarketBidQuote extends Entity {
	
	private MarketQuote buyQuote;
	private MarketQuote sellQuote;
	private String securityName;
	/**
	 * Starts true, so a row shows its security code unless the row builder turns it off.
	 */
	private boolean isShowSecurity=true;
	
	private String security;
	
	

	public MarketQuote getBuyQuote() {
		return buyQuote;
	}

	public void setBuyQuote(MarketQuote buyQuote) {
		this.buyQuote = buyQuote;
	}

	public MarketQuote getSellQuote() {
		return sellQuote;
	}

	public void setSellQuote(MarketQuote sellQuote) {
		this.sellQuote = sellQuote;
	}

	public String getSecurityName() {
		return securityName;
	}

	public void setSecurityName(String securityName) {
		this.securityName = securityName;
	}

	
	/**
	 * Returns null for a row with no buy quote; otherwise the dealer id goes through
	 * getDealerName, so an invalid id yields the anonymous label rather than null.
	 */
	public String getBuyDealer(){
		if(this.buyQuote==null)
			return null;
		
		return this.getDealerName(this.buyQuote.getDearlerID());
	}
	
	public Long getBuyQty() {
		if(this.buyQuote==null)
			return null;
		
		return this.buyQuote.getQty();
	}

	public BigDecimal getBuyPrice() {
		if(this.buyQuote==null)
			return null;
		return this.buyQuote.getPrice();
	}
	
	public BigDecimal getBuyYield() {
		if(this.buyQuote==null)
			return null;
		return this.buyQuote.getYield();
	}
	
	public BigDecimal getSellYield() {
		if(this.sellQuote==null)
			return null;
		return this.sellQuote.getYield();
	}

	public BigDecimal getSellPrice() {
		if(this.sellQuote==null)
			return null;
		return this.sellQuote.getPrice();
	}

	public Long getSellQty() {
		if(this.sellQuote==null)
			return null;
		
		return sellQuote.getQty();
		
	}
	
	public String getSellDealer(){
		if(this.sellQuote==null)
			return null;
		return this.getDealerName(this.sellQuote.getDearlerID());
	}

	public boolean isShowSecurity() {
		return isShowSecurity;
	}

	public void setShowSecurity(boolean isShowSecurity) {
		this.isShowSecurity = isShowSecurity;
	}
	
	public String getBuyQuoteRefID(){
		if(this.buyQuote==null)
			return null;
		
		return this.buyQuote.getQuoteRefID();
	}
	
	public String getSellQuoteRefID(){
		if(this.sellQuote==null)
			return null;
		return this.sellQuote.getQuoteRefID();
	}
	
	public String getBuyText(){
		if(this.buyQuote==null)
			return null;
		
		return this.buyQuote.getText();
	}
	
	public String getSellText(){
		if(this.sellQuote==null)
 			return null;
		return this.sellQuote.getText();
	}
	
	/**
	 * Gives the fixed label "匿名" when ValidityUtil rejects the id, an empty string when CacheZone
	 * has no dealer for it, and otherwise the dealer's short name. The cache is queried twice:
	 * once for the null test and once for the name.
	 */
	public String getDealerName(String dealerid){
		if(!ValidityUtil.isValid(dealerid))
			return "匿名";
		
		return CacheZone.getDealer(dealerid)==null?"":CacheZone.getDealer(dealerid).getShortName();
	}
	
	

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}
}
