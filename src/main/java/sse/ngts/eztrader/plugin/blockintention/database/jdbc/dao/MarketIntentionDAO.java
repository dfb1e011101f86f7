package sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * DAO for the market intentions of the public data stream, keyed by reff, pbu and bizDate.
 */
public interface MarketIntentionDAO extends EzTraderDAO {

    void init() throws Throwable;

    void insert(IntentionOrder intentionOrder) throws Throwable;

    /** 按业务日期查询 */
    List<IntentionOrder> query(String dateString) throws Throwable;

    /**
     * Takes the same IntentionOrder entity that insert stores.
     */
    void delete(IntentionOrder intentionOrder) throws Throwable;
}
