/*
 * Base fields shared by order entities: security, reff, PBU, side, price, quantity, error code,
 * status, account and free text. Most getters just return their field, with three exceptions. The
 * security name is looked up in CacheZone on each call, the side char is turned into a buy or sell
 * label, and price is rescaled to three decimals when read.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

public abstract class AbstractOrder extends Entity {

    protected String security;

    protected String reff;

    protected String pbu;

    /**
     * '1' means buy and '2' means sell, as read by getSideName; the default char value 0 gives an
     * empty label.
     */
    protected char side;

    protected BigDecimal price;

    protected Long qty;

    protected String errorCode;

    protected int status;

    protected String account;

    protected String text;

    public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSecurity() {
        return security;
    }
    public void setSecurity(String security) {
        this.security = security;
    }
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

    /**
     * Not stored: resolved from CacheZone with the current security code on each call.
     */
    public String getSecurityName() {
        return CacheZone.getSecurityName(this.security);
    }
    public char getSide() {
        return side;
    }
    public void setSide(char side) {
        this.side = side;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setPrice(BigDecimal price) {
        this.price = price;
    }
    /**
     * Rescales the price to scale 3 and stores it back, so 10.5 becomes 10.500; setScale without a
     * rounding mode throws ArithmeticException if nonzero digits lie past the third decimal.
     */
    public BigDecimal getPrice() {
        if (price != null) {
            price = price.setScale(3);
        }
        return price;
    }

    public void setQty(Long qty) {
        this.qty = qty;
    }
    public Long getQty() {
        return qty;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }

    public String getSideName() {
        if (this.side == '1') return "买";
        if (this.side == '2') return "卖";
        return "";
    }
}
