/*
 * Shared keys: the parser and STEP-definition key, the request type stored on each ReqResp, and an
 * order type name.
 */
package sse.ngts.eztrader.plugin.blockintention.ctrl;

/**
 * Plugin constant
 *
 */
public interface PluginConstant {

    public static final String BIZ_INTENTION = "blockintention";
    public static final String BIZ_TYPE_IOI = "BII";
    public static final String ORDER_TYPE_NAME = "意向报价";
}
