/*
 * Drives the post fixed price screens through the ATP configuration in three ordered tests that
 * share the manage dialog and its table through static fields. a_ is refused for a missing price,
 * then adds an order and checks request 1 and the new row. b_ accepts it, cancels it as request 2
 * and accepts the cancel. c_ queries both. Fields and buttons are found by type, position and
 * label rather than by field name, so this test depends on the dialog's layout.
 */
package sse.ngts.eztrader.plugin.postfixprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.request;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.eztrader.plugin.postfixprice.ui.PostFixPriceOrderAddDlg;
import sse.ngts.eztrader.plugin.postfixprice.ui.PostFixPriceOrderManageDlg;
import sse.ngts.eztrader.plugin.postfixprice.ui.PostFixPriceOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** 盘后固定价格申报 from the ATP main window: an order added, answered, cancelled, and the query. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PostFixPriceJobTest {
	/**
	 * Set in a_, used by b_ to press the cancel button.
	 */
	static PostFixPriceOrderManageDlg manage;
	/**
	 * Manage dialog table; column 0 holds the order number, column 10 the status.
	 */
	static JTable rows;

	@BeforeClass
	public static void login() throws Exception {
		// Logs in with the ATP user file instead of the default one used by the other tests.
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
	}

	@Test
	public void a_anOrderWithoutPriceIsRefusedAndAnOrderAddedWritesItsRequestRow() throws Exception {
		fire(206002901, null);
		manage = window(PostFixPriceOrderManageDlg.class);
		press(manage, "新增");
		PostFixPriceOrderAddDlg add = window(PostFixPriceOrderAddDlg.class);
		// Text components in the order find returns them; the six values below rely on that order.
		List<JTextComponent> f = find(add, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			// The second value, the price, is left blank so the first confirm is refused.
			String[] values = { "600000", "", "2000", "12345", "A123456789", "00001" };
			for (int i = 0; i < values.length; i++) {
				f.get(i).setText(values[i]);
			}
			// Index 1 of the first combo; the request then carries 54=1.
			find(add, JComboBox.class).get(0).setSelectedIndex(1);
		});
		press(add, "确定");
		assertEquals("价格必输且大于零！", answer());

		SwingUtilities.invokeAndWait(() -> f.get(1).setText("12.300"));
		press(add, "确定");
		assertTrue(answer().contains("[证券代码=600000,价格=12.300,数量=2000,"));
		// request(1) returns the whole row: plugin PFP, number 1000000001, status R, then the
		// message.
		assertEquals("PFP 1000000001 R 35=D|11=1000000001|48=600000|54=1|40=A|44=12.300|38=2000|58=sample user|453=3|"
				+ "448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|", request(1));
		rows = find(manage, JTable.class).get(0);
		assertTrue(await(() -> rows.getRowCount() == 1));
		// Column 0 shows the order number from tag 11.
		assertEquals("1000000001", rows.getValueAt(0, 0));
		assertEquals("待发送", rows.getValueAt(0, 10));
	}

	@Test
	public void b_theAnswerSendsItAndAnAcceptedCancelCancelsIt() throws Exception {
		accept(1);
		assertTrue(await(() -> "已发送".equals(rows.getValueAt(0, 10))));

		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		// Cancelling gives two messages: the order's details to confirm, then 撤单已递交！.
		press(manage, "撤销");
		assertTrue(answer().contains("[证券代码=600000,价格=12.300,数量=2000,"));
		assertEquals("撤单已递交！", answer());
		// The cancel is request 2; tag 41 points back to 1000000001 and quantity 2000 is repeated.
		assertEquals("PFP 1000000002 R 35=F|11=1000000002|41=1000000001|48=600000|54=1|38=2000|58=sample user|453=2|"
				+ "448=A123456789|452=5|448=12345|452=1|", request(2));
		accept(2);
		// Row 0 is still the order, now 已撤单 after request 2 is accepted.
		assertTrue(await(() -> "已撤单".equals(rows.getValueAt(0, 10))));
	}

	@Test
	public void c_theQueryListsTheOrderAndItsCancel() throws Exception {
		// Two rows, the order and its cancel; the cancelled order comes first.
		JTable found = query(206002903, PostFixPriceOrderQueryDlg.class, "postFixPriceOrderPanel", 2).getTable();
		assertEquals("已撤单", found.getValueAt(0, 10));
		assertEquals("1000000002", found.getValueAt(1, 0));
	}
}
