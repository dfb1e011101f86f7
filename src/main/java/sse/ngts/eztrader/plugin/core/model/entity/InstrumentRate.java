/*
 * Rate record made of a rate type, a begin and end date and a rate value, with column names for
 * each of the four fields.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;

/**
 * @ClassName: InstrumentRate 
 * @Description: 利率信息
 */

public class InstrumentRate extends Entity{
	public static final String COLUMN_RATETYPE = "rateType";
	public static final String COLUMN_BEGINDATE = "beginDate";
	public static final String COLUMN_ENDDATE = "endDate";
	public static final String COLUMN_RATEVALUE = "rateValue";

	/**
	 * Starts at -1, so a rate whose type was never set can be told apart from type 0.
	 */
	int rateType=-1;
	/**
	 * Dates are kept as strings; nothing here parses them or checks that the begin date precedes
	 * the end date.
	 */
	String beginDate;
	String endDate;
	BigDecimal rateValue;

	public int getRateType() {
		return rateType;
	}
	public void setRateType(int rateType) {
		this.rateType = rateType;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public BigDecimal getRateValue() {
		return rateValue;
	}
	public void setRateValue(BigDecimal rateValue) {
		this.rateValue = rateValue;
	}
	
	
}
