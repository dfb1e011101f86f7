/*
 * Holds the business key "market", the same value used to register and look up the STEP parser.
 */
package sse.ngts.eztrader.plugin.market.ctrl;

public interface PluginConstant {
	public final static String BIZ_MARKET = "market";
}
