package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.PubData;

/*
 * 数据表的DAO接口
 */
public interface PubDataDAO extends EzTraderDAO {
    /* 查询指定的SaleDep下的所有数据 */
    public List<PubData> query(String saleDep) throws Throwable;

    /* 获取指定的SaleDep下的最大的ReqNum */
    public long getMaxReqNum(String saleDep) throws Throwable;

    /* 获取指定的SaleDep下的最小的ReqNum */
    public long getMinReqNum(String saleDep) throws Throwable;

    /* 获取指定的SaleDep下从startNum 到 endNum之间的所有数据 */
    public List<PubData> query(long startNum, long endNum, String saleDep)
            throws Throwable;

    /* 获取从 startNum到 endNum之间的所有数据 */
    public List<PubData> query(long startNum, long endNum)
            throws Throwable;

    /* 获取 ReqNum字段最大的记录 */
    public long getMaxReqNum() throws Throwable;
}
