/*
 * End-to-end UI tests for intention orders, run against a client logged in once with the ATP
 * configuration. The tests run in name order and build on each other. Test a adds the intention
 * and stores the manage dialog and its table in static fields; b answers and cancels that same
 * row; d expects both the add and the cancel in the query result. The window, button, message and
 * request helpers are imported statically from LoginTest.
 */
package sse.ngts.eztrader.plugin.blockintention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.pubData;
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

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.ui.IntentionOrderAddDlg;
import sse.ngts.eztrader.plugin.blockintention.ui.IntentionOrderManageDlg;
import sse.ngts.eztrader.plugin.blockintention.ui.IntentionOrderQueryDlg;
import sse.ngts.eztrader.plugin.blockintention.ui.MarketIntentionTablePanel;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/**
 * 大宗意向报价 from the ATP main window: an intention added, answered and cancelled through the
 * manage dialog, the market intentions of the public data in the main view, and the query.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntentionJobTest {
	/**
	 * These are static because JUnit creates a new test instance for each method; a sets them and
	 * b reads them.
	 */
	static IntentionOrderManageDlg manage;
	static JTable rows;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
	}

	@Test
	public void a_anEmptyFieldIsRefusedAndAnIntentionAddedWritesItsRequestRow() throws Exception {
		// Fires the event that opens the manage dialog, then waits for that dialog to appear.
		fire(206002101, null);
		manage = window(IntentionOrderManageDlg.class);
		press(manage, "新增");
		IntentionOrderAddDlg add = window(IntentionOrderAddDlg.class);
		// Text components of the add dialog in their found order. Indexes 0 to 5 are filled below,
		// and index 0 is the security code.
		List<JTextComponent> f = find(add, JTextComponent.class);
		assertTrue("laid out, though empty", f.get(0).isValid());
		// With every field empty, the first refusal must be the security code message.
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", answer());

		// Fields are set on the event thread. The values go, in order, to the code, quantity,
		// price and three party fields, and side index 1 becomes 54=1 in the request.
		SwingUtilities.invokeAndWait(() -> {
			String[] values = { "600000", "1000", "10.500", "A123456789", "12345", "00001" };
			for (int i = 0; i < values.length; i++) {
				f.get(i).setText(values[i]);
			}
			find(add, JComboBox.class).get(0).setSelectedIndex(1);
		});
		// Invalidates the filled code field so the next press happens while the layout is marked
		// invalid.
		SwingUtilities.invokeAndWait(f.get(0)::invalidate);
		assertFalse("to be laid out again, though filled", f.get(0).isValid());
		press(add, "确定");
		// The confirmation must carry the code, price and quantity, with the price keeping its
		// three decimal places.
		assertTrue(answer().contains("[证券代码=600000,价格=10.500,数量=1000]"));
		// Request 1 must match exactly; its 23 field holds the id that the table row shows in
		// column 0.
		assertEquals("BII 1000000001 R 35=6|23=1000000001|28=N|26= |48=600000|54=1|44=10.500|38=1000|58=sample user|453=4|"
				+ "448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|448= |452=4|", request(1));
		rows = find(manage, JTable.class).get(0);
		assertTrue(await(() -> rows.getRowCount() == 1));
		assertEquals("1000000001", rows.getValueAt(0, 0));
		// Column 8 holds the status, which stays 待发送 until the request is answered.
		assertEquals("待发送", rows.getValueAt(0, 8));
	}

	@Test
	public void b_theAnswerSendsItAndAnAcceptedCancelCancelsIt() throws Exception {
		// Answering request 1 moves the row to 已发送.
		accept(1);
		assertTrue(await(() -> "已发送".equals(rows.getValueAt(0, 8))));

		// The row must be selected on the event thread before cancel can act on it.
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		press(manage, "撤销");
		assertTrue(answer().contains("编号=1000000001"));
		// The first answer is the confirmation naming the id; the second reports that the cancel
		// was submitted.
		assertEquals("撤单已递交！", answer());
		// The cancel is marked 28=C and points at the original id through 26.
		assertTrue(request(2).startsWith("BII 1000000002 R 35=6|23=1000000002|28=C|26=1000000001|48=600000|"));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(rows.getValueAt(0, 8))));

		// The row is still selected, so the second cancel must be refused with the cancelled-order
		// message.
		press(manage, "撤销");
		assertEquals("已撤单单据, 不能撤单！", answer());
	}

	@Test
	public void c_theMarketIntentionsOfThePublicDataShowInTheMainView() throws Exception {
		// Looks up the table inside the main frame's market intention panel, not a dialog.
		JTable market = find(find(UIManager.getInstance().getFrame(), MarketIntentionTablePanel.class).get(0), JTable.class).get(0);
		pubData("31", 1, "35=6|23=2000000001|28=N|26= |48=600000|54=2|44=10.800|38=5000|58=block sale|453=1|448=54321|452=1|");
		assertTrue(await(() -> market.getRowCount() == 1));
		assertEquals("2000000001", market.getValueAt(0, 1));
		// Side 54=2 in the public data shows as 卖 in column 6.
		assertEquals("卖", market.getValueAt(0, 6));

		// A cancel record whose 26 field names 2000000001 removes that row from the view.
		pubData("31", 2, "35=6|23=2000000002|28=C|26=2000000001|48=600000|54=2|44=10.800|38=5000|58= |453=1|448=54321|452=1|");
		assertTrue(await(() -> market.getRowCount() == 0));
	}

	@Test
	public void d_theQueryListsTheIntentionAndItsCancel() throws Exception {
		JTable found = query(206002102, IntentionOrderQueryDlg.class, "intentionOrderPanel", 2).getTable();
		// Row 0 is the intention cancelled in b, and row 1 is its cancel request, 1000000002.
		assertEquals("已撤单", found.getValueAt(0, 8));
		assertEquals("1000000002", found.getValueAt(1, 0));
	}
}
