/*
 * Holds a shareholders' meeting motion order (股东大会议案) on top of AbstractOrder: company code and
 * name, meeting sequence number, name and type, and the voting window. Every value, the dates
 * included, is kept as a plain String, and setters store it without checks. It declares Cloneable
 * but adds no clone override of its own.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * <p>File：VoteCompanyOrder.java</p>
 * <p>Title: 议案实体</p>
 * 股东大会议案
 */
public class VoteCompanyOrder extends AbstractOrder implements Cloneable{
 private String companyCode;  //公司代码
 private String companyName;  //公司名称
 private String meetingSeq;    //股东大会序号
 private String meetingDesc;   //股东大会名称
 private String meetingType;   //会议类型
 /**
  * The voting begin and end times stay in whatever string form they arrive in; nothing here parses
  * them or checks that begin comes before end.
  */
 private String meetingDateBegin;   //投票开始时间
 private String meetingDateEnd;   //投票结束时间

 public void setCompanyCode(String companyCode) {
  this.companyCode = companyCode;
 }
 
 public String getCompanyCode() {
  return companyCode;
 }
 
 public void setCompanyName(String companyName) {
  this.companyName = companyName;
 }
 
 public String getCompanyName() {
  return companyName;
 }
 
 public void setMeetingSeq(String meetingSeq) {
  this.meetingSeq = meetingSeq;
 }
 
 public String getMeetingSeq() {
  return meetingSeq;
 }
 
 /**
  * Its name is spelled differently from the getter, but it writes the same meetingDesc field that
  * getMeetingDesc returns.
  */
 public void setMeetiingDesc(String meetiingDesc) {
  this.meetingDesc = meetiingDesc;
 }
 
 public String getMeetingDesc() {
  return meetingDesc;
 }
 
 public void setMeetingType(String meetingType) {
  this.meetingType = meetingType;
 }
 
public String getMeetingType() {
  return meetingType;
 }
 
public void setMeetingDateBegin(String meetingDateBegin) {
 this.meetingDateBegin = meetingDateBegin;
}

public String getMeetingDateBegin() {
 return meetingDateBegin;
}

public void setMeetingDateEnd(String meetingDateEnd) {
 this.meetingDateEnd = meetingDateEnd;
}

public String getMeetingDateEnd() {
 return meetingDateEnd;
}
}
