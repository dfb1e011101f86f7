/*
 * Minimal order entity holding a security code, reff and PBU. The security name is never stored;
 * it is looked up in CacheZone each time getSecurityName is called.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

/**
 * 
 *委托
 */
public class Order extends Entity {

	protected String security;
	
	protected String reff;
	
	protected String pbu;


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

	public String getSecurityName() {
		return CacheZone.getSecurityName(this.security);
	}

}
