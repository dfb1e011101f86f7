/*
 * Holds, as static state shared across the process, the latest MarketPrice per security, plus a
 * flag choosing whether price or yield values are shown.
 */
package sse.ngts.eztrader.plugin.market.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import sse.ngts.eztrader.plugin.market.entity.MarketPrice;

public class MarketCacheZone {	
	/**
	 * Slot index that MarketPrice setters take: 0 holds the price value, 1 the yield value.
	 */
	public static final int PRICE_POSITION = 0;
	public static final int YIELD_POSITION = 1;
	
	/**
	 * Sorted concurrent map keyed by security; a later put for the same security replaces the
	 * earlier quote, and a null security key throws NullPointerException.
	 */
	private static Map<String, MarketPrice> marketTradeMap = new ConcurrentSkipListMap<String, MarketPrice>();
	
	public static int currenShowType = PRICE_POSITION;//默认显示价格
	
	public static void put(MarketPrice trade){
		marketTradeMap.put(trade.getSecurity(), trade);
	}

	public static MarketPrice getMarketPrice(String security){
		if (marketTradeMap.containsKey(security)){
			return marketTradeMap.get(security);
		}
		return null;
	}
	
	public static Map<String, MarketPrice> getMarketPriceMap() {
		return marketTradeMap;
	}
	
}
