/*
 * Pairs an outgoing party details list request with the report that answers it. It also keeps a
 * flag showing whether that report has arrived, and a free-text remark.
 */
package sse.ngts.eztrader.plugin.position.entity;

import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.business.PartyDetailsListReport;
import sse.ngts.common.plugin.step.business.PartyDetailsListRequest;

/**
* 请求与应答配对消息
*/

public class ReqRspPairMsg {
    private boolean isRespReceived = false;
    private String remark;
    private PartyDetailsListRequest request;
    private PartyDetailsListReport response;

    public ReqRspPairMsg(PartyDetailsListRequest req){
        this.request = req;
    }
    
    /**
     * Returns "0" when the request carries no request ID field, so a missing ID cannot be told
     * apart from an ID of "0".
     */
    public String getMsgId(){
        String msgId = "0";
        try {
            msgId = this.request.getPartyDetailsListRequestID().getValue();
        } catch (FieldNotFound e) {
        }   
        return msgId;
    }
    
    public PartyDetailsListReport getResponse() {
        return response;
    }

    /**
     * Storing a response, even a null one, marks the pair as answered.
     */
    public void setResponse(PartyDetailsListReport response) {
        this.response = response;
        isRespReceived = true;
    }
    
    public boolean isRespReceived() {
        return isRespReceived;
    }

    public PartyDetailsListRequest getRequest() {
        return request;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
