/*
 * Bond instrument record with column-name constants and helpers that turn codes into labels. The
 * fields are plain values. getStatusName reads the status field, while the interest type, issue
 * type and payment frequency helpers take the code as a parameter, so callers pass a value such as
 * getInterestType() or getCouponFrequency(). Every helper returns an empty string for an unknown
 * code and throws NullPointerException for a null one.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import java.math.BigDecimal;

import sse.ngts.common.core.model.Entity;

/**
 * @ClassName: Instrument 
 * @Description: 债券信息
 */
public class Instrument extends Entity{

	/**
	 * Column keys for the fields; COLUMN_DUETIME uses the key timeStamp.
	 */
	public static final String COLUMN_INSTID = "instId";
    public static final String COLUMN_SHORTNAME = "shortName";
    public static final String COLUMN_INSTRSUBTYPE = "instrSubType";
    public static final String COLUMN_BONDPARVALUE = "bondParValue";
    public static final String COLUMN_BONDISSUEWAY = "bondIssueWay";
    public static final String COLUMN_INTERESTTYPE = "interestType";
    public static final String COLUMN_COUPONRATE = "couponRate";
    public static final String COLUMN_FLOATINGRATETYPE = "floatingRateType";
    public static final String COLUMN_FLOATINGINTERESTSPREAD= "floatingInterestSpread";
    public static final String COLUMN_ACCRUEDINTEREST = "accruedInterest";
    public static final String COLUMN_ISSUEBEGINDATE = "issueBeginDate";
    public static final String COLUMN_MATURITYDATE = "maturityDate";
    public static final String COLUMN_COUPONFREQUENCY = "couponFrequency";
    public static final String COLUMN_DUETIME = "timeStamp";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_DELISTINGDATE = "delistingDate";

	String instId;
	String shortName;
	String instrSubType;
	/**
	 * Has no column constant, so it is filled only through its setter.
	 */
	String instrSubTypeName;
	BigDecimal bondParValue;
	String bondIssueWay;
	String interestType;
	BigDecimal couponRate;
	/**
	 * A primitive int, so an unset floating rate type reads as 0, while the BigDecimal fields stay
	 * null until set.
	 */
	int floatingRateType;
	BigDecimal floatingInterestSpread;
	BigDecimal accruedInterest;
	String issueBeginDate;
	String maturityDate;
	String couponFrequency;
	String status;
	String delistingDate;

    public String getStatus() {
        return status;
    }
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * status must be set before this call, because status.equals throws NullPointerException on
	 * null. S gives the suspended label, N normal, D matured and Z delisted; any other code gives
	 * an empty string.
	 */
	public String getStatusName(){
		String statusName="";
		if(status.equals("S")){
			statusName="停牌";
		}else if(status.equals("N")){
			statusName="正常";
		}else if(status.equals("D")){
			statusName="到期";
		}else if(status.equals("Z")){
			statusName="摘牌";
		}
		return statusName;
	}
	public String getInstId() {
		return instId;
	}
	public void setInstId(String instId) {
		this.instId = instId;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getInstrSubType() {
		return instrSubType;
	}
	public void setInstrSubType(String instrSubType) {
		this.instrSubType = instrSubType;
	}
	public String getInstrSubTypeName() {
		return instrSubTypeName;
	}
	public void setInstrSubTypeName(String instrSubTypeName) {
		this.instrSubTypeName = instrSubTypeName;
	}
	public BigDecimal getBondParValue() {
		return bondParValue;
	}
	public void setBondParValue(BigDecimal bondParValue) {
		this.bondParValue = bondParValue;
	}
	public String getBondIssueWay() {
		return bondIssueWay;
	}
	public void setBondIssueWay(String bondIssueWay) {
		this.bondIssueWay = bondIssueWay;
	}
	public String getInterestType() {
		return interestType;
	}
	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}
	public BigDecimal getCouponRate() {
		return couponRate;
	}
	public void setCouponRate(BigDecimal couponRate) {
		this.couponRate = couponRate;
	}
	public int getFloatingRateType() {
		return floatingRateType;
	}
	public void setFloatingRateType(int floatingRateType) {
		this.floatingRateType = floatingRateType;
	}
	public BigDecimal getFloatingInterestSpread() {
		return floatingInterestSpread;
	}
	public void setFloatingInterestSpread(BigDecimal floatingInterestSpread) {
		this.floatingInterestSpread = floatingInterestSpread;
	}
	public BigDecimal getAccruedInterest() {
		return accruedInterest;
	}
	public void setAccruedInterest(BigDecimal accruedInterest) {
		this.accruedInterest = accruedInterest;
	}
	public String getIssueBeginDate() {
		return issueBeginDate;
	}
	public void setIssueBeginDate(String issueBeginDate) {
		this.issueBeginDate = issueBeginDate;
	}
	public String getMaturityDate() {
		return maturityDate;
	}
	public void setMaturityDate(String maturityDate) {
		this.maturityDate = maturityDate;
	}
	public String getCouponFrequency() {
		return couponFrequency;
	}
	public void setCouponFrequency(String couponFrequency) {
		this.couponFrequency = couponFrequency;
	}
	public String getDelistingDate(){
		return delistingDate;
	}
	public  void setDelistingDate(String delistingDate){
		this.delistingDate=delistingDate;
	}
	
	/**
	 * Maps F to the floating-rate label and X to the fixed-rate label. The code is compared
	 * exactly, so lowercase or padded codes fall through to an empty string.
	 */
	public String getInterestTypeDesc(String type){
		if (type.equals("F")) {
			return "浮动利率";
		} else if (type.equals("X")) {
			return "固定利率";
		} else {
			return "";
		}
	}

	/**
	 * Maps A to coupon-bearing, Z to zero-coupon and P to principal and interest paid at once;
	 * other codes give an empty string.
	 */
	public String getIssueTypeDesc(String type){
		if (type.equals("A")) {
			return "附息";
		} else if (type.equals("Z")) {
			return "零息";
		} else if(type.equals("P")){
			return "一次还本付息";
		}else return "";
	}
	
	/**
	 * Maps the frequency codes D, M, H, Q and Y to the daily, monthly, half-yearly, quarterly and
	 * yearly payment labels. For example, H yields the half-year label, while an unknown code
	 * yields an empty string.
	 */
	public String getInterestPaymentDesc(String type){
		if (type.equals("D")) {
			return "按日付息";
		} else if (type.equals("M")) {
			return "按月付息";
		} else if(type.equals("H")){
			return "按半年付息";
		}else if(type.equals("Q")){
			return "按季度付息";
		}else if(type.equals("Y")){
			return "按年付息";
		}else return "";
	}
}
