/*
 * Checks the intention DAO's two list queries against four inserted intentions: the manage list
 * for one business date, and the filtered query by order type and date range. The rows go in
 * first, then the reff prefix "IT" is set on the user context, then the lists are read. Every row
 * comes from the same helper, so the PBU "12345" used in the final lookup matches every row.
 */
package sse.ngts.eztrader.plugin.blockintention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.dao.IntentionDAO;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/** The lists the intention manage and query dialogs show. */
public class IntentionDAOImplTest {

	/**
	 * Builds an intention that differs only in reff, order type, status and business date; PBU,
	 * security and side are fixed for all rows.
	 */
	private static IntentionOrder order(String reff, int orderType, int status, String bizDate) {
		IntentionOrder o = new IntentionOrder();
		o.setReff(reff);
		o.setPbu("12345");
		o.setSecurity("600000");
		o.setSide('1');
		o.setOrderType(orderType);
		o.setStatus(status);
		o.setBizDate(bizDate);
		return o;
	}

	@Test
	public void manageListIsTodaysNewIntentionsOfThisUserAndQueryFiltersByTypeAndDates() throws Throwable {
		EzTraderUserConfig.getInstance().load();
		IntentionDAO dao = EzTraderJDBCIntentionDAOMgr.getIntentionDAO();
		// The DAO is initialised before any insert; the user settings are loaded on the line
		// above, before the DAO is fetched.
		dao.init();
		dao.insert(order("IT00000001", 0, 2, "20240102"));
		dao.insert(order("IT00000002", 4, 1, "20240102"));
		dao.insert(order("XY00000003", 0, 1, "20240102"));
		dao.insert(order("IT00000004", 0, 1, "20240103"));
		// The prefix is set after the inserts and before the first query, so the manage list below
		// is read with "IT" in place.
		UserContext.getInstance().setPreReff("IT");

		// Three rows share 20240102, but only IT00000001 is expected. XY00000003 lacks the IT
		// prefix, and IT00000002 is the one with order type 4.
		List<IntentionOrder> manage = dao.query("20240102");
		assertEquals(1, manage.size());
		assertEquals("IT00000001", manage.get(0).getReff());

		IntentionOrder cancels = new IntentionOrder();
		cancels.setOrderType(4);
		assertEquals("IT00000002", dao.query(cancels, "20240101", "20240103").get(0).getReff());
		IntentionOrder any = new IntentionOrder();
		any.setOrderType(-1);
		// Order type -1 with equal start and end dates gives all three rows of 20240102, the XY
		// row included. Empty dates on the next line give all four rows.
		assertEquals(3, dao.query(any, "20240102", "20240102").size());
		assertEquals(4, dao.query(any, "", "").size());

		IntentionOrder unset = order("IT00000001", 0, 0, "20240102");
		// An update that carries status 0 is refused, and the stored status of 2 is read back
		// unchanged.
		assertFalse(dao.updateStatus(unset));
		assertEquals(2, dao.query("IT00000001", "12345", "20240102").getStatus());
	}
}
