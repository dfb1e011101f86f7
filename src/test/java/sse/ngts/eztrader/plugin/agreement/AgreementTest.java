/*
 * Drives agreement trading end to end from the logged-in main window. The test methods run in name
 * order because each one depends on the state the previous one left. An order is entered in the
 * add dialog and its request text is read back from the request table. Gateway answers are
 * simulated with the LoginTest helpers, and the manage table's status column is checked after each
 * step. The test ends with the query dialog listing the order and its cancel.
 */
package sse.ngts.eztrader.plugin.agreement;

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
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderAddDlg;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderManageDlg;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderQueryDlg;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Agreement trading from the main window's menu: entry, the gateway's answer, a cancel, the query. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgreementTest {
	/**
	 * Set in the first test and reused by the later ones, so those tests cannot run on their own.
	 */
	private static AgreementOrderManageDlg manage;
	private static AgreementOrderManagerTablePanel table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		// Starts the application and logs in once for the whole class.
		LoginTest.startAndLogin();
	}

	@Test
	public void a_anOrderIsCheckedAndWrittenAsARequest() throws Exception {
		fire(206001601, null);
		manage = window(AgreementOrderManageDlg.class);
		table = field(manage, "agreemntOrderPanel");
		press(field(manage, "btnAdd"));
		AgreementOrderAddDlg add = window(AgreementOrderAddDlg.class);
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldOrderQty", "100");
		type(add, "jTextFieldPrice", "99.500");
		type(add, "jTextFieldSupAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		select(add, "jComboBoxSide", 1);
		// This first press lacks 约定号 and must be refused with that message before any request is
		// written.
		press(field(add, "jButtonConform"));
		assertEquals("请输入约定号！", answer());
		type(add, "jTextFieldConfirmID", "123");
		press(field(add, "jButtonConform"));
		// The confirmation repeats the security, price and quantity exactly as typed.
		assertTrue(answer().contains("[证券代码=019001,价格=99.500,数量=100]"));
		// The table is polled because the new row appears asynchronously.
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// The first request gets order number 1000000001, and 75 carries the business date from
		// the cache. The party group lists six entries, three of them blank.
		assertEquals("35=D|11=1000000001|48=019001|54=1|44=99.500|38=100|75=" + CacheZone.getBizDate()
				+ "|8509= |664=123|581=2|81=N|58=sample user|453=6|448=1001|452=12|448=12345|452=1|"
				+ "448=A123456789|452=5|448= |452=37|448= |452=17|448= |452=39|", reqText(1));
		// Until the gateway answers, the order stays 待发送.
		assertEquals("待发送", cell(table, 0, "状态"));
	}

	@Test
	public void b_theGatewaysAnswerChangesItsStatus() throws Exception {
		// Answers request 1. The status then changes asynchronously, so it is awaited.
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void c_aCancelIsWrittenAndItsAnswerCancelsTheOrder() throws Exception {
		// The cancel gets the next number, 1000000002, and points back to the order through 41.
		// Its party group has only two entries.
		assertTrue(cancel(manage, table).contains("[编号=1000000001,"));
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=1|38=100|75=" + CacheZone.getBizDate()
				+ "|58= |453=2|448=1001|452=12|448=12345|452=1|", reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void d_theQueryFindsTheOrderAndItsCancel() throws Exception {
		// Expects two rows: the cancelled order, and its cancel, which shows the cancelled number
		// in 被撤编号.
		AbstractModelTablePanel<?> rows = query(206001603, AgreementOrderQueryDlg.class, "agreementOrderPanel", 2);
		assertEquals("已撤单", cell(rows, 0, "状态"));
		assertEquals("1000000001", cell(rows, 1, "被撤编号"));
	}
}
