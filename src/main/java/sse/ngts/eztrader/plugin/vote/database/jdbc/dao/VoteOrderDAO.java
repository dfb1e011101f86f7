/*
 * Declares the vote-order persistence operations: table setup, insert, status update by the
 * reff/pbu/bizDate key, three lookups and deletion of business-date data, each free to throw any
 * Throwable.
 */
package sse.ngts.eztrader.plugin.vote.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

public interface VoteOrderDAO extends EzTraderDAO {

    void init() throws Throwable;

    void insert(VoteOrder order) throws Throwable;

    List<VoteOrder> query(String dateString) throws Throwable;

    VoteOrder query(String reff, String pbu, String dateString) throws Throwable;

    boolean updateStatus(VoteOrder order) throws Throwable;

    List<VoteOrder> query(VoteOrder order, String beginDateString, String endDateString) throws Throwable;

    void delBizDateData() throws Throwable;
}
