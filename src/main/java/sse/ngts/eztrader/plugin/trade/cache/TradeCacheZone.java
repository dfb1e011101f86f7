/*
 * Keeps running buy and sell quantity totals per security in a static shared map, fed by
 * TradeDataProcessor.
 */
package sse.ngts.eztrader.plugin.trade.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.trade.entity.TradeStat;

public class TradeCacheZone {

    public static Map<String, TradeStat> tradeMap = new ConcurrentSkipListMap<String, TradeStat>();

    public static void put(final Trade trade) {
        TradeStat stat = null;
        if (tradeMap.containsKey(trade.getSecurity())) {
            stat = tradeMap.get(trade.getSecurity());
        }else{
            stat = new TradeStat();
            stat.setSecurity(trade.getSecurity());
            tradeMap.put(trade.getSecurity(),stat);
        }

        // Side '1' adds to buyQty and side '2' adds to sellQty, so buys of 100 and 50 raise buyQty
        // by 150. Any other side still creates the entry but adds nothing.
        if(trade.getSide() == '1'){
            stat.setBuyQty(stat.getBuyQty() + trade.getQty());
        } else if (trade.getSide()=='2'){
            stat.setSellQty(stat.getSellQty() + trade.getQty());
        }
    }

    /**
     * Returns a new list ordered by security, since the skip-list map sorts its keys; the list
     * holds the same TradeStat objects as the map.
     */
    public static List<TradeStat> getTradeStat(){
        List<TradeStat> list = new ArrayList<TradeStat>();
        list.addAll(tradeMap.values());
        return list;
    }
}
