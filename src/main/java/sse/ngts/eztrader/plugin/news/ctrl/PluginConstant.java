/*
 * Holds the business key "news", equal to the parser key used elsewhere in this plugin, and three
 * news category display names.
 */
package sse.ngts.eztrader.plugin.news.ctrl;

public interface PluginConstant {
    // 业务标识
    final static String BIZ_NEWS = "news";

    // 发行人公告
    final static String NEWS_CATEGORY_PUBLISHER_NAME = "发行人公告";

    // 交易所公告
    final static String NEWS_CATEGORY_EXCHANGE_NAME = "交易所公告";

    // 定向发布公告
    final static String NEWS_CATEGORY_SPECIAL_NAME = "定向发布公告";

}
