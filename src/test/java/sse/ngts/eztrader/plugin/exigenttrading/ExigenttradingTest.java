/*
 * Drives the exigent trading screens end to end on a logged-in client. The first test opens the
 * manage dialog, enters an order, and checks both a refusal and the request row that is written.
 * The second feeds an acceptance for request 1 and waits for the row's status to change. The third
 * runs the query dialog. The tests share one static table panel and run in name order, so b_ and
 * c_ only pass after a_ has created request 1.
 */
package sse.ngts.eztrader.plugin.exigenttrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderAddDlg;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderManageDlg;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/**
 * Exigent trading from the main window's menu: an entry (agreement trading, FAT), the gateway's
 * answer reaching it through the agreement processor (ProcessCode Y, 206002208), the query.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExigenttradingTest {
	/**
	 * Set by a_ and read by b_, so b_ cannot run on its own.
	 */
	private static ExigenttradingOrderManagerTablePanel table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		// Runs once for the class, before the first test, so all three tests work in the same
		// logged-in session.
		LoginTest.startAndLogin();
	}

	@Test
	public void a_anOrderIsCheckedAndWrittenAsARequest() throws Exception {
		fire(206002201, null);
		// window waits for the dialog that the fired event is expected to open, and returns it.
		ExigenttradingOrderManageDlg manage = window(ExigenttradingOrderManageDlg.class);
		table = field(manage, "exigenttradingOrderPanel");
		press(field(manage, "btnAdd"));
		ExigenttradingOrderAddDlg add = window(ExigenttradingOrderAddDlg.class);
		type(add, "jTextFieldStockCode", "122001");
		type(add, "jTextFieldOrderQty", "300");
		type(add, "jTextFieldPrice", "98.000");
		JCheckBox agreement = field(add, "orderRestrictions");
		// The checkbox is set on the event thread, and invokeAndWait returns only once it is
		// selected, before the next field is typed.
		SwingUtilities.invokeAndWait(() -> agreement.setSelected(true));
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldSupAccount", "A123456789");
		type(add, "jTextFieldOppPbu", "54321");
		// Confirming while the counterparty account is still empty must be refused with this
		// message, so that field is typed only after the refusal.
		press(field(add, "jButtonConform"));
		assertEquals("卖方账户必输且长度为10位！", answer());
		type(add, "jTextFieldOppAccount", "B987654321");
		press(field(add, "jButtonConform"));
		// The confirmation text echoes code, price and quantity exactly as typed, so 98.000 keeps
		// its three decimals.
		assertTrue(answer().contains("[证券代码=122001,成交价格=98.000,成交数量=300]"));
		// The row is added asynchronously, so the count is polled with await rather than read
		// once.
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// reqText(1) is the first request row of the session; its order number 1000000001 and the
		// runtime business date are embedded, and both PBUs and both accounts typed above appear
		// among the party entries.
		assertEquals("35=D|11=1000000001|48=122001|54=1|44=98.000|38=300|75=" + CacheZone.getBizDate()
				+ "|8509= |664= |581=2|81=Y|58=sample user|453=6|448=1001|452=12|448=12345|452=1|"
				+ "448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448=B987654321|452=39|", reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
	}

	@Test
	public void b_theGatewaysAnswerChangesItsStatus() throws Exception {
		// Answers request 1; the status moves from 待发送 to 已发送 only once that answer is processed,
		// hence the polling.
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void c_theQueryFindsTheOrder() throws Exception {
		// The last argument is the number of rows the query must return: one, the order from a_.
		AbstractModelTablePanel<?> rows = query(206002203, ExigenttradingOrderQueryDlg.class, "exigenttradingOrderPanel", 1);
		assertEquals("是", cell(rows, 0, "协议交易"));
	}
}
