/*
 * Hands out one shared BondissueDAO and one shared BondissueTradeDAO, each built on first request
 * and bound to the embedded database factory. Later calls return the cached instance, and the
 * empty constructor is unused by the static getters.
 */
package sse.ngts.eztrader.plugin.bondissue.database.jdbc;

import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.BondissueDAO;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.BondissueTradeDAO;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.impl.BondissueDAOImpl;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.dao.impl.BondissueTradeDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

public class EzTraderJDBCBondissueDAOMgr {
	private static BondissueDAO bondissueOrderDAO ;

	private static BondissueTradeDAO bondissueTradeOrderDAO ;
	

	
	public EzTraderJDBCBondissueDAOMgr() {
	
	}
	public static BondissueDAO getBondissueDAO()
			throws Exception {
		// Creation is lazy, so the factory is fetched only for the first caller; an exception from
		// getEmbedDBFactory leaves the field null, so the next call tries again.
		if (bondissueOrderDAO == null) {
			EzTraderJDBCDAOFactory factory=  EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			bondissueOrderDAO = new BondissueDAOImpl();
			bondissueOrderDAO.setFactory(factory);
		}
		return bondissueOrderDAO;
	}
	
	public static BondissueTradeDAO getBondissueTradeDAO()
			throws Exception {
		if (bondissueTradeOrderDAO == null) {
			EzTraderJDBCDAOFactory factory=  EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			bondissueTradeOrderDAO = new BondissueTradeDAOImpl();
			bondissueTradeOrderDAO.setFactory(factory);
		}
		return bondissueTradeOrderDAO;
	}
}
