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
	 * quoteType selects the orders of that quote type; only those whose status is 1, 8 or 2 are
	 * returned, oldest first.
	 */
	List<EnquiryOrder> query(int quoteType) throws Throwable;

	List<EnquiryOrder> queryEnquiry(int quoteType) throws Throwable;

	/**
	 * Looks up the first quote type 3 order with this quoteRefID whose status is in typeFilter (a
	 * comma-separated list of integers), or null; the return type holds a single order only.
	 */
	EnquiryOrder queryByQuoteRefID(String quoteRefID, String typeFilter) throws Throwable;

	EnquiryOrder queryByFilter(String reff, String pbu, String filter) throws Throwable;

	EnquiryOrder query(String reff, String pbu, String supplierID) throws Throwable;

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
	 * Looks up all orders by reff and pbu.
	 */
	List<EnquiryOrder> query(String reff, String pbu) throws Throwable;

	void updateStatusByType(EnquiryOrder order) throws Throwable;
}
