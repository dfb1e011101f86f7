package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;

/*
 * 本地执行回报查询的DAO层接口
 */
public interface ExecReportDAO extends EzTraderDAO {
    /* 查询所有数据 */
    public List<ExecReport> query() throws Throwable;

    /* 查询指定报盘下(SaleDep) 的所有数据 */
    public List<ExecReport> query(String saleDep) throws Throwable;

    /* 查询指定区间的所有数据 */
    public List<ExecReport> query(long startNum, long endNum)
            throws Throwable;

    /* 查询指定区间和指定报盘下的数据 */
    public List<ExecReport> query(long startNum, long endNum, String saleDep)
            throws Throwable;

    /* 获取指定条件下最大的ReqNum */
    public long getMaxReqNum(String reqNum) throws Throwable;

    /* 获取所有数据中最大的 ReqNum记录 */
    public long getMaxReqNum() throws Throwable;

    /* 获取指定报盘的最小reqNum */
    public long getMinReqNum(String saleDept) throws Throwable;
}
