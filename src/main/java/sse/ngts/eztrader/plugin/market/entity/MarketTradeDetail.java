/*
 * Extends the public trade record with two decimal values, an underlying dirty price and a yield,
 * and defines string constants used as column or field keys for trade detail data. Both extra
 * values start null until their setters are called.
 */
package sse.ngts.eztrader.plugin.market.entity;

import java.math.BigDecimal;

import sse.ngts.eztrader.plugin.core.model.entity.PublicTrade;

public class MarketTradeDetail extends PublicTrade {

    /**
     * Only the underlyingDirtyPrice and yield keys match fields declared in this class; the other
     * keys name properties not declared here.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SECURITY = "securityID";

    public static final String COLUMN_APPID = "applID";
    public static final String COLUMN_PRICE = "price";

    public static final String COLUMN_UNDERLYINGDIRTYPRICE = "underlyingDirtyPrice";
    public static final String COLUMN_YIELD = "yield";

    public static final String COLUMN_TRADEQTY = "tradeQty";
    public static final String COLUMN_TRADEAMOUNT = "tradeAmount";
    public static final String COLUMN_TIMESTAMP = "timeStamp";

    private BigDecimal underlyingDirtyPrice;
    private BigDecimal yield;

    public BigDecimal getUnderlyingDirtyPrice() {
        return underlyingDirtyPrice;
    }

    public void setUnderlyingDirtyPrice(BigDecimal underlyingDirtyPrice) {
        this.underlyingDirtyPrice = underlyingDirtyPrice;
    }

    public void setYield(BigDecimal yield) {
        this.yield = yield;
    }

    public BigDecimal getYield() {
        return yield;
    }

}
