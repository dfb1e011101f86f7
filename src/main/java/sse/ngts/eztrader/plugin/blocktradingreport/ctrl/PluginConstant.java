/*
 * Holds the string keys that name this plugin's business types.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ctrl;

public interface PluginConstant {
	public final static String BIZ_TRADINGREPORT = "tradingreport"; 
	public final static String BIZ_TYPE_IOI = "BPT";
}
