/*
 * Shared constants: the agreement parser key and the customer and dealer labels.
 */
package sse.ngts.eztrader.plugin.agreement.ctrl;

public interface PluginConstant {
	public static final String BIZ_AGREEMENT = "agreement";
	public static final String AGREEMENT_CUSTOMER = "客户";
	public static final String AGREEMENT_DEALER = "交易商";
}
