package sse.ngts.eztrader.plugin.trade.entity;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

/**
 * Holds buy and sell quantity totals for one security; the difference and the display name are
 * derived on each call rather than stored.
 */
public class TradeStat extends Entity {
    private long buyQty;
    private long sellQty;
    protected String security;

    /**
     * @return the buyQty
     */
    public long getBuyQty() {
        return buyQty;
    }

    /**
     * @param buyQty the buyQty to set
     */
    public void setBuyQty(long buyQty) {
        this.buyQty = buyQty;
    }

    /**
     * @return the sellQty
     */
    public long getSellQty() {
        return sellQty;
    }

    /**
     * @param sellQty the sellQty to set
     */
    public void setSellQty(long sellQty) {
        this.sellQty = sellQty;
    }

    /**
     * @return buyQty minus sellQty
     */
    public long getDiffQty() {
        // Net quantity, positive when buying exceeds selling, for example 500 bought and 200 sold
        // gives 300.
        return buyQty - sellQty;
    }

    /**
     * @return the security
     */
    public String getSecurity() {
        return security;
    }

    /**
     * @param security the security to set
     */
    public void setSecurity(String security) {
        this.security = security;
    }

    /**
     * @return the SecurityName
     */
    public String getSecurityName() {
        // The name is looked up from the cache each time, so it follows whatever the cache holds
        // for the current security code.
        return CacheZone.getSecurityName(security);
    }
   
}
