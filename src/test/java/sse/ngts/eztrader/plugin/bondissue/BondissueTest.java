/*
 * Drives a bond issue order through the ATP main window. The order is refused until it has a
 * quantity, then sent; an accepted request and a fill change its status, and a cancel is accepted
 * and cannot be repeated. The order and trade queries show the result. The tests run in name order
 * and share the static dialog and table, and request numbers 1 and 2 carry over from one test to
 * the next.
 */
package sse.ngts.eztrader.plugin.bondissue;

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

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderAddDlg;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderManageDlg;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderQueryDlg;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderTradeQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Bond issue from the ATP main window: an order, the gateway's answers, its cancel and the queries. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BondissueTest {
	/**
	 * Set in login and shared by every test. Its table is also where rows are selected for the
	 * second cancel.
	 */
	static BondissueOrderManageDlg manage;
	static BondissueOrderManagerTablePanel orders;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
		// Opens the bond issue manage dialog; window() waits for it and returns it.
		fire(206002401, null);
		manage = window(BondissueOrderManageDlg.class);
		orders = field(manage, "bondissueOrderPanel");
	}

	@Test
	public void a_anOrderWithoutQuantityIsRefusedThenSentAsARequestRow() throws Exception {
		press(field(manage, "btnAdd"));
		BondissueOrderAddDlg add = window(BondissueOrderAddDlg.class);
		type(add, "jTextFieldStockCode", "019001");
		select(add, "jComboSide", 1);
		type(add, "jTextFieldPrice", "100.500");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldSupAccount", "A123456789");
		// Price, side, PBU and account are set but the quantity is empty, so confirm is refused
		// with "quantity required and above zero".
		press(field(add, "jButtonConform"));
		assertEquals("数量必输且大于零！", answer());
		type(add, "jTextFieldOrderQty", "1000");
		press(field(add, "jButtonConform"));
		// Takes the confirmation answer so the order is written.
		answer();
		// Waits for request row 1 and the table row, which both appear after the dialog closes.
		await(() -> reqText(1) != null && orders.getTable().getRowCount() == 1);
		// Unlike the trading report, this request carries 40=2 and three party pairs, the third
		// empty under role 4001.
		assertEquals("35=D|11=1000000001|48=019001|54=1|40=2|44=100.500|38=1000|58=sample user|453=3|"
				+ "448=A123456789|452=5|448=12345|452=1|448= |452=4001|", reqText(1));
		assertEquals("待发送", cell(orders, 0, "状态"));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheOrder() throws Exception {
		accept(1);
		// Acceptance of request 1 turns 待发送 into 已发送.
		assertTrue(await(() -> "已发送".equals(cell(orders, 0, "状态"))));
		// A fill of 400 at 100.5, amount 40200, against order 1000000001.
		execReport("BIP", 1, "35=8|11=1000000001|17=1|1180=BIP|39=1|48=019001|54=1|31=100.5|32=400|8510=40200|"
				+ "60=20261212-10:00:00.000|453=2|448=A123456789|452=5|448=12345|452=1|");
		assertTrue(await(() -> "部分成交".equals(cell(orders, 0, "状态"))));
		// Remaining quantity 600 is the 1000 ordered less the 400 filled.
		assertEquals("600", String.valueOf(cell(orders, 0, "剩余数量")));
	}

	@Test
	public void c_anAcceptedCancelCancelsTheOrderWhichCannotBeCancelledAgain() throws Exception {
		cancel(manage, orders);
		// The cancel carries 38=600, the remaining quantity after the fill, not the 1000 first
		// ordered.
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=1|38=600|58=sample user|453=2|448=A123456789|452=5|"
				+ "448=12345|452=1|", reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(orders, 0, "状态"))));
		// The row is selected on the Swing event thread, because the table must be changed there.
		SwingUtilities.invokeAndWait(() -> orders.getTable().setRowSelectionInterval(0, 0));
		// A second cancel on the already cancelled order is refused with "cancelled order, cannot
		// cancel".
		press(field(manage, "btnCancel"));
		assertEquals("已撤单单据, 不能撤单！", answer());
	}

	@Test
	public void d_theQueriesListTheOrderItsCancelAndTheTrade() throws Exception {
		// Row 1 of the order query is the cancel, whose cancelled number is the order's own,
		// 1000000001.
		AbstractModelTablePanel<?> table = query(206002403, BondissueOrderQueryDlg.class, "bondissueOrderPanel", 2);
		assertEquals("1000000002 1000000001", cell(table, 1, "编号") + " " + cell(table, 1, "被撤编号"));
		// One trade row, from the fill of 400 in test b.
		table = query(206002409, BondissueOrderTradeQueryDlg.class, "tradeOrderPanel", 1);
		assertEquals("400", String.valueOf(cell(table, 0, "成交量")));
	}

	/** A report without TotalValueTraded (8510) is stored all the same. */
	@Test
	public void e_aTradeWithoutAnAmountIsStored() throws Exception {
		// A fill of 100 sent as report 2 without the 8510 amount.
		execReport("BIP", 2, "35=8|11=1000000001|17=2|1180=BIP|39=1|48=019001|54=1|31=100.5|32=100|"
				+ "60=20261212-10:05:00.000|453=2|448=A123456789|452=5|448=12345|452=1|");
		// Now two trade rows are asked for, against one in test d, so the fill without an amount
		// is stored beside the first.
		query(206002409, BondissueOrderTradeQueryDlg.class, "tradeOrderPanel", 2);
	}
}
