/*
 * Declares the storage operations for block trade report orders: setup, insertion, lookup by
 * business date, by report number with PBU, or by a filter record over a business date range,
 * status update and removal of business-date data.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 大宗交易申报
 */

public interface TradingReportOrderDAO extends EzTraderDAO {
    void init() throws Throwable;

    void insert(TradingReportOrder rec) throws Throwable;

    List<TradingReportOrder> query(String bizDate) throws Throwable;

    //按申报编号、PBU及业务日期查询
    TradingReportOrder query(String reff,String pbu,String bizDate) throws Throwable;

    boolean updateStatus(TradingReportOrder order) throws Throwable;

    //按条件及业务日期范围查询
    List<TradingReportOrder> query(TradingReportOrder order, String beginDate, String endDate) throws Throwable;

    void delBizDateData() throws Throwable;

}
