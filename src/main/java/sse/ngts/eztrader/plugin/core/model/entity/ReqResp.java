/*
 * Request and response record for one exchange, holding the request ID, reff, PBU, security, order
 * status, remark, request and response texts and a local response number. Both texts pass through
 * StringUtil.trimSpaceCharacter when set. toString gives a short summary of the ID, remark,
 * request ID and reff, while fullText prints every field.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;
import sse.ngts.common.core.util.StringUtil;

/**
 * 
 *请求应答实体
 */
public class ReqResp extends Entity {

	public static final String TABLE_COLUMN_REQNUM = "reqnum";
	public static final String TABLE_COLUMN_REQID = "reqid";
	public static final String TABLE_COLUMN_REFF = "reff";
	public static final String TABLE_COLUMN_PBU = "pbu";
	public static final String TABLE_COLUMN_SECURITYID = "securityid";
    public static final String TABLE_COLUMN_RECORDTIMESTAMP = "recordtimestamp";
    public static final String TABLE_COLUMN_ORDSTATUS = "ordstatus";
    public static final String TABLE_COLUMN_REMARK = "remark";
    public static final String TABLE_COLUMN_REQTEXT = "reqtext";
    public static final String TABLE_COLUMN_RESPTEXT = "resptext";
    public static final String TABLE_COLUMN_LOCALRESPNUM = "localrespnum";

    private String reqID;

	private String reff;

    private String pbu;

    private String securityID;

    private String ordStatus;

    private String remark;

    private String reqText;

    private String respText;

    private Integer localRespNum;

	public String getReqID() {
		return reqID;
	}

	public void setReqID(String reqID) {
		this.reqID = reqID;
	}

	public String getSecurityID() {
		return securityID;
	}

	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}

	public String getReff() {
		return reff;
	}

	public void setReff(String reff) {
		this.reff = reff;
	}

	public String getOrdStatus() {
		return ordStatus;
	}

	public void setOrdStatus(String ordStatus) {
		this.ordStatus = ordStatus;
	}

	/**
	 * A null local response number reads as 0 here, but fullText prints the raw field, so an unset
	 * value appears there as null.
	 */
	public int getLocalRespNum() {
	    return this.localRespNum == null ? 0 : this.localRespNum;
	}

	public void setLocalRespNum(Integer respNum) {
		localRespNum = respNum;
	}
	

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getReqText() {
		return reqText;
	}

	public void setReqText(String reqText) {
		// Unlike setRespText, this calls trimSpaceCharacter without a null check, so a null
		// argument gets whatever StringUtil does with null.
		this.reqText = StringUtil.trimSpaceCharacter(reqText);
	}
	
    public String getRespText() {
        return respText;
    }
 
   
	public void setRespText(String respText) {
	    // A null argument is stored as null without calling the trimmer; any other text is stored
	    // trimmed.
	    this.respText = respText == null ? null: StringUtil.trimSpaceCharacter(respText);
	}
	
    public String getPbu() {
		return pbu;
	}
    
	public void setPbu(String pbu) {
		this.pbu = pbu;
	}

	public String toString() {
		return "ReqResp [" + this.getId() + "," + remark + "," + this.reqID + "," + this.reff + "]";
	}

	public String fullText() {
		// Field order is ID, order status, remark, reff, PBU, security, request ID, local response
		// number, inherited timestamp, request text and response text.
		return "ReqResp [" + this.getId() + "," + this.ordStatus + "," + remark + "," + reff + "," + pbu + "," + securityID
				+ "," + this.reqID + "," + this.localRespNum + "," + this.getTimeStamp() + "," 
				+ this.reqText + "," + this.respText + "]";
	}
}
