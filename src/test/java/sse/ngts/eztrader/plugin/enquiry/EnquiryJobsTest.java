package sse.ngts.eztrader.plugin.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.choose;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.dialog;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.gateway;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reply;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.request;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.rows;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

/** The enquiry plugin's jobs from the BTP main window, answered as the gateway. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnquiryJobsTest {
	static String date;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start();
		assertEquals(UserContext.Status.LOGIN_OK, LoginTest.login());
		date = CacheZone.getBizDate();
	}

	/** An execution report the gateway adds (bcasttype 36). */
	static void report(int seq, String text) throws Exception {
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values ('36', " + seq + ", 1, '"
				+ text + "', '" + date + "-10:00:00.000')");
	}

	/** 询价 → 新增: an empty code is refused; an enquiry to the market maker is written as request 1, shown, and marked sent. */
	@Test
	public void a_sendAnEnquiry() throws Throwable {
		fire(206001401, null);
		JDialog manage = dialog("询价");
		press(manage, "新增");
		JDialog add = dialog("询价请求");
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", reply(0));
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldQty", "1000");
		choose(add, "jComboBoxSide", 1);
		press(add, "对手证券");
		press(add, "确定");
		reply(0);
		assertEquals("FIP R 35=R|131=1000000001|20=N|41= |48=019001|54=1|38=1000|75=" + date + "|58=sample user|453=8|448=1001|452=12"
				+ "|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448= |452=37|448= |452=37|448= |452=37|448= |452=37|", request(1));
		await(() -> rows(manage) == 1);
		assertEquals("待发送", cell(manage, 0, "StatusDesc"));
		answer(1, "O", " ");
		await(() -> "已发送".equals(cell(manage, 0, "StatusDesc")));
	}

	/** The market maker's quote (report d, QuoteType 3) reaches the enquiry, and 确认 writes the trade as request 2. */
	@Test
	public void b_confirmTheMarketMakersQuote() throws Throwable {
		JDialog manage = dialog("询价");
		report(1, "35=d|537=3|279=0|8509=QR0001|41=1000000001|48=019001|54=2|44=99.5|38=1000|58=做市商报价"
				+ "|453=3|448=1002|452=12|448=54321|452=1|448=12345|452=17|");
		await(() -> "待确定".equals(cell(manage, 0, "StatusDesc")));
		assertEquals("99.500 做市商报价", cell(manage, 0, "Price") + " " + cell(manage, 0, "OppText"));
		select(manage, 0);
		press(manage, "确认");
		reply(0);
		assertEquals("确认成交已递交！", reply(0));
		assertEquals("FIP R 35=D|11=1000000002|48=019001|54=1|44=99.500|38=1000|75=" + date + "|8509=QR0001|664= |581=0|81=N|58= "
				+ "|453=6|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448= |452=39|", request(2));
		answer(2, "O", " ");
	}

	/** An incoming enquiry (report d, QuoteType 0) lights the status bar and is answered from 被询价 as request 3. */
	@Test
	public void c_answerAnIncomingEnquiry() throws Throwable {
		report(2, "35=d|537=0|279=0|8509=QR0002|41=2000000009|48=019001|54=1|44=0|38=500|58=请报价"
				+ "|453=3|448=1002|452=12|448=54321|452=1|448=12345|452=17|");
		await(() -> StatusBarPanel.bxjIconTimer.isRunning());
		fire(206001409, null);
		JDialog manage = dialog("被询价");
		assertFalse(StatusBarPanel.bxjIconTimer.isRunning());
		await(() -> rows(manage) == 1);
		select(manage, 0);
		press(manage, "报价");
		JDialog add = dialog("报价");
		press(add, "确定");
		assertEquals("交易单元必输且长度为5位！", reply(0));
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPrice", "99.800");
		press(add, "确定");
		reply(0);
		assertEquals("报价已递交！", reply(0));
		assertEquals("FIP R 35=S|117=1000000003|8509=QR0002|1091=0|529=0|48=019001|54=2|44=99.800|38=500|640=0.0|192=0|1138=0.0|75=" + date
				+ "|58=sample user|453=5|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|", request(3));
		answer(3, "O", " ");
		await(() -> "已发送".equals(cell(manage, 0, "StatusDesc")));
		assertEquals("99.800", String.valueOf(cell(manage, 0, "Price")));
	}

	/** 询价明细查询 lists the enquiry and its trade; 被询价明细查询 the incoming enquiry and the answer. */
	@Test
	public void d_queryBoth() throws Throwable {
		fire(206001403, null);
		JDialog query = dialog("询价明细查询");
		press(query, "查询");
		await(() -> rows(query) == 2);
		SwingUtilities.invokeAndWait(query::dispose);
		fire(206001424, null);
		JDialog bquery = dialog("被询价明细查询");
		press(bquery, "查询");
		await(() -> rows(bquery) == 2);
		SwingUtilities.invokeAndWait(bquery::dispose);
	}

	/** At login the open enquiries and incoming enquiries are counted and light the status bar. */
	@Test
	public void e_statusBarCount() throws Throwable {
		SwingUtilities.invokeAndWait(() -> {
			StatusBarPanel.xjIconTimer.stop();
			StatusBarPanel.bxjIconTimer.stop();
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(206001225, null, null, null));
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(206001704, null, null, null));
		});
		assertEquals("1 1", CacheZone.getEnquiryCount() + " " + CacheZone.getBenquiryCount());
		assertTrue(StatusBarPanel.xjIconTimer.isRunning() && StatusBarPanel.bxjIconTimer.isRunning());
	}
}
