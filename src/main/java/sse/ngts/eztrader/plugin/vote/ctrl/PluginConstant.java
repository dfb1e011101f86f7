package sse.ngts.eztrader.plugin.vote.ctrl;

/**
 * 常量定义
 */
public interface PluginConstant {

	String BIZ_VOTE = "vote";  // 网络投票业务
	
	/**
	 * Written into ReqResp.reqID for every vote request sent by processOrder.
	 */
	String BIZ_TYPE_VTE = "VTE";  // 订单 默认ReqID VTE
}
