package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * 交易单元 and the dealer it belongs to: a reference row of table J.
 */
public class PBU {
	private String pbu;
	/**
	 * Null until set. Nothing here checks that this id matches a Dealer row.
	 */
	private String dealerId;

	public String getPbu() {
		return pbu;
	}

	public void setPbu(String pbu) {
		this.pbu = pbu;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
}
