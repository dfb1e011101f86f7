/*
 * Holds the business-type key that links the intention plugin to its STEP parser.
 */
package sse.ngts.eztrader.plugin.intention.ctrl;

public interface PluginConstant {
	
	/**
	 * 和系统关联的业务类型名称
	 */
	public static final String BIZ_INTENTION = "intention";
}
