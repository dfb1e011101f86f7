/*
 * Declares the storage operations for intention orders: preparing the store, single and batch
 * inserts, three kinds of read (all rows, by reff and pbu, by example) and a status update keyed
 * on reff and pbu.
 */
package sse.ngts.eztrader.plugin.intention.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public interface IntentionDAO extends EzTraderDAO {

    void init() throws Throwable;

    void insert(IntentionOrder intentionOrder) throws Throwable;
    
    void insert(List<IntentionOrder> intentionOrders) throws Throwable;

    List<IntentionOrder> query() throws Throwable;

    /**
     * Returns the single order with this reff and pbu, or null when none exists.
     */
    IntentionOrder query(String reff, String pbuId) throws Throwable;
    
    /**
     * 根据 reff 和 pbuId 更新记录状态<br>
     * errorCode,status<br>
     * reff,pbuId必须有值,status不能为0<br>
     * <b>不更新:price,qty,security,side<b><br>
     * 
     * @param intentionOrder
     * @throws Throwable
     */
    boolean updateStatus(IntentionOrder intentionOrder) throws Throwable;
    
    List<IntentionOrder> query(IntentionOrder intentionOrder) throws Throwable;

}
