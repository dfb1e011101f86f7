/*
 * Holds one dealer's id, type and short name as plain strings, set and read through accessors with
 * no checks.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * 交易商: a reference row of table I.
 */
public class Dealer {
	private String dealerId;
	private String dealerType;
	private String shortName;

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerType() {
		return dealerType;
	}

	public void setDealerType(String dealerType) {
		this.dealerType = dealerType;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
