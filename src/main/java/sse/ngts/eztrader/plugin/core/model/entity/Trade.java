/*
 * Holds one distribution trade record (分销成交) on top of PrivateTrade, adding the order number, the
 * clean and yield pricing fields, the accrued interest amount and the counterparty identifiers.
 * The COLUMN_ constants give the string keys for the record's columns, including ones whose fields
 * are not declared in this class. The one method with logic, getOppDealerName, turns the stored
 * counterparty dealer ID into a display name through CacheZone's dealer cache.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

/**
 * 
 *
 * <p>
 * File：Trade.java
 * </p>
 * <p>
 * Title: 分销成交实体
 * </p>
 */
public class Trade extends PrivateTrade{
    /**
     * Column key strings only; each field name below does not always match its key exactly, for
     * example the oppPbu field against the "oppPBU" key.
     */
    public static final String COLUMN_ID                                = "id";            //序号
    public static final String COLUMN_PBU                               = "pbu";           //发起方PBU
    public static final String COLUMN_OPP_PBU                           = "oppPBU";        //对手方PBU
    public static final String COLUMN_ORDERID                           = "orderID";       //订单编号
    public static final String COLUMN_ACCOUNT                           = "account";       //资金账户号
    public static final String COLUMN_SECURITY                          = "securityID";    //债券代码
    public static final String COLUMN_SIDE                              = "side";          //买卖方向
    public static final String COLUMN_PRICE                             = "price";         //全价
    public static final String COLUMN_QTY                               = "qty";           //交易面额
    public static final String COLUMN_UNDERLYINGDIRTYPRICE              = "underlyingDirtyPrice"; //净价 
    public static final String COLUMN_YIELD                             = "yield";           //收益率   
    public static final String COLUMN_ACCRUEDINTERESTAMT                = "accruedInterestAmt"; //应计利息额
    public static final String COLUMN_AMOUNT                            = "amount";           //结算金额
    
    public static final String COLUMN_EXECID                            = "execID";        //成交编号
    public static final String COLUMN_LEAVESQTY                         = "leavesQty";     //剩余面额
    public static final String COLUMN_TRANSACTTIME                      = "transactTime";  //交易时间
    public static final String COLUMN_ORIGTIME                          = "origTime";
    public static final String COLUMN_TIMESTAMP                         = "timeStamp";
    public static final String COLUMN_TRADETYPE                         = "tradeType";
    public static final String COLUMN_REFF                              = "reff";          //前置编号
    public static final String COLUMN_OPP_DEARLERID                     = "oppDealerID";   //对手交易商号


   /**
    * Plain fields with no validation: every setter stores what it is given, null included, and the
    * BigDecimal values are kept as passed.
    */
   private String orderID;                    //订单号
   private BigDecimal underlyingDirtyPrice;   //净价
   private BigDecimal yield;                  //收益率
   private BigDecimal accruedInterestAmt;     //应计利息额
   private String oppPbu;                     //对手PBU
   private String oppDealerID;                //对手交易商号
   
   public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public BigDecimal getUnderlyingDirtyPrice() {
        return underlyingDirtyPrice;
    }

    public void setUnderlyingDirtyPrice(BigDecimal underlyingDirtyPrice) {
        this.underlyingDirtyPrice = underlyingDirtyPrice;
    }

    public BigDecimal getYield() {
        return yield;
    }

    public void setYield(BigDecimal yield) {
        this.yield = yield;
    }

    public BigDecimal getAccruedInterestAmt() {
        return accruedInterestAmt;
    }

    public void setAccruedInterestAmt(BigDecimal accruedInterestAmt) {
        this.accruedInterestAmt = accruedInterestAmt;
    }

    public String getOppPbu() {
        return oppPbu;
    }

    public void setOppPbu(String oppPbu) {
        this.oppPbu = oppPbu;
    }

    public void setOppDealerID(String oppDealerID) {
        this.oppDealerID = oppDealerID;
    }

    public String getOppDealerID() {
        return oppDealerID;
    }
    
    /**
     * Counterparty name for display: an ID that ValidityUtil.isValid rejects is shown as "匿名"
     * (anonymous), a valid ID that has no entry in CacheZone gives an empty string, and otherwise
     * the cached dealer's short name is returned.
     */
    public String getOppDealerName() {
        // Checking the ID first means an anonymous counterparty never reaches the cache lookup;
        // the lookup then runs twice, once for the null test and once for the name.
        if(!ValidityUtil.isValid(oppDealerID))
            return "匿名";
        else
        return CacheZone.getDealer(oppDealerID) == null ? "" : CacheZone.getDealer(oppDealerID).getShortName();
    }
    
}
