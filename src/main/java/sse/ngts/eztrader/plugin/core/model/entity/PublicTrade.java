/*
 * Public trade record holding the price, quantity, amount, application ID and security. Two names
 * are derived on read and never stored: the security name through CacheZone and the application
 * name through Utils.getBizAppName.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;

/**
 * 公共交易数据
 *
 */
public class PublicTrade extends Entity {

	protected BigDecimal price;

	protected Long qty;

	protected BigDecimal amount;

	protected String applID;

	protected String security;

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSecurityName() {
		return CacheZone.getSecurityName(security);
	}

	public void setPrice(BigDecimal clearPrice) {
		this.price = clearPrice;
	}

	/**
	 * Rescales the price to scale 3 and stores it on each read, so 99.5 becomes 99.500; more than
	 * three nonzero decimals throw ArithmeticException.
	 */
	public BigDecimal getPrice() {
		if (price != null) {
			price = price.setScale(3);
		}
		return price;
	}

	/**
	 * Takes a primitive long, so this setter never stores null, though qty stays null until it is
	 * first set.
	 */
	public void setQty(long tradeNumber) {
		this.qty = tradeNumber;
	}

	public Long getQty() {
		return qty;
	}

	public void setAmount(BigDecimal tradeAmount) {
		this.amount = tradeAmount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setApplID(String applID) {
		this.applID = applID;
	}

	public String getApplID() {
		return applID;
	}

	/**
	 * Looked up from the application ID on each call; nothing is cached in the entity.
	 */
	public String getApplName() {
		return Utils.getBizAppName(this.applID);
	}

}
