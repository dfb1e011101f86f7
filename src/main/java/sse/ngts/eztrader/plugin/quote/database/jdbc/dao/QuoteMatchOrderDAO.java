package sse.ngts.eztrader.plugin.quote.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;

/**
 * QuoteMatchOrderDAO接口,继承于EzTraderDAO
 */
public interface QuoteMatchOrderDAO extends EzTraderDAO {

	/**
	 * 表初始化
	 * @throws Throwable 错误信息
	 */
	public void init() throws Throwable;

	/**
	 * 插入一个报价订单
	 * @param quoteMatchOrder 报价订单
	 * @throws Throwable 错误信息
	 */
	public void insert(QuoteMatchOrder quoteMatchOrder) throws Throwable;

	/**
	 * 批量插入报价订单
	 * @param quoteMatchOrders 报价订单列表
	 * @throws Throwable 错误信息
	 */
	public void insert(List<QuoteMatchOrder> quoteMatchOrders) throws Throwable;

	/**
	 * 查询一个指定的报价订单
	 * @param quoteReqID 报价请求编号
	 * @param securityId 证券代码
	 * @return 查询到的报价订单匹配对象
	 * @throws Throwable 错误信息
	 */
	public QuoteMatchOrder query(String quoteReqID, String securityId)
			throws Throwable;

	/**
	 * 更新一个指定的报价订单的状态
	 * @param quoteMatchOrder 报价订单
	 * @return 更新结果
	 * @throws Throwable 错误信息
	 */
	public boolean updateStatus(QuoteMatchOrder quoteMatchOrder)
			throws Throwable;

	/**
	 * 根据指定的quoteMatchOrder条件查询所有符合条件的报价信息
	 * @param quoteMatchOrder 指定的quoteMatchOrder
	 * @return 查询到的结果列表
	 * @throws Throwable 错误信息
	 */
	public List<QuoteMatchOrder> query(QuoteMatchOrder quoteMatchOrder)
			throws Throwable;

	/**
	 * 更新一个指定的报价订单
	 * @param quoteMatchOrder 报价订单
	 * @return 更新结果
	 * @throws Throwable 错误信息
	 */
	public boolean update(QuoteMatchOrder quoteMatchOrder) throws Throwable;
}
