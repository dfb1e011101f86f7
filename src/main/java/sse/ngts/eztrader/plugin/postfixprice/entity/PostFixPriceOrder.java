/*
 * Holds one post-close fixed-price order or cancel request. To the shared order fields it adds a
 * department code, the cancelled order's reff, the declare type, the open quantity and the
 * business date. The id is derived instead of stored, so two objects with the same pbu and reff
 * give the same id. toMessage and toString build readable text, the type and status getters turn
 * codes into display names, and clone gives a copy whose fields can be reassigned without touching
 * the original.
 */
package sse.ngts.eztrader.plugin.postfixprice.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 盘后固定价格申报订单
 */
public class PostFixPriceOrder extends AbstractOrder implements Cloneable {

	private String departmentCode;// 营业部代码
	private String origReff;// 原订单编号
	private int operateType;// 申报类型：0 盘后固定价格，4 撤单
	private Long leaveQty;// 未成交数量
	private String bizDate;// 交易日

	/**
	 * The id is the hash of pbu plus reff, so a row is found again by its pbu and reff.
	 */
	public Long getId() {
		// Example: pbu "12345" and reff "0000000001" are joined and hashed as one string. The int
		// hash is widened to long, so an id can be negative, and two different pairs can share an
		// id.
		return (long) (this.getPbu() + this.getReff()).hashCode();
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getOrigReff() {
		return origReff;
	}

	public void setOrigReff(String origReff) {
		this.origReff = origReff;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getOperateTypeName() {
		// Any code other than 0 or 4 gets an empty name, so an unknown type displays as blank.
		if (operateType == 0) {
			return "盘后固定价格";
		} else if (operateType == 4) {
			return "撤单";
		}
		return "";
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
		return status >= 1 && status <= 7 ? OrderStatus.values()[status].getText() : "";
	}

	public String toMessage() {
		StringBuffer buf = new StringBuffer();
		// When the reff is not valid, the number part is left out and the text starts directly
		// with the security code.
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[编号=").append(this.getReff()).append(",");
		} else {
			buf.append("[");
		}
		buf.append("证券代码=").append(this.getSecurity());
		buf.append(",价格=").append(this.price);
		buf.append(",数量=").append(this.qty);
		buf.append(",交易日=").append(this.bizDate);
		buf.append("]");
		return buf.toString();
	}

	@Override
	public String toString() {
		// This wraps toMessage, so the result has nested brackets, as in
		// [pbu=..,account=..,...,[编号=..,证券代码=..]].
		return "[pbu=" + pbu + ",account=" + account + ",reff=" + reff + ",origReff=" + origReff + ",operateType="
				+ operateType + "," + toMessage() + "]";
	}

	/**
	 * Field-by-field copy; the time stamp is not copied.
	 */
	@Override
	public PostFixPriceOrder clone() {
		PostFixPriceOrder order = new PostFixPriceOrder();
		order.account = this.account;
		order.departmentCode = this.departmentCode;
		order.errorCode = this.errorCode;
		order.leaveQty = this.leaveQty;
		order.origReff = this.origReff;
		order.pbu = this.pbu;
		order.price = this.price;
		order.qty = this.qty;
		order.operateType = this.operateType;
		order.reff = this.reff;
		order.security = this.security;
		order.side = this.side;
		order.status = this.status;
		order.text = this.text;
		order.bizDate = this.bizDate;
		return order;
	}
}
