package sse.ngts.eztrader.plugin.quote.ctrl;

/**
 * 报价插件常量。
 */
public interface PluginConstant {
    /**
     * 报价
     */
    String BIZ_QUOTE = "QUOTE";
}
