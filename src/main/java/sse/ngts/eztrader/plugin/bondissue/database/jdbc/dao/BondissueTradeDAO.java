package sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 定义 债券发行成交 DAO层接口
 */
public interface BondissueTradeDAO extends EzTraderDAO {
    /**
     * 初始化该DAO
     * <p>Description: 初始化该DAO</p>
     * @throws Throwable
     */
    public void init() throws Throwable;
    
    /**
     * 添加一条债券发行成交
     * @param trade 债券发行成交
     * @throws Throwable
     */
    public void insert(BondissueTrade trade) throws Throwable;
    
    /**
     * 按条件查询债券发行成交
     * @param corder 查询条件
     * @param beginDateString 开始日期 YYYYMMDD
     * @param endDateString 结束日期 YYYYMMDD
     * @return 成交列表
     * @throws Throwable
     */
    public List<BondissueTrade> query(BondissueTrade corder,String beginDateString,String endDateString) throws Throwable;
    
    /**删除掉bizDate这个字段里面的数据*/
    public void delBizDateData()throws Throwable;
	
}
