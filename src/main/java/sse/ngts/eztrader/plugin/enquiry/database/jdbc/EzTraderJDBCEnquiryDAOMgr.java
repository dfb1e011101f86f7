/*
 * Lazily builds one EnquiryDAOImpl wired to the embedded database factory and hands the same
 * instance to every later caller. EnquiryHandlerImpl fetches it through getEnquiryDAO on each
 * database call.
 */
package sse.ngts.eztrader.plugin.enquiry.database.jdbc;

import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.dao.EnquiryDAO;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.dao.impl.EnquiryDAOImpl;

/**
 * 询价功能的数据库访问层管理
 */
public class EzTraderJDBCEnquiryDAOMgr {

    /**
     * Stays null until the first getEnquiryDAO call and is then reused.
     */
    private static EnquiryDAO enquiryOrderDAO = null;

    /**
     * 获取EnquiryOrderDAO
     * 
     * @return 询价数据访问对象
     * @throws Exception
     */
    public static EnquiryDAO getEnquiryDAO() throws Exception {
    	// The factory is fetched only on the first call. If getEmbedDBFactory throws, the field
    	// stays null and the next call tries again.
    	if (enquiryOrderDAO == null) {
            EzTraderJDBCDAOFactory factory = EzTraderJDBCFactoryMgr
                    .getEmbedDBFactory();

            enquiryOrderDAO = new EnquiryDAOImpl();
            enquiryOrderDAO.setFactory(factory);
        }
        return enquiryOrderDAO;
    }
}
