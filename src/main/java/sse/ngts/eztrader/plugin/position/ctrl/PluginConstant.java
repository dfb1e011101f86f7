/*
 * Shared constants for position queries; the timing values are in milliseconds, as they are
 * compared with the system clock and passed to Object.wait.
 */
package sse.ngts.eztrader.plugin.position.ctrl;

public interface PluginConstant {

	public final static String BIZ_POSITION = "position";// 业务名称-查询持仓
	public final static long QUERY_TIMEOUT = 5000L;// 等待返回查询结果的超时时间
	public final static long CHK_TIMEOUT_INTERVAL = 500L;// 每次检查请求超时的间隔时长
	public final static String BIZ_TYPE_FQR = "FQR";			//获取用户风控信息请求	
}
