package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.Dealer;

/*
 * 交易商信息查询
 */
public interface DealerDAO extends EzTraderDAO {
    /* 初始化 */
    public void init() throws Throwable;

    /* 插入新的交易商数据 */
    public void insert(Dealer dealer) throws Throwable;

    /* 查询所有的交易商数据 */
    public List<Dealer> query() throws Throwable;

    /* 查询条件的交易商数据 */
    public List<Dealer> query(Dealer dealer) throws Throwable;
}
