/*
 * Declares trade persistence on top of EzTraderDAO: an init step, single and batch inserts, and
 * queries returning all trades or those filtered by account, security, side and type.
 */
package sse.ngts.eztrader.plugin.trade.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

public interface TradeDAO extends EzTraderDAO{


	public void init()throws Throwable;
	
	public void insert(Trade order) throws Throwable;
	
	public void  insert(List<Trade> trade) throws Throwable;
	
	public List<Trade> query() throws Throwable;
	public List<Trade> query(String account,String sequrity,String side,String type) throws Throwable;

	
}
