/*
 * Declares storage operations for market intention orders held as IntentionOrder records:
 * preparing the store, single and batch inserts, reading all or by example, and deleting a given
 * order.
 */
package sse.ngts.eztrader.plugin.intention.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public interface MarketIntentionDAO extends EzTraderDAO {

    void init() throws Throwable;

    void insert(IntentionOrder intentionOrder) throws Throwable;
    
    void insert(List<IntentionOrder> intentionOrders) throws Throwable;

    List<IntentionOrder> query() throws Throwable;

    List<IntentionOrder> query(IntentionOrder intentionOrder) throws Throwable;
    
    void delete(IntentionOrder intentionOrder) throws Throwable;

}
