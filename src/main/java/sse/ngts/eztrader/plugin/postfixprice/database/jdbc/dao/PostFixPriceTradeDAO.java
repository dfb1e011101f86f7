/*
 * Declares table creation and business-date cleanup for trades. The plugin handler calls init
 * right after the order DAO's init.
 */
package sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 盘后固定价格成交 DAO层接口
 */
public interface PostFixPriceTradeDAO extends EzTraderDAO {

	public void init() throws Throwable;

	public void delBizDateData() throws Throwable;
}
