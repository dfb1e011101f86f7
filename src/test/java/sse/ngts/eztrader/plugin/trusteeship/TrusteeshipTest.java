/*
 * Runs the trusteeship screens in one logged-in session, in name order, sharing the manage dialog
 * and its table. a_ is refused for a missing bank account, then writes request 1. b_ accepts it,
 * c_ cancels it as request 2 and accepts the cancel, and d_ queries both. The expected request
 * rows differ only in the number, tag 41, tag 8503 and tag 58, with the same party entries.
 */
package sse.ngts.eztrader.plugin.trusteeship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cancel;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderAddDlg;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderManageDlg;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Trusteeship (designation) from the main window's menu: entry, the gateway's answer, a cancel, the query. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrusteeshipTest {
	/**
	 * Party entries common to the order and its cancel, including the bank account typed in a_.
	 */
	private static final String PARTIES = "|453=4|448=1001|452=12|448=A123456789|452=5|448=12345|452=1|448=B1234567890|452=28|";
	private static TrusteeshipOrderManageDlg manage;
	private static TrusteeshipOrderManagerTablePanel table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		LoginTest.startAndLogin();
	}

	@Test
	public void a_anOrderIsCheckedAndWrittenAsARequest() throws Exception {
		fire(206001501, null);
		manage = window(TrusteeshipOrderManageDlg.class);
		table = field(manage, "trusteeshipOrderPanel");
		press(field(manage, "btnAdd"));
		TrusteeshipOrderAddDlg add = window(TrusteeshipOrderAddDlg.class);
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldOrderQty", "50");
		press(field(add, "jButtonConform"));
		// Confirming without the bank account must be refused first.
		assertEquals("请输入银行间托管账户！", answer());
		type(add, "jTextFieldBankAccount", "B1234567890");
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("[证券代码=019001,托管数量=50]"));
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// Request 1 carries 8503=1, a blank 41 and the user name in 58.
		assertEquals("35=U001|11=1000000001|37= |41= |48=019001|38=50|75=" + CacheZone.getBizDate()
				+ "|8502=3|8503=1|58=sample user" + PARTIES, reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
	}

	@Test
	public void b_theGatewaysAnswerChangesItsStatus() throws Exception {
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void c_aCancelIsWrittenAndItsAnswerCancelsTheOrder() throws Exception {
		assertTrue(cancel(manage, table).contains("[编号=1000000001,"));
		// The cancel is request 2: 41 points at 1000000001, 8503 is 3 and 58 is blank.
		assertEquals("35=U001|11=1000000002|37= |41=1000000001|48=019001|38=50|75=" + CacheZone.getBizDate()
				+ "|8502=3|8503=3|58= " + PARTIES, reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void d_theQueryFindsTheOrderAndItsCancel() throws Exception {
		// Two rows: the cancelled order, then its cancel.
		AbstractModelTablePanel<?> rows = query(206001503, TrusteeshipOrderQueryDlg.class, "trusteeshipOrderPanel", 2);
		assertEquals("已撤单", cell(rows, 0, "状态"));
		// Row 1 is the cancel, whose 被撤编号 is the order's number.
		assertEquals("1000000001", cell(rows, 1, "被撤编号"));
	}
}
