/*
 * Declares the storage operations for block trade report trades: setup, insertion, querying by a
 * filter record over a business date range, and removal of business-date data.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportTrade;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 大宗交易回报
 */

public interface TradingReportTradeDAO extends EzTraderDAO {
    void init() throws Throwable;

    void insert(TradingReportTrade rec) throws Throwable;

    //按条件及业务日期范围查询
    List<TradingReportTrade> query(TradingReportTrade order, String beginDate, String endDate) throws Throwable;

    void delBizDateData() throws Throwable;

}
