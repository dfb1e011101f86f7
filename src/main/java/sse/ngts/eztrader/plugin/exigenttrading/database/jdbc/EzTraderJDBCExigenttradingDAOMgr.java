/*
 * Lazily builds one shared exigent-trading order DAO. The first call creates the implementation
 * and attaches the embedded database factory to it. Later calls return that same instance without
 * touching the factory again.
 */
package sse.ngts.eztrader.plugin.exigenttrading.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.dao.ExigenttradingDAO;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.dao.impl.ExigenttradingDAOImpl;

public class EzTraderJDBCExigenttradingDAOMgr
{
	private static ExigenttradingDAO exigenttradingOrderDAO = null;
	
	public static ExigenttradingDAO getExigenttradingDAO() throws Exception
	{
		if(exigenttradingOrderDAO == null)
		{
			EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			exigenttradingOrderDAO = new ExigenttradingDAOImpl();
			exigenttradingOrderDAO.setFactory(factory);
		}
		
		return exigenttradingOrderDAO;
	}
}
