/*
 * Drives enquiries from the main window, in name order, over one login whose business date is read
 * once. An own enquiry is refused until it has a security code, then sent as request 1. A market
 * maker's quote for it is confirmed as trade request 2, and an incoming enquiry is answered with
 * quote request 3. Then the two detail queries are checked, and last the status bar's counts and
 * lights after the login events are fired again. Request numbers and the shared table carry from
 * one test to the next, so no test can run alone.
 */
package sse.ngts.eztrader.plugin.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.execReport;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.enquiry.ui.BenquiryOrderAddDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.BenquiryOrderManageDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.BenquiryOrderQueryDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderAddDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderManageDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

/** Enquiries from the main window: one sent, quoted and traded; one received and answered; the queries; the status-bar count. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnquiryTest {
	/**
	 * The business date read after login, which every request is expected to carry in 75.
	 */
	private static String day;
	/**
	 * The enquiry manage dialog's table from test a; test b reads the quote into it.
	 */
	private static AbstractModelTablePanel<?> table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		LoginTest.startAndLogin();
		day = CacheZone.getBizDate();
	}

	@Test
	public void a_anEnquiryIsCheckedWrittenAndAnswered() throws Exception {
		fire(206001401, null);
		EnquiryOrderManageDlg manage = window(EnquiryOrderManageDlg.class);
		table = field(manage, "enquiryOrderPanel");
		press(field(manage, "btnAdd"));
		EnquiryOrderAddDlg add = window(EnquiryOrderAddDlg.class);
		// With no fields filled, confirm is refused first with "security code required and 6
		// digits long".
		press(field(add, "jButtonConform"));
		assertEquals("证券代码必输且长度为6位！", answer());
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldQty", "1000");
		select(add, "jComboBoxSide", 1);
		// The add dialog's first check box is clicked before confirm; the request below is checked
		// with it set.
		press(find(add, JCheckBox.class).get(0));
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("[证券代码=019001,数量=1000]"));
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// 453=8 counts eight party pairs, four of them empty under role 37.
		assertEquals("35=R|131=1000000001|20=N|41= |48=019001|54=1|38=1000|75=" + day + "|58=sample user|453=8|448=1001|452=12|448=12345|452=1"
				+ "|448=A123456789|452=5|448=1002|452=37|448= |452=37|448= |452=37|448= |452=37|448= |452=37|", reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	/** The market maker's quote (execution report d, QuoteType 3) reaches the enquiry; 确认 writes the trade. */
	@Test
	public void b_theMarketMakersQuoteIsConfirmed() throws Exception {
		// A quote of 99.5 for 1000 against enquiry 1000000001, reference QR0001, from the other
		// side (54=2).
		execReport("36", 1, "35=d|537=3|279=0|8509=QR0001|41=1000000001|48=019001|54=2|44=99.5|38=1000|58=做市商报价"
				+ "|453=3|448=1002|452=12|448=54321|452=1|448=12345|452=17|");
		assertTrue(await(() -> "待确定".equals(cell(table, 0, "状态"))));
		// The price shows with three decimals, 99.500, and the quote's 58 text shows as the
		// counterparty's remark.
		assertEquals("99.500 做市商报价", cell(table, 0, "价格") + " " + cell(table, 0, "对手方备注"));
		SwingUtilities.invokeAndWait(() -> table.getTable().setRowSelectionInterval(0, 0));
		press(field(window(EnquiryOrderManageDlg.class), "btnConfirm"));
		// Two answers come in turn: the summary to confirm, then "trade confirmation submitted".
		assertTrue(answer().contains("[编号=1000000001,证券代码=019001,价格=99.500,数量=1000]"));
		assertEquals("确认成交已递交！", answer());
		// The trade request keeps the enquiry's own side 54=1 and carries the quote's reference
		// QR0001 in 8509.
		assertEquals("35=D|11=1000000002|48=019001|54=1|44=99.500|38=1000|75=" + day + "|8509=QR0001|664= |581=0|81=N|58= "
				+ "|453=6|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448= |452=39|", reqText(2));
		accept(2);
	}

	/** An incoming enquiry (execution report d, QuoteType 0) lights the status bar; 被询价 → 报价 answers it. */
	@Test
	public void c_anIncomingEnquiryIsAnswered() throws Exception {
		execReport("36", 2, "35=d|537=0|279=0|8509=QR0002|41=2000000009|48=019001|54=1|44=0|38=500|58=请报价"
				+ "|453=3|448=1002|452=12|448=54321|452=1|448=12345|452=17|");
		// The incoming-enquiry light only starts blinking once the report is read, so the test
		// waits for it.
		assertTrue(await(() -> StatusBarPanel.bxjIconTimer.isRunning()));
		fire(206001409, null);
		BenquiryOrderManageDlg manage = window(BenquiryOrderManageDlg.class);
		// Opening the incoming-enquiry dialog stops the light at once.
		assertFalse(StatusBarPanel.bxjIconTimer.isRunning());
		AbstractModelTablePanel<?> rows = field(manage, "benquiryOrderPanel");
		assertTrue(await(() -> rows.getTable().getRowCount() == 1));
		SwingUtilities.invokeAndWait(() -> rows.getTable().setRowSelectionInterval(0, 0));
		press(field(manage, "btnAdd"));
		BenquiryOrderAddDlg add = window(BenquiryOrderAddDlg.class);
		press(field(add, "jButtonConform"));
		// Confirm with nothing typed is refused with "PBU required and 5 digits long".
		assertEquals("交易单元必输且长度为5位！", answer());
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPrice", "99.800");
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("证券代码=019001,价格=99.800,数量=500]"));
		assertEquals("报价已递交！", answer());
		// The answer is a 35=S quote numbered 1000000003. It takes QR0002, the security and the
		// quantity of 500 from the incoming enquiry, and sides 54=2 against its 54=1.
		assertEquals("35=S|117=1000000003|8509=QR0002|1091=0|529=0|48=019001|54=2|44=99.800|38=500|640=0.0|192=0|1138=0.0|75=" + day
				+ "|58=sample user|453=5|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|", reqText(3));
		accept(3);
		assertTrue(await(() -> "已发送".equals(cell(rows, 0, "状态"))));
		assertEquals("99.800", String.valueOf(cell(rows, 0, "价格")));
	}

	/** 询价明细查询: the enquiry and its trade; 被询价明细查询: the incoming enquiry and the answer. */
	@Test
	public void d_bothQueriesFindTheirOrders() throws Exception {
		// Each query expects two rows: the enquiry and its trade, then the incoming enquiry and
		// its answer.
		query(206001403, EnquiryOrderQueryDlg.class, "enquiryOrderPanel", 2);
		query(206001424, BenquiryOrderQueryDlg.class, "benquiryOrderPanel", 2);
	}

	/** The login's count (206001225) of open enquiries and incoming ones, and its docking (206001704) lights both lights. */
	@Test
	public void e_theStatusBarCountsAtLogin() throws Exception {
		// The light is stopped first, so that it can only be running afterwards if the fired
		// events start it again. All three steps run on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			StatusBarPanel.xjIconTimer.stop();
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(206001225, null, null, null));
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(206001704, null, null, null));
		});
		// One open enquiry and one incoming one remain after tests a to c.
		assertEquals("1 1", CacheZone.getEnquiryCount() + " " + CacheZone.getBenquiryCount());
		assertTrue(StatusBarPanel.xjIconTimer.isRunning() && StatusBarPanel.bxjIconTimer.isRunning());
	}
}
