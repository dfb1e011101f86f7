package sse.ngts.eztrader.plugin.quote.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

/**
 * QuoteDAO接口,继承于EzTraderDAO
 */
public interface QuoteDAO extends EzTraderDAO {

	/**
	 * 表初始化
	 * @throws Throwable 错误信息
	 */
	public void init() throws Throwable;

	/**
	 * 插入一个报价订单
	 * @param quoteOrder 报价订单
	 * @throws Throwable 错误信息
	 */
	public void insert(QuoteOrder quoteOrder) throws Throwable;

	/**
	 * 批量插入报价订单
	 * @param quoteOrders 报价订单列表
	 * @throws Throwable 错误信息
	 */
	public void insert(List<QuoteOrder> quoteOrders) throws Throwable;
	
	/**
	 * 查询所有的报价订单
	 * @return 查询到的所有报价订单列表
	 * @throws Throwable 错误信息
	 */
	public List<QuoteOrder> query() throws Throwable;
	
	
	/**
	 * 查询QuoteOrder表中本方订单的报价订单
	 * @return 查询到的本方报价订单
	 * @throws Throwable 错误信息
	 */
	public List<QuoteOrder> querySelfQuote() throws Throwable;

	/**
	 * 查询某一个报价订单
	 * @param quoteRefID 报价编号
	 * @param securityId 证券代码
	 * @return 查询到的报价订单
	 * @throws Throwable 错误信息
	 */
	public QuoteOrder query(String quoteRefID, String securityId) throws Throwable;

	/**
	 * 更新报价订单的状态
	 * @param quoteOrder 报价订单
	 * @return 更新状态是否成功
	 * @throws Throwable 错误信息
	 */
	public boolean updateStatus(QuoteOrder quoteOrder) throws Throwable;

	/**
	 * 更新报价订单的信息
	 * @param quoteOrder 报价订单
	 * @return 更新是否成功
	 * @throws Throwable 错误信息
	 */
	public boolean update(QuoteOrder quoteOrder) throws Throwable;

	/**
	 * 根据指定的quoteOrder信息而进行查询
	 * @param quoteOrder 指定的quoteOrder信息
	 * @return 查询到的QuoteOrder列表
	 * @throws Throwable 错误信息
	 */
	public List<QuoteOrder> query(QuoteOrder quoteOrder) throws Throwable;
}
