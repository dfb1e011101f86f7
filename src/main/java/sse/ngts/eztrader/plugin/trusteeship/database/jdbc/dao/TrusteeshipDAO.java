package sse.ngts.eztrader.plugin.trusteeship.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

/**
 * <p>TrusteeshipDAO is used to access the trusteeship order table</p>
 */
public interface TrusteeshipDAO extends EzTraderDAO {

    /**
     * initializes the order table
     *
     * @throws Throwable
     */
    public void init() throws Throwable;

    /**
     * insert a new TrusteeshipOrder into order table
     *
     * @param order,the new TrusteeshipOrder
     * @throws Throwable
     */
    public void insert(TrusteeshipOrder order) throws Throwable;

    /**
     * insert a list of new TrusteeshipOrder into order table
     *
     * @param orders, the list of TrusteeshipOrder
     * @throws Throwable
     */
    public void insert(List<TrusteeshipOrder> orders) throws Throwable;

    /**
     * Returns only rows whose quotetype is 0, ordered by id.
     */
    public List<TrusteeshipOrder> query() throws Throwable;

    public void updateStatus(List<TrusteeshipOrder> orders) throws Throwable;

    /**
     * Looks up the single order identified by the unique (reff, pbu) pair; returns null when no
     * row matches.
     */
    public TrusteeshipOrder query(String reff, String pbu) throws Throwable;

    public void updateStatus(TrusteeshipOrder order) throws Throwable;

    /**
     * Filters on the non-empty fields of the given order; status 0 and orderType -1 mean "no
     * filter".
     */
    public List<TrusteeshipOrder> query(TrusteeshipOrder order) throws Throwable;
}
