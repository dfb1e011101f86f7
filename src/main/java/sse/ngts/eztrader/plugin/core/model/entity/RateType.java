package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * 利率类型: a rate type code and its name, a reference row of table M.
 */
public class RateType {
	/**
	 * This is an int, so an unset instance reads 0 rather than null, unlike the name.
	 */
	private int rateType;
	private String rateTypeName;

	public int getRateType() {
		return rateType;
	}

	public void setRateType(int rateType) {
		this.rateType = rateType;
	}

	public String getRateTypeName() {
		return rateTypeName;
	}

	public void setRateTypeName(String rateTypeName) {
		this.rateTypeName = rateTypeName;
	}
}
