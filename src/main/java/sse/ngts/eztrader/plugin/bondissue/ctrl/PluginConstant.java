package sse.ngts.eztrader.plugin.bondissue.ctrl;

/**
 * Plugin constant definitions
 */
public interface PluginConstant {
	/**
	 * Plugin biz name
	 */
	String BIZ_BONDISSUE = "bondissue";

	/**
	 * Bondissue Ord Type Name
	 */
	String BONDISSUE_ORDTYPE_LIMIT_NAME = "限价";
	
	/**
	 * Display names for the two declare types, by price or by interest rate.
	 */
	String BONDISSUE_DECLARETYPE_PRICE_NAME = "价格申报";
	String BONDISSUE_DECLARETYPE_YIELD_NAME = "利率申报";

	/**
	 * Bondissue Ord Type Value
	 */
	char BONDISSUE_ORDTYPE_LIMIT = '2';
}
