/*
 * Order entity for the exigent-trading plugin that adds counterparty fields (opposite PBU, account
 * and company id), a quote reference, business type, original reff and order type to
 * AbstractOrder. Display helpers turn status, side and business-type codes into Chinese labels.
 * They look up dealer short names and the business date through CacheZone and build log and
 * message strings. The id is not stored; it is derived from pbu and reff on every call.
 */
package sse.ngts.eztrader.plugin.exigenttrading.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

public class ExigenttradingOrder extends AbstractOrder {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PBU = "pbu";
    public static final String COLUMN_OPPPBU = "opppbu";
    public static final String COLUMN_REFF = "reff";
    public static final String COLUMN_SECURITY = "security";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_ORDERQTY = "qty";
    public static final String COLUMN_BIZTYPE = "bizType";
    public static final String COLUMN_SIDE = "side";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_OPPACCOUNT = "oppaccount";
    
    public static final String COLUMN_COMPANYID = "companyid";
    public static final String COLUMN_OPPCOMPANYID = "oppcompanyid";
    public static final String COLUMN_ERRORCODE = "errorCode";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TIMESTAMP = "timeStamp";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_ORIGREFF = "origReff";
    public static final String COLUMN_QUOTETYPE = "quotetype";
    
    private String oppPbu;
    private String quoteRefID;
    private String bizType;
    private String oppaccount;
    private String companyid;
    private String oppcompanyid;
    private String origReff;
    private int orderType;
    
    public Long getId() {
        // Concatenates pbu and reff, takes String.hashCode and widens that int to Long, so the id
        // can be negative, and different pairs with the same joined text share an id (pbu "12"
        // with reff "3" and pbu "1" with reff "23" both hash "123").
        return Long.valueOf((getPbu() + getReff()).hashCode());
    }
    
    public String getQuoteRefID() {
        return quoteRefID;
    }
    
    /**
     * 设置成交编号
     * 
     * @param orderID 成交编号
     */
    public void setQuoteRefID(String orderID) {
        this.quoteRefID = orderID;
    }

    public void setOrigReff(String origReff) {
        this.origReff = origReff;
    }

    public String getOrigReff() {
        return origReff;
    }
    
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }
    
    public void setOppPbu(String oppPbu) {
        this.oppPbu = oppPbu;
    }
    
    public String getOppPbu() {
        return oppPbu;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getOppaccount() {
        return oppaccount;
    }
    public void setOppaccount(String oppaccount) {
        this.oppaccount = oppaccount;
    }
    public String getCompanyid() {
        return companyid;
    }
    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
    public String getOppcompanyid() {
        return oppcompanyid;
    }
    public void setOppcompanyid(String oppcompanyid) {
        this.oppcompanyid = oppcompanyid;
    }



    public String getOppcompanyName() {
        // The short name comes from the dealer that CacheZone returns for oppcompanyid, so that id
        // must be set before this is called.
        return CacheZone.getDealer(oppcompanyid).getShortName();
    }

    public String getCompanyName() {
        return CacheZone.getDealer(companyid).getShortName();
    }
    
    public String getStatusDesc() {
        // Codes 1 to 6 map to pending send, sent, front-end rejected, back-end rejected, cancelled
        // and filled; any other value yields an empty string.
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
        default:
            return "";
        }
    }
    
    public String getSideName() {
        // Side is a char code: '1' gives buy, '2' gives sell, and anything else gives an empty
        // string.
        if (side == '1') {
            return "买";
        } else if (side == '2') {
            return "卖";
        } else {
            return "";
        }
    }

    public String getTradeDate() {
        // Not held per order: every order reports the current business date from CacheZone at call
        // time.
        return CacheZone.getBizDate();
    }

    @Override
    public String toString() {
        // The order's own pbu, company and account are labelled as buyer and the opp fields as
        // seller, whatever side holds.
        StringBuffer buf = new StringBuffer();
        buf.append("[证券代码=" + getSecurity());
        buf.append(",买方PBU=" + getPbu());
        buf.append(",卖方PBU=" + getOppPbu());
        buf.append(",买方交易商代码=" + getCompanyid());
        buf.append(",卖方交易商代码=" + getOppcompanyid());
        buf.append(",买方账户=" + getAccount());
        buf.append(",卖方账户=" + getOppaccount());
        buf.append(",reff=" + getReff());
        buf.append(",成交价格=" + getPrice());
        buf.append(",成交数量=" + getQty());
        buf.append(",id=" + getId());
        buf.append("]");
        return buf.toString();
    }

    public String toMessage() {
        StringBuffer buf = new StringBuffer();
        // The number prefix is added only when ValidityUtil accepts reff; e.g. reff "A1", security
        // "600000", price 10.5 and qty 100 give "[编号=A1,证券代码=600000,成交价格=10.5,成交数量=100]".
        if (ValidityUtil.isValid(getReff())) {
            buf.append("[编号=" + getReff() + ",");
        } else {
            buf.append("[");
        }
        buf.append("证券代码=" + getSecurity());
        buf.append(",成交价格=" + price);
        buf.append(",成交数量=" + qty);
        buf.append("]");
        return buf.toString();
    }

    public String getBizTypeName() {
        // Only the exact text "FAT" yields yes; a null bizType throws NullPointerException,
        // because equals is called on it.
        if(bizType.equals("FAT")){
            return "是";
        }else{
            return "否";
        }
    }
}
