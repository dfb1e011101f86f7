package sse.ngts.eztrader.plugin.enquiry.ctrl;

/**
 * 询价模块的相关配置常量
 * 
 */
public interface PluginConstant {
	/**
     * 询价模块名 enquiry
     */
    String BIZ_ENQUIRY = "enquiry";
    /**
     * 允许与市场的交易商的最大数
     */
    int DEALER_MAX_NUM = 5;
}
