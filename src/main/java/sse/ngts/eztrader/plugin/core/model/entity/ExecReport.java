/*
 * Execution report record holding the broadcast type, set ID, sequence number and raw report text,
 * with the column names of its table.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;

/**
 * 执行报告实体类
 *
 */
public class ExecReport  extends Entity {

	/**
	 * Column names of the table this entity maps to.
	 */
	public static final String TABLE_COLUMN_EXENUM = "execnum";
	public static final String TABLE_COLUMN_BCASTTYPE = "bcasttype";
    public static final String TABLE_COLUMN_SETID = "setid";
    public static final String TABLE_COLUMN_SEQNUM = "seqnum";
    public static final String TABLE_COLUMN_TIMESTAMP = "recordtimestamp";
    public static final String TABLE_COLUMN_TEXT = "execreporttext";

	//服务事务编号
	private String bcastType;

	//流水标识
	private short setID;

	//流水号
	private Long seqNum;
	
	private String execReportText;

	public String getBcastType() {
		return bcastType;
	}

	public void setBcastType(String bcastType) {
		this.bcastType = bcastType;
	}

	/**
	 * A null sequence number reads as 0, so an unset report shows sequence 0 in toString.
	 */
	public long getSeqNum() {
		return seqNum == null ? 0l :seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
	

	public String getExecReportText() {
		return execReportText;
	}

	public void setExecReportText(String execReportText) {
		this.execReportText = execReportText;
	}

	public short getSetID() {
		return setID;
	}

	public void setSetID(short setID) {
		this.setID = setID;
	}
	
	/**
	 * Shows the type, set ID, sequence number and the timestamp inherited from Entity; the report
	 * text is left out.
	 */
	public String toString() {
		return "ExecReport [" + this.getBcastType() + "," + this.getSetID() + "," + this.getSeqNum() + "," + this.getTimeStamp() + "]";
	}
}
