/*
 * Lazily builds one shared AgreementDAO: the first call creates an AgreementDAOImpl wired to the
 * embedded-database factory, and later calls return that same instance.
 */
package sse.ngts.eztrader.plugin.agreement.database.jdbc;

import sse.ngts.eztrader.plugin.agreement.database.jdbc.dao.AgreementDAO;
import sse.ngts.eztrader.plugin.agreement.database.jdbc.dao.impl.AgreementDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;

public class EzTraderJDBCAgreementDAOMgr {
	

	private static AgreementDAO agreementOrderDAO = null;
	public static AgreementDAO getAgreementDAO() throws Exception {
		if(agreementOrderDAO == null){
			EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr.getEmbedDBFactory();
			agreementOrderDAO = new AgreementDAOImpl();
			// The factory must be set before the DAO is handed out, because its methods reach the
			// connection through getFactory().
			agreementOrderDAO.setFactory(factory);
		}
		return agreementOrderDAO;
	}
}
