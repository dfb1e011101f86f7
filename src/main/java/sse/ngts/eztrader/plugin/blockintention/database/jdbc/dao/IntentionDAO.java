package sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * DAO for this user's block intention orders, keyed by reff, pbu and bizDate.
 */
public interface IntentionDAO extends EzTraderDAO {

    /**
     * In the shown implementation this creates the table only if it is absent, so calling it again
     * keeps the existing rows.
     */
    void init() throws Throwable;

    /**
     * The reff, pbu and bizDate triple is unique in the table, so a second insert of the same
     * triple fails.
     */
    void insert(IntentionOrder order) throws Throwable;

    /** 当日本用户的意向报价（不含撤单） */
    List<IntentionOrder> query(String bizDate) throws Throwable;

    //按申报编号、PBU及业务日期查询
    IntentionOrder query(String reff, String pbu, String bizDate) throws Throwable;

    //按条件及业务日期范围查询
    List<IntentionOrder> query(IntentionOrder order, String beginDate, String endDate) throws Throwable;

    /**
     * Writes errorCode and status; returns false without touching the database when reff or pbu
     * is missing or status is 0.
     */
    boolean updateStatus(IntentionOrder order) throws Throwable;

    void delBizDateData() throws Throwable;
}
