/*
 * Holds the key used to look up the counterparty STEP parser.
 */
package sse.ngts.eztrader.plugin.counterparty.ctrl;

public interface PluginConstant
{
    public static final String BIZ_COUNTERPARTY = "counterparty";

}
