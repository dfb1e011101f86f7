/*
 * Feeds request rows and execution reports straight to the block fixed price processor, with no
 * UI, and checks the orders the DAO stores. An order row is stored with its department code and
 * leave quantity. A cancel seen only as a response marks the order cancelled and is kept as a
 * cancel record. A later fill report on that order leaves it cancelled.
 */
package sse.ngts.eztrader.plugin.blockfixprice;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.requestRow;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.eztrader.plugin.blockfixprice.ctrl.FixPriceDataProcessor;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceOrderDAO;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;

/**
 * Request rows read from the request table, as at login or from another session: the order's fields,
 * a cancel answered before it was seen, and a later report on the cancelled order.
 */
public class FixPriceDataProcessorTest {
	/**
	 * Parties shared by the report and the cancel. The order text adds a third party, 00001 with
	 * role 4001, which becomes the department code.
	 */
	static final String PARTIES = "453=2|448=A123456789|452=5|448=12345|452=1|";

	@BeforeClass
	public static void setUp() throws Throwable {
		// The config, business date and dictionary must be in place before the DAO tables are
		// initialised, since the queries below are keyed by that date.
		EzTraderUserConfig.getInstance().load();
		CacheZone.setBizDate("20240102");
		STEPParserFactory.getInstance().register("fixprice", "plugins//04_blockfixprice//step.xml");
		EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().init();
		EzTraderJDBCFixPriceDAOMgr.getFixPriceTradeDAO().init();
	}

	/**
	 * Builds a fill report for reff that uses qty as both the exec id and the quantity, with value
	 * qty × 10.5. For qty 1000 this gives 8510=10500.0, since the double is concatenated.
	 */
	private static ExecReport report(String reff, char ordStatus, int qty) {
		ExecReport rec = new ExecReport();
		rec.setBcastType("BFP");
		rec.setExecReportText("35=8|11=" + reff + "|17=" + qty + "|39=" + ordStatus + "|48=600000|54=1|31=10.5|32="
				+ qty + "|8510=" + qty * 10.5 + "|60=20240102-15:10:00.000|" + PARTIES);
		return rec;
	}

	private static String order(String reff) {
		return "35=D|11=" + reff + "|48=600000|54=1|40=A|38=1000|58= |453=3|448=A123456789|452=5|448=12345|452=1|"
				+ "448=00001|452=4001|";
	}

	@Test
	public void acceptedCancelCancelsTheOrderAndLaterReportsLeaveItCancelled() throws Throwable {
		FixPriceDataProcessor processor = new FixPriceDataProcessor();
		FixPriceOrderDAO dao = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO();
		processor.processRequest(requestRow("BFP", "FP00000011", order("FP00000011"), "O"));
		FixPriceOrder stored = dao.query("FP00000011", "12345", "20240102");
		// The department code comes from party 00001, and the leave quantity is the full 1000
		// because nothing has traded yet.
		assertEquals("00001 1000", stored.getDepartmentCode() + " " + stored.getLeaveQty());
		// the answer comes before the request was seen: the cancel is stored with the answer's status
		processor.processResponse(requestRow("BFP", "FP00000012", "35=F|11=FP00000012|41=FP00000011|48=600000|54=1|38=1000|58= |"
				+ PARTIES, "O"));
		// The cancel is stored with order type 4.
		assertEquals(4, dao.query("FP00000012", "12345", "20240102").getOrderType());
		// The original order now carries the status 5 this test expects after an accepted cancel.
		assertEquals(5, dao.query("FP00000011", "12345", "20240102").getStatus());
		processor.processExecReport(report("FP00000011", '2', 1000));
		// A fill of 1000 arriving afterwards does not change that status.
		assertEquals(5, dao.query("FP00000011", "12345", "20240102").getStatus());

		// A query by example with only order type 4 set finds the cancel over the one-day range,
		// along with the reff it cancelled.
		FixPriceOrder cancels = new FixPriceOrder();
		cancels.setOrderType(4);
		assertEquals("FP00000011", dao.query(cancels, "20240102", "20240102").get(0).getOrigReff());
	}
}
