package sse.ngts.eztrader.plugin.enquiry.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * Orders are split by type: own enquiries (TYPE_ENQUIRY) and enquiries received from others
 * (TYPE_BENQUIRY) use separate query and update paths.
 */
public interface EnquiryDAO extends EzTraderDAO {

	void init() throws Throwable;

	void insert(EnquiryOrder order) throws Throwable;

	void insert(List<EnquiryOrder> orders) throws Throwable;

	/**
	 * pagesize caps how many orders one call returns.
	 */
	List<EnquiryOrder> query(int pagesize) throws Throwable;

	List<EnquiryOrder> queryEnquiry(int pagesize) throws Throwable;

	/**
	 * Looks up an order by its quoteRefID within one pbu; the return type holds a single order
	 * only.
	 */
	EnquiryOrder queryByQuoteRefID(String pbu, String quoteRefID) throws Throwable;

	EnquiryOrder queryByFilter(String pbu, String account, String securityid) throws Throwable;

	EnquiryOrder query(String pbu, String reff, String dealerId) throws Throwable;

	void updateStatus(EnquiryOrder order) throws Throwable;

	void updateStatus(List<EnquiryOrder> orders) throws Throwable;

	void updateStatusByReport(EnquiryOrder order) throws Throwable;

	void updateBenquiryCancelData(EnquiryOrder order) throws Throwable;

	void updateEnquiryData(EnquiryOrder order) throws Throwable;

	void updateDataByQuoteRefID(EnquiryOrder order) throws Throwable;

	void updateBenquiryData(EnquiryOrder order) throws Throwable;

	void updateEnquiryByDealerID(EnquiryOrder order) throws Throwable;

	List<EnquiryOrder> queryEnquiryOrder(EnquiryOrder order) throws Throwable;

	List<EnquiryOrder> queryBenquiryOrder(EnquiryOrder order) throws Throwable;

	/**
	 * Looks up all orders by quoteRefID and dealer, across every pbu.
	 */
	List<EnquiryOrder> query(String quoteRefID, String dealerId) throws Throwable;

	void updateStatusByType(EnquiryOrder order) throws Throwable;
}
