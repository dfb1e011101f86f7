package sse.ngts.eztrader.plugin.blockfixprice;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.eztrader.plugin.blockfixprice.ctrl.FixPriceDataProcessor;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJBDCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceOrderDAO;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;

/** Request rows, the gateway's answers and execution reports through the fixed price processor. */
public class FixPriceDataProcessorTest {
	static final List<String> fired = new ArrayList<String>();
	static final String PARTIES = "453=2|448=A123456789|452=5|448=12345|452=1|";

	@BeforeClass
	public static void setUp() throws Throwable {
		EzTraderUserConfig.getInstance().load();
		CacheZone.setBizDate("20240102");
		STEPParserFactory.getInstance().register("fixprice", "plugins//04_blockfixprice//step.xml");
		EzTraderJBDCFixPriceDAOMgr.getFixPriceOrderDAO().init();
		EzTraderJBDCFixPriceDAOMgr.getFixPriceTradeDAO().init();
		ChainServiceImpl.getInstance().getChain().addLast("FixPriceDataProcessorTest", new SimpleHandler() {
			public boolean processEvent(Event event) throws Exception {
				if (event.getId() == 206002704 || event.getId() == 206002705) {
					FixPriceOrder o = (FixPriceOrder) event.getData();
					fired.add(event.getId() + ":" + o.getReff() + ":" + o.getStatus());
				}
				return true;
			}
		});
	}

	private static ReqResp row(String reff, String text, String ordStatus) {
		ReqResp rec = new ReqResp();
		rec.setReqID("BFP");
		rec.setReff(reff);
		rec.setPbu("12345");
		rec.setReqText(text);
		rec.setOrdStatus(ordStatus);
		rec.setTimeStamp(new Date());
		return rec;
	}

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
	public void answerSendsTheOrderAndExecutionReportsFillIt() throws Throwable {
		fired.clear();
		FixPriceDataProcessor processor = new FixPriceDataProcessor();
		FixPriceOrderDAO dao = EzTraderJBDCFixPriceDAOMgr.getFixPriceOrderDAO();
		ReqResp order = row("FP00000001", order("FP00000001"), "R");
		processor.processRequest(order);
		order.setOrdStatus("O");
		processor.processResponse(order);
		processor.processExecReport(report("FP00000001", '1', 400));
		FixPriceOrder stored = dao.query("FP00000001", "12345", "20240102");
		assertEquals(7, stored.getStatus());
		assertEquals(Long.valueOf(600), stored.getLeaveQty());
		assertEquals("00001", stored.getDepartmentCode());
		processor.processExecReport(report("FP00000001", '2', 600));
		assertEquals(6, dao.query("FP00000001", "12345", "20240102").getStatus());

		PrivateTrade all = new PrivateTrade();
		all.setReff("FP00000001");
		List<PrivateTrade> trades = EzTraderJBDCFixPriceDAOMgr.getFixPriceTradeDAO().query(all, "20240102", "20240102");
		assertEquals(2, trades.size());
		assertEquals("10.500", trades.get(0).getPrice().toString());
		all.setOrdStatus(6);
		assertEquals(Long.valueOf(600), EzTraderJBDCFixPriceDAOMgr.getFixPriceTradeDAO()
				.query(all, "20240102", "20240102").get(0).getQty());
		assertEquals("[206002704:FP00000001:1, 206002705:FP00000001:2, 206002705:FP00000001:7, "
				+ "206002705:FP00000001:6]", fired.toString());
	}

	@Test
	public void acceptedCancelCancelsTheOrderAndLaterReportsLeaveItCancelled() throws Throwable {
		FixPriceDataProcessor processor = new FixPriceDataProcessor();
		FixPriceOrderDAO dao = EzTraderJBDCFixPriceDAOMgr.getFixPriceOrderDAO();
		processor.processRequest(row("FP00000011", order("FP00000011"), "O"));
		// the answer comes before the request was seen: the cancel is stored with the answer's status
		processor.processResponse(row("FP00000012", "35=F|11=FP00000012|41=FP00000011|48=600000|54=1|38=1000|58= |"
				+ PARTIES, "O"));
		assertEquals(4, dao.query("FP00000012", "12345", "20240102").getOrderType());
		assertEquals(5, dao.query("FP00000011", "12345", "20240102").getStatus());
		processor.processExecReport(report("FP00000011", '2', 1000));
		assertEquals(5, dao.query("FP00000011", "12345", "20240102").getStatus());

		FixPriceOrder cancels = new FixPriceOrder();
		cancels.setOrderType(4);
		assertEquals("FP00000011", dao.query(cancels, "20240102", "20240102").get(0).getOrigReff());
	}
}
