package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.PBU;

/*
 * 本地PBU信息的查询
 */
public interface PBUDAO extends EzTraderDAO {
    /* 初始化 */
    public void init() throws Throwable;

    /* 本地PBU信息插入 */
    public void insert(PBU pbu) throws Throwable;

    /* 获取所有本地PBU信息 */
    public List<PBU> query() throws Throwable;
}
