/*
 * Runs the post fixed price data processor without any UI. setUp loads the user configuration,
 * fixes the business date, registers the plugin's STEP parser, initialises the DAO, and appends a
 * chain handler that records events 206002906 and 206002907 with the status of the order they
 * carry. The single test feeds request and answer rows straight into the processor, then reads the
 * stored orders back through the DAO and checks the recorded event list.
 */
package sse.ngts.eztrader.plugin.postfixprice;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.requestRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.postfixprice.ctrl.PluginConstant;
import sse.ngts.eztrader.plugin.postfixprice.ctrl.PostFixPriceDataProcessor;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.dao.PostFixPriceDAO;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

/** Request rows and the gateway's answers through the post fixed price processor into its table. */
public class PostFixPriceDataProcessorTest {
	/**
	 * Filled by the chain handler with id:status strings, in the order the events are fired.
	 */
	static final List<String> fired = new ArrayList<String>();

	@BeforeClass
	public static void setUp() throws Throwable {
		EzTraderUserConfig.getInstance().load();
		// A fixed date, so the DAO lookups below can use the literal 20240102.
		CacheZone.setBizDate("20240102");
		STEPParserFactory.getInstance().register(PluginConstant.BIZ_POSTFIXPRICE, "plugins//06_postfixprice//step.xml");
		// The DAO is initialised before the processor stores anything through it.
		EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().init();
		// Appended last in the chain; only the two event ids below are recorded, and any other
		// event passes through untouched.
		ChainServiceImpl.getInstance().getChain().addLast("PostFixPriceDataProcessorTest", new SimpleHandler() {
			public boolean processEvent(Event event) throws Exception {
				if (event.getId() == 206002906 || event.getId() == 206002907) {
					fired.add(event.getId() + ":" + ((PostFixPriceOrder) event.getData()).getStatus());
				}
				return true;
			}
		});
	}

	@Test
	public void answerSendsTheOrderAndAnAcceptedCancelCancelsIt() throws Throwable {
		PostFixPriceDataProcessor processor = new PostFixPriceDataProcessor();
		PostFixPriceDAO dao = EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO();
		ReqResp order = requestRow("PFP", "AB00000001", "35=D|11=AB00000001|48=600000|54=1|40=A|44=10.000|38=100|58= |"
				+ "453=3|448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|", "R");
		// The request row goes in first, then the same row, now with status O, as its answer.
		processor.processRequest(order);
		order.setOrdStatus("O");
		processor.processResponse(order);
		PostFixPriceOrder stored = dao.query("AB00000001", "12345", "20240102");
		// Status 2 after the answer, with the whole 100 from 38=100 still left and the account
		// taken from the 452=5 party entry.
		assertEquals(2, stored.getStatus());
		assertEquals(Long.valueOf(100), stored.getLeaveQty());
		assertEquals("A123456789", stored.getAccount());

		// Cancel row with its own number, tag 41 pointing at AB00000001, and status O already set.
		ReqResp cancel = requestRow("PFP", "AB00000002", "35=F|11=AB00000002|41=AB00000001|48=600000|54=1|38=100|58= |"
				+ "453=2|448=A123456789|452=5|448=12345|452=1|", "O");
		// the answer comes before the request was seen: the request is stored with the answer's status
		processor.processResponse(cancel);
		// The cancel row is stored with operate type 4.
		assertEquals(4, dao.query("AB00000002", "12345", "20240102").getOperateType());
		// Accepting the cancel changes the original order's status from 2 to 5.
		assertEquals(5, dao.query("AB00000001", "12345", "20240102").getStatus());
		// Both numbers can be fetched one at a time, yet a day query with an empty filter returns
		// one row.
		assertEquals(1, dao.query(new PostFixPriceOrder(), "20240102", "20240102").size());
		// Three events in firing order: 206002906 carrying status 1, then 206002907 with 2 and
		// 206002907 with 5.
		assertEquals("[206002906:1, 206002907:2, 206002907:5]", fired.toString());
	}
}
