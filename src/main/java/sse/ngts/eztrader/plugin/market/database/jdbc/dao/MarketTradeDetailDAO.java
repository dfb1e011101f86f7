/*
 * Declares the persistence contract for market trade details: preparing storage, inserting one or
 * many records, and reading them back for all securities, for one security, or for one security
 * after a given id.
 */
package sse.ngts.eztrader.plugin.market.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;

public interface MarketTradeDetailDAO extends EzTraderDAO {
	public void init() throws Throwable;

	public void insert(MarketTradeDetail trade) throws Throwable;

	public void insert(List<MarketTradeDetail> trade) throws Throwable;

	public List<MarketTradeDetail> query(String security) throws Throwable;
	
	public List<MarketTradeDetail> query(String security, long fromId) throws Throwable;
	
	public List<MarketTradeDetail> query() throws Throwable;
}
