package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.Instrument;

/*
 * 合约的DAO层定义接口
 */
public interface InstrumentDAO extends EzTraderDAO {
    /* 初始化 */
    public void init() throws Throwable;

    /* 产品插入 */
    public void insert(Instrument instrument) throws Throwable;

    /* 产品查询 */
    public List<Instrument> query(Instrument instrument)
            throws Throwable;
}
