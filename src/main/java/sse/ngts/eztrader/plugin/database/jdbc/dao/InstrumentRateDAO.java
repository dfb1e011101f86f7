package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;

/*
 * 费率层的DAO层定义接口
 */
public interface InstrumentRateDAO extends EzTraderDAO {
    /* 初始化 */
    public void init() throws Throwable;

    /* 插入新数据 */
    public void insert(InstrumentRate instrumentRate) throws Throwable;

    /* 费率查询 */
    public List<InstrumentRate> query(InstrumentRate instrumentRate)
            throws Throwable;
}
