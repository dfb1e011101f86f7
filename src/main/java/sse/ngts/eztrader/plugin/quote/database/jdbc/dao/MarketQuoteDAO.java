package sse.ngts.eztrader.plugin.quote.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;

/**
 * MarketQuoteDAO接口,继承于EzTraderDAO
 */
public interface MarketQuoteDAO extends EzTraderDAO {

	/**
	 * 表初始化
	 * @throws Throwable 错误信息
	 */
	public void init() throws Throwable;

	/**
	 * 插入一个行情信息
	 * @param marketQuote 行情信息
	 * @throws Throwable 错误信息
	 */
	public void insert(MarketQuote marketQuote) throws Throwable;

	/**
	 * 批量插入行情信息
	 * @param marketQuotes 行情信息列表
	 * @throws Throwable 错误信息
	 */
	public void insert(List<MarketQuote> marketQuotes) throws Throwable;

	/**
	 * 通过交易方向查询行情信息列表
	 * @param side 交易方向
	 * @return 查询到的所有的行情信息列表
	 * @throws Throwable 错误信息
	 */
	public List<MarketQuote> query(char side) throws Throwable;
	
	/**
	 * 根据指定的条件而查询出符合条件的市场行情数据
	 * @param marketQuote 指定的条件
	 * @return 查询到的所有符合条件的市场行情数据
	 * @throws Throwable 错误信息
	 */
	public List<MarketQuote> query(MarketQuote marketQuote) throws Throwable;

	/**
	 * 更新一个行情信息
	 * @param marketQuote 行情信息
	 * @throws Throwable 错误信息
	 */
	public void update(MarketQuote marketQuote) throws Throwable;

	/**
	 * 删除一个行情信息
	 * @param marketQuote 行情信息
	 * @throws Throwable 错误信息
	 */
	public void delete(MarketQuote marketQuote) throws Throwable;

}
