/*
 * Holds one block-trade intention order, adding an original reff, an order type, department and
 * clearing codes and a business date to the fields inherited from AbstractOrder. Its COLUMN_
 * constants are the identifiers MarketIntentionDAOImpl uses both to build SQL and to read result
 * sets. The display helpers turn numeric or character codes into Chinese labels for status, side
 * and order type. toMessage builds a user-facing summary and toString a log form. getId derives
 * its value from pbu and reff, not from the table's identity column.
 */
package sse.ngts.eztrader.plugin.blockintention.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
* 大宗交易意向报价实体类
 *
 *
 */

public class IntentionOrder extends AbstractOrder implements Cloneable{

	
	
	 /**
	  * Changing any of these names changes the table the DAO creates and the labels it reads, so
	  * existing tables would no longer match.
	  */
	 public static final String COLUMN_ID = "id";

	  public static final String COLUMN_REFF = "reff";

	  public static final String COLUMN_PBU = "pbu";

	  public static final String COLUMN_SECURITY = "securityID";

	  public static final String COLUMN_SIDE = "side";

	  public static final String COLUMN_PRICE = "price";

	  public static final String COLUMN_QTY = "qty";

	  public static final String COLUMN_ERRORCODE = "errorCode";

	  public static final String COLUMN_STATUS = "status";

	  public static final String COLUMN_TIMESTAMP = "timeStamp";

	  public static final String COLUMN_TEXT = "text";

	  public static final String COLUMN_ORIGREFF = "origReff";

	  public static final String COLUMN_ORDERTYPE = "orderType";

	  public static final String COLUMN_ACCOUNT = "account";

	  public static final String COLUMN_DEPARTMENTCODE = "departmentCode";

	  public static final String COLUMN_CLEARTCODE = "clearCode";

	  public static final String COLUMN_BIZDATE = "bizDate";

	  private String origReff;

	  private int orderType;

	  private String departmentCode;

	  private String clearCode;

	  private String bizDate;

	  /**
	   * Returns the String hashCode of pbu followed by reff, widened to long, so the value stays
	   * within int range and two different pairs can collide. A null, empty or blank reff gives 0,
	   * and a null pbu is concatenated as the text "null".
	   */
	  public Long getId() {
		    Long id = 0L;
		    if ((reff != null) && (!reff.trim().isEmpty())) {
		      return (long) (pbu + reff).hashCode();
		    }
		    return id;
	  }

	  public int getOrderType() {
		    return orderType;
	  }

	  public void setOrderType(int orderType) {
		    this.orderType = orderType;
	  }

	  public String getClearCode() {
		    return clearCode;
	  }

	  public void setClearCode(String clearCode) {
		    this.clearCode = clearCode;
	  }

	  public String getStatusDesc() {
        // order status codes 1..7
        switch (status) {
		      // Any status other than 1 to 7, such as the default 0, falls through to the empty
		      // string.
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
		      default:
		        break;
		    }
		    return "";
	  }

	  /**
	   * Reads the cached business date from CacheZone, not this order's bizDate field.
	   */
	  public String getTradeDate() {
		    return CacheZone.getBizDate();
	  }

	  public String getSideName() {
		    // Side '1' maps to buy and '2' to sell; any other character gives an empty label.
		    if (side == '1') {
		      return "买";
		    } else if (side == '2') {
		      return "卖";
		    } else {
		      return "";
		    }
	  }

	  public void setOrigReff(String origReff) {
		    this.origReff = origReff;
	  }

	  public String getOrigReff() {
		    return origReff;
	  }

	  public String getDepartmentCode() {
		    return departmentCode;
	  }

	  public void setDepartmentCode(String departmentCode) {
		    this.departmentCode = departmentCode;
	 }

	  public String getOrderTypeName() {
		    String orderTypeName = "";
		    // Only order types 0 and 4 have labels; any other type gives an empty string.
		    if (orderType == 0) {
		      orderTypeName = "意向报价";
		    } else if (orderType == 4) {
		      orderTypeName = "撤单";
		    }
		    return orderTypeName;
	  }

	  public String getBizDate() {
		return bizDate;
	  }

	  public void setBizDate(String bizDate) {
		this.bizDate = bizDate;
	  }
	  
	  /**
	   * Builds a new instance and copies fields one at a time instead of calling super.clone.
	   * Price and qty are shared, which is harmless because BigDecimal and Long are immutable.
	   */
	  @Override
	  public IntentionOrder clone() {
	    IntentionOrder order = new IntentionOrder();
	    order.account = this.account;
	    order.clearCode = this.clearCode;
	    order.departmentCode = this.departmentCode;
	    order.errorCode = this.errorCode;
	    order.orderType = this.orderType;
	    order.origReff = this.origReff;
	    order.pbu = this.pbu;
	    order.price = this.price;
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
	    StringBuffer buf = new StringBuffer();
	    buf.append("[Security=");
	    buf.append(getSecurity());

	    buf.append(",reff=");
	    buf.append(getReff());
	    buf.append(",price=");
	    buf.append(price);
	    buf.append(",qty=");
	    buf.append(qty);
	    buf.append(",account=");
	    buf.append(account);
	    buf.append(",departmentCode=");
	    buf.append(departmentCode);
	    buf.append(",clearCode=");
	    buf.append(clearCode);
	    buf.append(",side=");
	    buf.append(side);
	    // This id is the derived pbu and reff hash from getId, not the database row id.
	    buf.append(",id=");
	    buf.append(getId());
	    buf.append("]");

	    return buf.toString();

	  }

	  public String toMessage() {
	    StringBuffer buf = new StringBuffer();

	    // The reff part appears only when ValidityUtil accepts it; otherwise the text opens
	    // directly with the security code.
	    if (ValidityUtil.isValid(getReff())) {
	      buf.append("[编号=");
	      buf.append(getReff());
	      buf.append(",");
	    } else {
	      buf.append("[");
	    }

	    buf.append("证券代码=");
	    buf.append(getSecurity());

	    buf.append(",价格=");
	    // A null or zero price or qty prints blank; for example, qty 0 yields "数量=" with no
	    // number.
	    buf.append(price == null || price.equals(new BigDecimal(0)) ? "" : price);
	    buf.append(",数量=");
	    buf.append(qty == null || qty.equals(0L) ? "" : qty);

	    buf.append("]");

	    return buf.toString();
	  }
}
