/*
 * Reference data row holding a record ID, table identifier code, text, business date and record
 * timestamp, with a column name for each.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;

/**
 * 参考数据实体
 *
 */
public class ReferData  extends Entity {

    public static final String TABLE_COLUMN_RECORDID = "recordid";
    public static final String TABLE_COLUMN_TABLIDCOD = "tablidcod";
    public static final String TABLE_COLUMN_TEXT = "text";
    public static final String TABLE_COLUMN_BIZDATE = "bizdate";
    public static final String TABLE_COLUMN_RECORDTIMESTAMP = "recordtimestamp";


	/**
	 * recordid is a primitive int and reads as 0 until set; the string fields stay null until set.
	 */
	int recordid;
	String tablIdCod;
	String text;
	String bizdate;
	String recordtimestamp;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }
    
    public String getTablIdCod() {
		return tablIdCod;
	}

	public void setTablIdCod(String tablIdCod) {
		this.tablIdCod = tablIdCod;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBizdate() {
		return bizdate;
	}

	public void setBizdate(String bizdate) {
		this.bizdate = bizdate;
	}

	public String getRecordtimestamp() {
		return recordtimestamp;
	}

	public void setRecordtimestamp(String recordtimestamp) {
		this.recordtimestamp = recordtimestamp;
	}
}
