package sse.ngts.eztrader.plugin.exigenttrading.ctrl;

/**
 * Keys that are shared between the plugin's registration and its data processor.
 */
public interface PluginConstant {

    // business key of the STEP parser
    public static final String BIZ_EXIGENTTRADING = "exigenttrading";

}
