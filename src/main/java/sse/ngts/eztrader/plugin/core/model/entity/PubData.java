/*
 * Public market data record holding the broadcast type, set ID, sequence number, timestamp and
 * market data text, with the column names of its table.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;

/**
 * 公共数据实体类
 *
 */
public class PubData  extends Entity {

	public static final String TABLE_COLUMN_PUBNUM = "pubnum";
	public static final String TABLE_COLUMN_BCASTTYPE = "bcasttype";
    public static final String TABLE_COLUMN_SETID = "setid";
    public static final String TABLE_COLUMN_SEQNUM = "seqnum";
    public static final String TABLE_COLUMN_TIMESTAMP = "recordtimestamp";
    public static final String TABLE_COLUMN_TEXT = "mdtext";

	//服务事务编号
	private String bcastType = "";

	//流水标识
	private String setID = "";

	//流水号
	private long seqNum;

	//时间戳
	private String timeStamp = "";
	
	//行情文本
	private String mDText = "";

	/**
	 * String fields start as empty strings and seqNum starts at 0, so getters return "" or 0
	 * rather than null until a setter stores something else.
	 */
	public String getBcastType() {
		return bcastType;
	}

	public void setBcastType(String bcastType) {
		this.bcastType = bcastType;
	}

	public String getSetID() {
		return setID;
	}

	public void setSetID(String setId) {
		setID = setId;
	}

	public long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(long seqNum) {
		this.seqNum = seqNum;
	}
	
	/**
	 * Reads this class's own timeStamp field, which starts as an empty string.
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMDText() {
		return mDText;
	}

	public void setMDText(String mdText) {
		mDText = mdText;
	}
}
