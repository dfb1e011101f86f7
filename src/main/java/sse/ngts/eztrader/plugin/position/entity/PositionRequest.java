/*
 * Carries the criteria of one position query: an account, a security code and a trading unit, plus
 * a sequence number and a reference. The trade date is not stored; each call reads the cache's
 * current business date.
 */
package sse.ngts.eztrader.plugin.position.entity;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

/**
 * 持仓查询消息实体
 */
public class PositionRequest extends Entity {

    
    private int rptSeq;
    
    /** 证券账户 */
    private String invAcc;

    /** 证券代码 */
    private String querySecurity;
    private String reff;
    
    public int getRptSeq() {
        return rptSeq;
    }

    public void setRptSeq(int rptSeq) {
        this.rptSeq = rptSeq;
    }
    
    /**
     * The party ID accessors read and write invAcc, and the party sub ID accessors read and write
     * querySecurity. Each pair of names therefore refers to the same value.
     */
    public String getPartyID(){
        return this.invAcc;
    }

    public void setPartyID(String partyID) {
        this.invAcc = partyID;
    }
    
    public String getPartySubID(){
        return this.querySecurity;
    }

    public void setPartySubID(String partySubID) {
        this.querySecurity = partySubID;
    }
    
    public String getTradeDate() {
        return CacheZone.getBizDate();
    }

    private String pbu;

    public String getReff() {
        return reff;
    }

    public void setReff(String reff) {
        this.reff = reff;
    }

    public String getPbu() {
        return pbu;
    }

    public void setPbu(String pbu) {
        this.pbu = pbu;
    }
}
