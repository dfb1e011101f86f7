/*
 * Holds one position row: a security code and a limit amount. The security name is not stored;
 * each read looks it up in the cache by the current code.
 */
package sse.ngts.eztrader.plugin.position.entity;

import sse.ngts.common.core.model.Model;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

public class PositionRecord extends Model {

    private String riskSecurityID;

    private long riskLimitAmount;

    /**
     * Every record gets id 0 no matter what is passed in. The arguments set only the security code
     * and the amount.
     */
    public PositionRecord(String id, long amt) {
        this.setId(0L);
        this.riskSecurityID = id;
        this.riskLimitAmount = amt;
    }

    public String getRiskSecurityID() {
        return riskSecurityID;
    }

    public void setRiskSecurityID(String riskSecurityID) {
        this.riskSecurityID = riskSecurityID;
    }

    public long getRiskLimitAmount() {
        return riskLimitAmount;
    }

    public void setRiskLimitAmount(long riskLimitAmount) {
        this.riskLimitAmount = riskLimitAmount;
    }

    public String getRiskSecurityName() {
        return CacheZone.getSecurityName(riskSecurityID);
    }

}
