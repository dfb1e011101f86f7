/*
 * Holds the business key under which the trusteeship STEP parser is registered.
 */
package sse.ngts.eztrader.plugin.trusteeship.ctrl;

public interface PluginConstant {
	
	public static final String BIZ_TRUSTEESHIPE = "trusteeship";//托管业务标识
}
