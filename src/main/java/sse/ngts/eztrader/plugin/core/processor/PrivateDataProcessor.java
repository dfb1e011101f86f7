/*
 * Contract for handling private data: requests and responses share the ReqResp type, execution
 * reports get their own method.
 */
package sse.ngts.eztrader.plugin.core.processor;

import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;

public interface PrivateDataProcessor {

    void processRequest(ReqResp request) throws Throwable;

    void processResponse(ReqResp response) throws Throwable;

    void processExecReport(ExecReport execReport) throws Throwable;
}
