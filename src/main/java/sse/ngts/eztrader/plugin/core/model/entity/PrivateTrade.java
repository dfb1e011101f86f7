/*
 * Trade entity that adds a participant's own details to the inherited public price, quantity,
 * amount, application and security. The added fields are PBU, account, side, execution ID, reff,
 * order status, business date, leaves quantity and original time. Order status is normalised when
 * set and turned into a label when read.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * 
 *私有数据实体
 */
public class PrivateTrade extends PublicTrade {

	protected String pbu;

	protected String account;

	protected char side;

	protected Long execID;

	protected String reff;


	protected int ordStatus;

	protected String bizDate;

	private Long leaveQty;
	
	private String origTime;

	public String getAccount() {

		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	

	public char getSide() {
		return side;
	}

	public void setSide(char side) {
		this.side = side;
	}

	public Long getExecID() {
		return execID;
	}

	public void setExecID(Long execID) {
		this.execID = execID;
	}

	public String getOrigTime() {
		return origTime;
	}

	public void setOrigTime(String origTime) {
		this.origTime = origTime;
	}

	public String getPbu() {

		return pbu;
	}

	public void setPbu(String pbu) {
		this.pbu = pbu;
	}

	public String getReff() {
		return reff;
	}

	public void setReff(String reff) {
		this.reff = reff;
	}

	public String getBizDate() {
		return bizDate;
	}

	public void setBizDate(String bizDate) {
		this.bizDate = bizDate;
	}

	public Long getLeaveQty() {
		return leaveQty;
	}

	public void setLeaveQty(Long leavesQty) {
		this.leaveQty = leavesQty;
	}

	/**
	 * Same mapping as in AbstractOrder: '1' gives the buy label, '2' the sell label, anything else
	 * an empty string.
	 */
	public String getSideName() {
		if (this.side == '1') return "买";
		if (this.side == '2') return "卖";
		return "";
	}

	public int getOrdStatus() {
		return ordStatus;
	}

	/**
	 * 委托状态映射：'1'(49)转为7，'2'(50)转为6，其余值保持不变
	 *  6:已成交 7:部分成交
	 */
	public void setOrdStatus(int ordStatus) {
		// Compares with the byte values 49 and 50, so 6 and 7 pass through unchanged and calling
		// again on an already mapped value keeps it.
		if (ordStatus == (byte) '1') {
			this.ordStatus = 7;
		} else if (ordStatus == (byte) '2') {
			this.ordStatus = 6;
		} else {
			this.ordStatus = ordStatus;
		}
	}

	/**
	 * Only 6 and 7 have labels: a raw status 50 is stored as 6 and shows the filled label, while
	 * any unmapped value shows an empty string.
	 */
	public String getOrdStatusName() {
		switch (this.ordStatus) {
		case 6:
			return "已成交";
		case 7:
			return "部分成交";
		default:
			return "";
		}
	}
}
