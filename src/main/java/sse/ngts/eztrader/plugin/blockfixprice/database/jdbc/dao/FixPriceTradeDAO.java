package sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao;

import java.util.List;

import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;
import sse.ngts.eztrader.plugin.database.jdbc.dao.EzTraderDAO;

/**
 * 大宗固定价格成交回报
 */
public interface FixPriceTradeDAO extends EzTraderDAO {

	/** Creates the table if it does not exist yet. */
	void init() throws Throwable;

	/**
	 * Appends one row per call; the table has no unique key, so storing the same report twice
	 * gives two rows.
	 */
	void insert(PrivateTrade rec) throws Throwable;

	/** Filters by account, security, pbu, reff prefix, ordStatus (0: all) and business dates. */
	List<PrivateTrade> query(PrivateTrade trade, String beginDate, String endDate) throws Throwable;

	void delBizDateData() throws Throwable;
}
