/*
 * Drives block fixed price trading through the ATP main window. Methods run in name order and
 * share the manage dialog and its order table. The add dialog refuses empty fields one message at
 * a time before it writes the request. The simulated gateway answers and sends a partial fill,
 * then a cancel is accepted, and the order and trade queries list the results.
 */
package sse.ngts.eztrader.plugin.blockfixprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.execReport;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.request;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceOrderAddDlg;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceOrderManageDlg;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceOrderQueryDlg;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceTradeQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/**
 * Block fixed price from the ATP main window: an order entered, the gateway's answer and execution
 * report, a cancel, the order and the trade query.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FixPriceJobsTest {
	/**
	 * Set in the first test and used by all the later ones.
	 */
	static FixPriceOrderManageDlg manage;
	static JTable orders;

	@BeforeClass
	public static void login() throws Exception {
		// Starts the application with the ATP settings and logs in once for the class.
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
	}

	@Test
	public void a_anOrderEnteredRefusingEmptyFieldsWritesItsRequestRow() throws Exception {
		fire(206002701, null);
		manage = window(FixPriceOrderManageDlg.class);
		orders = find(manage, JTable.class).get(0);
		press(manage, "新增");
		FixPriceOrderAddDlg add = window(FixPriceOrderAddDlg.class);
		// With nothing filled in, the security code check is the first to refuse.
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", answer());
		List<JTextField> fields = find(add, JTextField.class);
		// Values for the dialog's first four text fields in order, set on the event thread
		// together with the side choice.
		String[] values = { "019001", "100", "A123456789", "12345" };
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			find(add, JComboBox.class).get(0).setSelectedIndex(1);
		});
		press(add, "确定");
		// The code, quantity, account and side now pass, so the check stops at the department
		// code, which is text field 4.
		assertEquals("营业部代码必输！", answer());
		SwingUtilities.invokeAndWait(() -> fields.get(4).setText("00001"));
		press(add, "确定");
		// This message, shown after a valid entry, is read without being checked.
		answer();
		assertTrue(await(() -> orders.getRowCount() > 0));
		// request(1) joins the request type, reff, status R (still unanswered) and the request
		// text, with quantity 100 as typed.
		assertEquals("BFP 1000000001 R 35=D|11=1000000001|48=019001|54=1|40=A|38=100|58=sample user|453=3|448=A123456789|452=5|"
				+ "448=12345|452=1|448=00001|452=4001|", request(1));
		assertEquals("1000000001 待发送", orders.getValueAt(0, 0) + " " + orders.getValueAt(0, 8));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheOrder() throws Exception {
		accept(1);
		assertTrue(await(() -> "已发送".equals(orders.getValueAt(0, 8))));
		execReport("BFP", 1, "35=8|11=1000000001|17=1|39=1|48=019001|54=1|31=100.5|32=40|8510=4020|60=20261212-15:10:00.000|453=2|"
				+ "448=A123456789|452=5|448=12345|452=1|");
		assertTrue(await(() -> "部分成交".equals(orders.getValueAt(0, 8))));
		// A fill of 40 out of 100 leaves 60 in column 6 and sets the status to 部分成交.
		assertEquals("部分成交 60", orders.getValueAt(0, 8) + " " + orders.getValueAt(0, 6));
	}

	@Test
	public void c_aCancelAcceptedCancelsTheOrder() throws Exception {
		SwingUtilities.invokeAndWait(() -> orders.setRowSelectionInterval(0, 0));
		// Two messages follow the cancel. The first is read unchecked, and the second confirms
		// that the cancel was submitted.
		press(manage, "撤销");
		answer();
		assertEquals("撤单已递交！", answer());
		// The cancel is number 1000000002 and points to the order through 41.
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=1|38=100|58=sample user|453=2|448=A123456789|452=5|"
				+ "448=12345|452=1|", reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(orders.getValueAt(0, 8))));
	}

	@Test
	public void d_theOrderAndTheTradeQuery() throws Exception {
		JTable table = query(206002702, FixPriceOrderQueryDlg.class, "orderPanel", 2).getTable();
		// The order query shows the order as 已撤单 in row 0 and its cancel in row 1, marked 撤单 in
		// column 12.
		assertEquals("1000000001 已撤单 1000000002 撤单", table.getValueAt(0, 0) + " " + table.getValueAt(0, 8) + " "
				+ table.getValueAt(1, 0) + " " + table.getValueAt(1, 12));
		table = query(206002707, FixPriceTradeQueryDlg.class, "tradePanel", 1).getTable();
		// The trade query lists the single partial fill of 40 against the order.
		assertEquals("1000000001 40 部分成交", table.getValueAt(0, 0) + " " + table.getValueAt(0, 6) + " " + table.getValueAt(0, 10));
	}
}
