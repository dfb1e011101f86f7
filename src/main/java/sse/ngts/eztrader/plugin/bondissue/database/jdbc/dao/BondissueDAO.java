package sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 定义 债券发行 DAO层接口
 */
public interface BondissueDAO extends EzTraderDAO {
    /**
     * 初始化该DAO
     * <p>Description: 初始化该DAO</p>
     * @throws Throwable
     */
    public void init() throws Throwable;
    
    /**
     * 添加一个债券发行订单
     * <p>Description: 添加一个债券发行订单</p>
     * @param order 债券发行订单
     * @throws Throwable
     */
    public void insert(BondissueOrder order) throws Throwable;
    
    /**
     * 查询当前用户当日的出价订单
     * @param dateString 日期 YYYYMMDD
     * @return 出价订单列表
     * @throws Throwable
     */
    public List<BondissueOrder> query(String dateString) throws Throwable;
    
    /**
     * 更新订单状态
     * <p>Description: 更新订单状态</p>
     * @param orders 债券订单集合
     * @return 操作结果 true:成功、false:失败
     * @throws Throwable
     */
    public boolean updateStatus(List<BondissueOrder> orders) throws Throwable;
    /**
     * 查询该用户端的报单
     * <p>Description: 查询该用户端的报单</p>
     * @param reff 订单编号
     * @param pbu 用户代码
     * @param dateString 日期 YYYYMMDD
     * @return 查到的订单，没有则为null
     * @throws Throwable
     */
    public BondissueOrder query(String reff,String pbu,String dateString) throws Throwable;
    /**
     * Same rules as the list form, for one order: it is keyed by reff, pbu and the current
     * business date, and a status of 0 is rejected.
     */
    public boolean updateStatus(BondissueOrder orders) throws Throwable;
    
    /**
     * Each non-empty field of corder narrows the result, and the dates bound bizDate inclusively;
     * an empty string drops that bound.
     */
    public List<BondissueOrder> query( BondissueOrder corder,String beginDateString,String endDateString) throws Throwable;
    
    /**删除掉bizDate这个字段里面的数据*/
    public void delBizDateData()throws Throwable;
}
