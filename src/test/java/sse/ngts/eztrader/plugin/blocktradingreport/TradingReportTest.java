/*
 * Drives a block trading report through the ATP main window. A report is entered and refused until
 * its department code is filled in, then sent. The gateway accepts it and an execution report
 * part-fills it, a cancel then cancels it, and the two queries list the report, its cancel and its
 * trades. The tests run in name order and share the static dialog and table, so each step depends
 * on the state the step before it left.
 */
package sse.ngts.eztrader.plugin.blocktradingreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cancel;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.execReport;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderAddDlg;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderManageDlg;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderQueryDlg;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportTradeQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Block trading report from the ATP main window: a report, the gateway's answers, its cancel and the queries. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradingReportTest {
	/**
	 * Opened once in login and reused by every test. Its order table is read for each status
	 * check.
	 */
	static TradingReportOrderManageDlg manage;
	static TradingReportOrderManagerTablePanel orders;

	@BeforeClass
	public static void login() throws Exception {
		// Starts the client with the ATP settings and logs in. The event fired next opens the
		// report manage dialog, which window() then returns.
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
		fire(206002501, null);
		manage = window(TradingReportOrderManageDlg.class);
		orders = field(manage, "tradingReportOrderPanel");
	}

	@Test
	public void a_aReportWithoutDepartmentCodeIsRefusedThenSentAsARequestRow() throws Exception {
		press(field(manage, "btnAdd"));
		TradingReportOrderAddDlg add = window(TradingReportOrderAddDlg.class);
		type(add, "jTextFieldCode", "019001");
		select(add, "jComboBoxSide", 2);
		type(add, "jTextFieldQty", "1000");
		type(add, "jTextFieldPrice", "100.5");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldOppPbu", "54321");
		type(add, "jTextFieldConfirmID", "123456");
		// With every field but the department code filled in, confirm is refused with "department
		// code required".
		press(field(add, "jButtonConform"));
		assertEquals("营业部代码必输！", answer());
		type(add, "jTextDepartmentCode", "00001");
		press(field(add, "jButtonConform"));
		// Takes the confirmation answer so the report goes on to be written.
		answer();
		// Waits until request row 1 exists and the table shows the new report, because both are
		// written after the dialog closes.
		await(() -> reqText(1) != null && orders.getTable().getRowCount() == 1);
		// The typed price 100.5 is written as 44=100.500. 453=5 counts the five 448/452 party
		// pairs that follow: account, PBU, the department code under role 4001, an empty party,
		// and the counterparty PBU 54321.
		assertEquals("35=D|11=1000000001|48=019001|54=2|44=100.500|38=1000|664=123456|58=sample user|453=5|"
				+ "448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|448= |452=4|448=54321|452=17|", reqText(1));
		// A report that is written but not yet answered shows as 待发送.
		assertEquals("待发送", cell(orders, 0, "状态"));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheReport() throws Exception {
		// The gateway's acceptance of request 1 moves the status to 已发送.
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(orders, 0, "状态"))));
		// An execution report for 300 at 100.5 (amount 30150) against order 1000000001.
		execReport("BPT", 1, "35=8|11=1000000001|17=7|1180=BPT|39=1|48=019001|54=2|31=100.5|32=300|8510=30150|"
				+ "60=20261212-10:00:00.000|453=3|448=A123456789|452=5|448=12345|452=1|448=54321|452=17|");
		assertTrue(await(() -> "部分成交".equals(cell(orders, 0, "状态"))));
		// Remaining quantity 700 is the 1000 ordered less the 300 traded.
		assertEquals("700", String.valueOf(cell(orders, 0, "剩余数量")));
	}

	@Test
	public void c_anAcceptedCancelCancelsTheReport() throws Exception {
		cancel(manage, orders);
		// Only the first 32 characters are compared: the message type, the cancel's own number
		// 1000000002 and the number it cancels.
		assertEquals("35=F|11=1000000002|41=1000000001", reqText(2).substring(0, 32));
		// Once the cancel's request 2 is accepted, the report shows as 已撤单.
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(orders, 0, "状态"))));
	}

	@Test
	public void d_theQueriesListTheReportItsCancelAndTheTrade() throws Exception {
		// The order query lists two rows: the cancelled report first, then the cancel numbered
		// 1000000002.
		AbstractModelTablePanel<?> table = query(206002502, TradingReportOrderQueryDlg.class, "tradingReportOrderPanel", 2);
		assertEquals("已撤单 1000000002", cell(table, 0, "状态") + " " + cell(table, 1, "编号"));
		// The trade query's single row holds test b's fill: 300 against counterparty PBU 54321.
		table = query(206002507, TradingReportTradeQueryDlg.class, "tradeOrderPanel", 1);
		assertEquals("300 54321", cell(table, 0, "成交量") + " " + cell(table, 0, "对手方交易单元"));
	}

	/** A report without TotalValueTraded (8510) is stored all the same. */
	@Test
	public void e_aTradeWithoutAnAmountIsStored() throws Exception {
		// A second fill of 200, numbered 2 after test b's report 1, with no 8510 field.
		execReport("BPT", 2, "35=8|11=1000000001|17=8|1180=BPT|39=1|48=019001|54=2|31=100.5|32=200|"
				+ "60=20261212-10:05:00.000|453=3|448=A123456789|452=5|448=12345|452=1|448=54321|452=17|");
		// Asks for two trade rows where test d asked for one, so the fill without an amount must
		// sit beside the first.
		query(206002507, TradingReportTradeQueryDlg.class, "tradeOrderPanel", 2);
	}
}
