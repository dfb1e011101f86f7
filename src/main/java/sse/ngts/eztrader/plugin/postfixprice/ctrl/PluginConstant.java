/*
 * Holds the key that links this plugin's STEP parser registration to the later lookups in the data
 * processor.
 */
package sse.ngts.eztrader.plugin.postfixprice.ctrl;

/**
 * Plugin constant definitions
 */
public interface PluginConstant {
	String BIZ_POSTFIXPRICE = "postfixprice";
}
