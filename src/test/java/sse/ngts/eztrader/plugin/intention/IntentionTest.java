/*
 * Tests the intention screens in one logged-in session, in name order, sharing the manage dialog,
 * its table and the business date through static fields. declare fills and confirms the add dialog
 * and waits for a given row count. a_ and b_ write an intention and its cancel and feed both
 * answers, c_ writes a second intention and refuses it, and d_ queries all three requests. e_
 * pushes market declarations into the main view's panel, f_ calls the data processor directly, and
 * g_ checks the table sorter's comparator.
 */
package sse.ngts.eztrader.plugin.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answerRequest;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cancel;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.pubData;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.requestRow;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.intention.ctrl.IntentionDataProcessor;
import sse.ngts.eztrader.plugin.intention.ui.IntentionDeclarationTablePanel;
import sse.ngts.eztrader.plugin.intention.ui.IntentionOrderAddDlg;
import sse.ngts.eztrader.plugin.intention.ui.IntentionOrderManageDlg;
import sse.ngts.eztrader.plugin.intention.ui.IntentionOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Intentions from the main window: declared, answered, cancelled or refused, queried; the market's declarations panel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntentionTest {
	/**
	 * Read once after login and reused in every expected request row.
	 */
	private static String day;
	/**
	 * Set by each declare call; b_ and c_ press its buttons.
	 */
	private static IntentionOrderManageDlg manage;
	private static AbstractModelTablePanel<?> table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		LoginTest.startAndLogin();
		day = CacheZone.getBizDate();
	}

	/** 意向报价 → 新增: 300 of 019001 bought at 99.900 from PBU 12345; with refuse, first an empty code is refused. */
	static void declare(int rows, boolean refuse) throws Exception {
		// Each call opens the manage dialog again and replaces both static fields with what it
		// finds.
		fire(206002101, null);
		manage = window(IntentionOrderManageDlg.class);
		table = field(manage, "intentionOrderPanel");
		press(field(manage, "btnAdd"));
		IntentionOrderAddDlg add = window(IntentionOrderAddDlg.class);
		// With refuse, Confirm is pressed before anything is typed, so the empty code must be
		// rejected first.
		if (refuse) {
			press(field(add, "jButtonConform"));
			assertEquals("证券代码必输且长度为6位！", answer());
		}
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldQty", "300");
		type(add, "jTextFieldPrice", "99.900");
		type(add, "jTextFieldPbu", "12345");
		// Index 1 of the side combo; the written request then carries 54=1.
		select(add, "jComboBoxSide", 1);
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("[证券代码=019001,意向价格=99.900,意向数量=300]"));
		// rows is the table size expected after this call: 1 in a_, 2 in c_, because the intention
		// from a_ stays listed.
		assertTrue(await(() -> table.getTable().getRowCount() == rows));
	}

	@Test
	public void a_anIntentionIsCheckedWrittenAndAnswered() throws Exception {
		declare(1, true);
		// The new intention is request 1, numbered 1000000001, with 28=N and a blank 26.
		assertEquals("35=6|23=1000000001|28=N|26= |48=019001|54=1|44=99.900|38=300|75=" + day
				+ "|58=sample user|453=2|448=1001|452=12|448=12345|452=1|", reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
		// Status goes from 待发送 to 已发送 only after request 1 is answered.
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void b_aCancelIsWrittenAndItsAnswerCancelsTheIntention() throws Exception {
		// cancel returns the confirmation text, which names the number of the intention being
		// cancelled.
		assertTrue(cancel(manage, table).contains("[编号=1000000001,"));
		// The cancel is request 2: it repeats the intention's fields, gets the next number
		// 1000000002, puts 28=C where the new one had 28=N, and points back to 1000000001 in tag
		// 26.
		assertEquals("35=6|23=1000000002|28=C|26=1000000001|48=019001|54=1|44=99.900|38=300|75=" + day
				+ "|58=sample user|453=2|448=1001|452=12|448=12345|452=1|", reqText(2));
		accept(2);
		// Row 0 is still the original intention; the accepted cancel turns it into 已撤单.
		assertTrue(await(() -> "已撤单".equals(cell(table, 0, "状态"))));
	}

	/** An intention the gateway refuses shows the error code and cannot be cancelled. */
	@Test
	public void c_aRefusedIntentionCannotBeCancelled() throws Exception {
		// This declaration writes request 3, since a_ and b_ wrote requests 1 and 2.
		declare(2, false);
		// Answers request 3 with status E and error code E001 instead of accepting it.
		answerRequest(3, "E", "E001");
		// Row 0 is expected to hold the refused intention, above the cancelled one from a_.
		assertTrue(await(() -> "前台废单".equals(cell(table, 0, "状态"))));
		// String.valueOf and trim compare only the code text, whatever the cell's type or padding.
		assertEquals("E001", String.valueOf(cell(table, 0, "错误代码")).trim());
		// Selecting row 0 on the event thread makes the cancel button act on the refused
		// intention.
		SwingUtilities.invokeAndWait(() -> table.getTable().setRowSelectionInterval(0, 0));
		press(field(manage, "btnCancel"));
		assertEquals("前台废单单据, 不能撤单！", answer());
	}

	@Test
	public void d_theQueryFindsBothIntentionsAndTheCancel() throws Exception {
		// Three rows: the two intentions and the cancel request.
		query(206002102, IntentionOrderQueryDlg.class, "intentionOrderPanel", 3);
	}

	/** The market's declarations (public data 31) show in the main view's intention panel until withdrawn (279=2). */
	@Test
	public void e_theDeclarationsPanelShowsTheMarketsIntentions() throws Exception {
		// %d fills tag 279: 0 for the declaration, 2 for its withdrawal.
		String row = "35=W|279=%d|280=I0001|1180=FII|48=019001|55=19附息国债01|269=1|270=100.2|271=300|75=" + day + "|60=" + day
				+ "-10:05:00.000|58=意向备注|453=2|448=1002|452=12|448=54321|452=1|";
		// The same row is sent twice with sequence numbers 1 and 2 and only 279 changed.
		pubData("31", 1, String.format(row, 0));
		// The first intention declaration panel found under the main frame.
		IntentionDeclarationTablePanel panel = find(UIManager.getInstance().getFrame(), IntentionDeclarationTablePanel.class).get(0);
		assertTrue(await(() -> panel.getTable().getRowCount() == 1));
		// Four cells joined so one assertion checks quoter, unit, side and quantity; 54321 and 300
		// come from the row above, and 269=1 shows as 卖.
		assertEquals("对手证券 54321 卖 300", cell(panel, 0, "报价方") + " " + cell(panel, 0, "交易单元") + " " + cell(panel, 0, "买卖") + " "
				+ cell(panel, 0, "意向数量"));
		pubData("31", 2, String.format(row, 2));
		// The withdrawal with 279=2 removes the row instead of adding a second one.
		assertTrue(await(() -> panel.getTable().getRowCount() == 0));
	}

	/** A new intention met first in the request stream (another session's) shows as one row. */
	@Test
	public void f_aNewIntentionFromTheRequestStreamShowsOnce() throws Throwable {
		// Earlier tests have already filled the table, so the check is relative to this count.
		int rows = table.getTable().getRowCount();
		// The processor gets a request row for 1000000009 with status R directly, without going
		// through the dialog.
		new IntentionDataProcessor().processRequest(requestRow("FII", "1000000009", "35=6|23=1000000009|28=N|26= |48=019001|54=1|"
				+ "44=99.900|38=300|75=" + day + "|58=sample user|453=2|448=1001|452=12|448=12345|452=1|", "R"));
		// An empty invokeAndWait returns only after event-thread work queued before it, so any
		// table update is done; the count is then read once, which shows exactly one row was
		// added.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(rows + 1, table.getTable().getRowCount());
	}

	/** Sorting a column compares two blank cells as equal, as a sort's contract asks. */
	@Test
	@SuppressWarnings("unchecked")
	public void g_twoBlankCellsSortAsEqual() throws Exception {
		// Comparator that the table's row sorter uses for column 0.
		Comparator<?> sort = ((TableRowSorter<?>) table.getTable().getRowSorter()).getComparator(0);
		// A blank string and null must compare as 0.
		assertEquals(0, ((Comparator<Object>) sort).compare(" ", null));
	}
}
