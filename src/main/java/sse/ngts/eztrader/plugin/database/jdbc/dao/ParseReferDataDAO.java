package sse.ngts.eztrader.plugin.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.ReferData;

/*
 * 解析静态文件调用数据库的接口
 */
public interface ParseReferDataDAO extends EzTraderDAO {
    /* 获取静态数据列表 */
    public List<ReferData> query() throws Throwable;
}
