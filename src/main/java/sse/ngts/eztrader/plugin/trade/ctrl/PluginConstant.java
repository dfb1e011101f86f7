/*
 * Business key for registering and looking up the bond trade parser.
 */
package sse.ngts.eztrader.plugin.trade.ctrl;

public interface PluginConstant {
    static final String BIZ_BOND_TRADE = "bond_trade";
}
