/*
 * Holds one security's market snapshot. Each price field (buy, sell, last, open, high, low,
 * latest, average, previous close) is a two-slot array. The shared index `pos` picks the slot that
 * every price getter reads, while each price setter writes to a slot passed in explicitly.
 * Quantity, amount, trade count and identifiers are single values. The security name is not
 * stored: it is looked up from CacheZone on each call. The array getters hand out the backing
 * arrays themselves, so writes through them change what the getters return.
 */
package sse.ngts.eztrader.plugin.market.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

public class MarketPrice extends Entity {
    /**
     * Every price array has exactly two slots, both null until set. A setter called with a slot
     * outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    private BigDecimal[] buyPriceArray = {null, null};
    private BigDecimal[] sellPriceArray = {null, null};

    private BigDecimal[] lstPriceArray = {null, null};
    private BigDecimal[] openPriceArray = {null, null};
    private BigDecimal[] highPriceArray = {null, null};
    private BigDecimal[] lowPriceArray = {null, null};
    private BigDecimal[] newPriceArray = {null, null};  //最新价
    private BigDecimal[] avagePriceArray = {null, null};

    /**
     * Trade totals are single values shared by both slots, so switching position does not change
     * them.
     */
    private long tradeQty;

    private BigDecimal tradeAmount;

    private long tradeNumber;
    private String symbol;
    private String tradeDate;

    private BigDecimal[] preClosePriceArray = {null, null};
    /**
     * Selects the slot read by all per-slot price getters and defaults to 0. setPosition does no
     * range check, so any value other than 0 or 1 makes every price getter throw.
     */
    private int pos = 0;

    private String sendTime;

    private char actionType;

    protected String security;

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    /**
     * Resolved through CacheZone from the security code on every call; a null security code is
     * passed on as is.
     */
    public String getSecurityName() {
        return CacheZone.getSecurityName(security);
    }

    public int getPosition() {
        return pos;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    public char getActionType() {
        return actionType;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setActionType(char actionType) {
        this.actionType = actionType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public BigDecimal getBuyPrice() {
        return buyPriceArray[pos];
    }

    /**
     * Writes to the slot given here, whatever the current position. For example, setBuyPrice(p, 1)
     * while pos is 0 leaves getBuyPrice() unchanged until setPosition(1).
     */
    public void setBuyPrice(BigDecimal buyPrice, int pos) {
        buyPriceArray[pos] = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPriceArray[pos];
    }

    public void setSellPrice(BigDecimal sellPrice, int pos) {
        sellPriceArray[pos] = sellPrice;
    }

    public BigDecimal getLstPrice() {
        return lstPriceArray[pos];
    }

    public void setLstPrice(BigDecimal lstPrice, int pos) {
        lstPriceArray[pos] = lstPrice;
    }

    public BigDecimal getOpenPrice() {
        return openPriceArray[pos];
    }

    public void setOpenPrice(BigDecimal openPrice, int pos) {
        openPriceArray[pos] = openPrice;
    }

    public BigDecimal getHighPrice() {
        return highPriceArray[pos];
    }

    public void setHighPrice(BigDecimal highPrice, int pos) {
        highPriceArray[pos] = highPrice;
    }

    public BigDecimal getLowPrice() {
        return lowPriceArray[pos];
    }

    public void setLowPrice(BigDecimal lowPrice, int pos) {
        lowPriceArray[pos] = lowPrice;
    }

    public BigDecimal getNewPrice() {
        return newPriceArray[pos];
    }

    public void setNewPrice(BigDecimal newPrice, int pos) {
        newPriceArray[pos] = newPrice;
    }

    public BigDecimal getAvagePrice() {
        return avagePriceArray[pos];
    }

    public void setAvagePrice(BigDecimal avagePrice, int pos) {
        avagePriceArray[pos] = avagePrice;
    }

    public long getTradeQty() {
        return tradeQty;
    }

    public void setTradeQty(long tradeQty) {
        this.tradeQty = tradeQty;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public long getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(long tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public BigDecimal getPreClosePrice() {
        return preClosePriceArray[pos];
    }

    public void setPreClosePrice(BigDecimal preClosePrice, int pos) {
        this.preClosePriceArray[pos] = preClosePrice;
    }

    /**
     * Returns the backing array, not a copy, so element changes made by the caller are visible
     * through getBuyPrice.
     */
    public BigDecimal[] getBuyPriceArray() {
        return buyPriceArray;
    }

    public BigDecimal[] getSellPriceArray() {
        return sellPriceArray;
    }

    public BigDecimal[] getLstPriceArray() {
        return lstPriceArray;
    }

    public BigDecimal[] getOpenPriceArray() {
        return openPriceArray;
    }

    public BigDecimal[] getHighPriceArray() {
        return highPriceArray;
    }

    public BigDecimal[] getLowPriceArray() {
        return lowPriceArray;
    }

    public BigDecimal[] getNewPriceArray() {
        return newPriceArray;
    }

    public BigDecimal[] getAvagePriceArray() {
        return avagePriceArray;
    }

    public BigDecimal[] getPreClosePriceArray() {
        return preClosePriceArray;
    }
}
