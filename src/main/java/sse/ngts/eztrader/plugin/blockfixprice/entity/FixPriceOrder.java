package sse.ngts.eztrader.plugin.blockfixprice.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 大宗固定价格申报数据结构. The price is the day's close (OrdType 'A'), so no price is entered;
 * orderType 0 is a new order, 4 a cancel.
 */
public class FixPriceOrder extends AbstractOrder {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 is a new order, 4 a cancel; the DAO query takes -1 as any type.
	 */
	private int orderType;

	/**
	 * On a cancel, the reff of the order being cancelled.
	 */
	private String origReff;

	private String departmentCode;

	private Long leaveQty;

	private String bizDate;

	/**
	 * Derived from pbu and reff, as the table panels find a row by its id.
	 */
	public Long getId() {
		// Example: pbu "12345" and reff "0000000001" give the hash of "123450000000001", widened
		// to long, so ids stay within int range.
		return (long) (this.pbu + this.reff).hashCode();
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getOrderTypeName() {
		return orderType == 4 ? "撤单" : "固定价格申报";
	}

	public String getOrigReff() {
		return origReff;
	}

	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public Long getLeaveQty() {
		return leaveQty;
	}

	public void setLeaveQty(Long leaveQty) {
		this.leaveQty = leaveQty;
	}

	public String getBizDate() {
		return bizDate;
	}

	public void setBizDate(String bizDate) {
		this.bizDate = bizDate;
	}

	/**
	 * 报单状态描述: the name of codes 1 to 7 in OrderStatus; any other code gives an empty string.
	 */
	public String getStatusDesc() {
		// status indexes OrderStatus.values() by position, so code n is the constant at ordinal n;
		// the enum must keep that order.
		return status >= 1 && status <= 7 ? OrderStatus.values()[status].getText() : "";
	}

	/**
	 * The fields a cancel of this order takes.
	 */
	@Override
	public FixPriceOrder clone() {
		// Copies only these fields; orderType, origReff, departmentCode, leaveQty and bizDate stay
		// unset, and the cancel sets the ones it needs.
		FixPriceOrder order = new FixPriceOrder();
		order.account = this.account;
		order.pbu = this.pbu;
		order.qty = this.qty;
		order.reff = this.reff;
		order.security = this.security;
		order.side = this.side;
		order.status = this.status;
		order.text = this.text;
		return order;
	}

	@Override
	public String toString() {
		return "[Security=" + security + ",reff=" + reff + ",qty=" + qty + ",account=" + account
				+ ",departmentCode=" + departmentCode + ",side=" + side + ",id=" + getId() + "]";
	}

	public String toMessage() {
		StringBuffer buf = new StringBuffer("[");
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("编号=").append(this.getReff()).append(",");
		}
		buf.append("证券代码=").append(this.getSecurity());
		buf.append(",股东账号=").append(this.account);
		buf.append("]");
		return buf.toString();
	}
}
