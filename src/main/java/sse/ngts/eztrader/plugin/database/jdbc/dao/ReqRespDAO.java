package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;

/*
 * 委托订单的DAO层接口
 */
public interface ReqRespDAO extends EzTraderDAO {
    /*
     * 查询extKey2下从startNum到endNum之间的订单
     */
    public List<ReqResp> query(long startNum, long endNum, String extKey2)
            throws Throwable;

    /* 查询从 startNum和 endNum之间的所有数据 */
    public List<ReqResp> query(long startNum, long endNum)
            throws Throwable;

    /* 获取extKey2字段下的最大的ReqNum */
    public long getMaxReqNum(String extKey2) throws Throwable;

    /* 获取ReqNum最大的记录 */
    public long getMaxReqNum() throws Throwable;

    /* 获取extKey2字段下最小的ReqNum */
    public long getMinReqNum(String extKey2) throws Throwable;

    /* 查询所有 ExtKey2字段的数据 */
    public List<ReqResp> query(String extKey2) throws Throwable;

    /* 获取ReqNum不大于maxReqNum的记录中最大的LocalRespNum号，无记录时为0 */
    public long getMaxLocalRespNum(long maxReqNum) throws Throwable;

    /* 查询LocalRespNum大于localRespNum的数据，按LocalRespNum升序 */
    public List<ReqResp> query(long localRespNum) throws Throwable;

    /* 插入ReqResp的数据 */
    public void insert(ReqResp reqResp) throws Throwable;

    /* 查询指定reff和pbu的ReqResp数据，按ReqNum取第一条，无则为null */
    public ReqResp query(String reff, String pbu)
            throws Throwable;
}
