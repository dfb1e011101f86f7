/*
 * Drives counterparty quotes from the main window's menu, and the tests run in name order sharing
 * the manage dialog, its table and the request numbering. An order is refused until it has a
 * counterparty PBU, then written as request 1 and accepted. Its cancel is written as request 2 and
 * accepted, and the query finds that cancel by reff prefix, status and order type. Last, an
 * intention's event opens the add dialog already filled in, and it is written as request 3.
 */
package sse.ngts.eztrader.plugin.counterparty;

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
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.component.QueryCommonPanel;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderAddDlg;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderManageDlg;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderQueryDlg;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderQueryTablePanel;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/**
 * Counterparty quotes from the main window's menu: entry, the gateway's answer, a cancel, the query
 * by reff, status and order type; and the match dialog an intention opens (206002107).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CounterpartyTest {
	/**
	 * Opened in test a and used by tests b and c; test d opens its own query dialog.
	 */
	private static CounterpartyOrderManageDlg manage;
	private static CounterpartyOrderManagerTablePanel table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		// Logs in with the default settings, not the ATP file the block trade tests use.
		LoginTest.startAndLogin();
	}

	@Test
	public void a_anOrderIsCheckedAndWrittenAsARequest() throws Exception {
		fire(206002001, null);
		manage = window(CounterpartyOrderManageDlg.class);
		table = field(manage, "counterpartyOrderPanel");
		press(field(manage, "btnAdd"));
		CounterpartyOrderAddDlg add = window(CounterpartyOrderAddDlg.class);
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldOrderQty", "200");
		type(add, "jTextFieldPrice", "101.250");
		type(add, "jTextFieldConfirmID", "456");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		select(add, "jComboBoxSide", 2);
		press(field(add, "jButtonConform"));
		// Every other field is filled, so confirm is refused with "counterparty PBU required and 5
		// digits long".
		assertEquals("对手方交易单元必输且长度为5位！", answer());
		type(add, "jTextFieldooPPbu", "54321");
		press(field(add, "jButtonConform"));
		// The confirmation text repeats the security, the price as 101.250, the quantity and the
		// agreement number.
		assertTrue(answer().contains("[证券代码=019001,价格=101.250,数量=200,约定号=456]"));
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// The business date from the cache goes into 75. 453=6 counts the six party pairs, the
		// last of them empty under role 39.
		assertEquals("35=D|11=1000000001|48=019001|54=2|44=101.250|38=200|75=" + CacheZone.getBizDate()
				+ "|8509= |664=456|581=0|81=N|58=sample user|453=6|448=1001|452=12|448=12345|452=1|"
				+ "448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448= |452=39|", reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
	}

	@Test
	public void b_theGatewaysAnswerChangesItsStatus() throws Exception {
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void c_aCancelIsWrittenAndItsAnswerCancelsTheOrder() throws Exception {
		// The cancel's confirmation names order 1000000001, the row cancelled.
		assertTrue(cancel(manage, table).contains("[编号=1000000001,"));
		// The cancel request repeats the order's quantity of 200 and sends 58 empty.
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=2|38=200|75=" + CacheZone.getBizDate()
				+ "|58= |453=2|448=1001|452=12|448=12345|452=1|", reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(table, 0, "状态"))));
	}

	@Test
	public void d_theQueryFindsTheCancelByItsFilters() throws Exception {
		fire(206002003, null);
		CounterpartyOrderQueryDlg query = window(CounterpartyOrderQueryDlg.class);
		QueryCommonPanel filters = field(query, "queryPanel");
		// "100" is a prefix both of the order 1000000001 and of its cancel 1000000002, so reff
		// alone keeps both.
		type(filters, "jTextFieldPreff", "100");
		// The combo boxes are set on the event thread. Status SENDED and type CANCEL narrow the
		// two rows to the accepted cancel.
		SwingUtilities.invokeAndWait(() -> {
			filters.getComboBoxStatus().setSelectedItem(OrderStatus.SENDED);
			filters.getjComboBoxOrderType().setSelectedItem(OrderTypeEnum.CANCEL);
		});
		press(field(filters, "btnOK"));
		CounterpartyOrderQueryTablePanel rows = field(query, "counterpartyOrderPanel");
		assertTrue(await(() -> rows.getTable().getRowCount() == 1));
		assertEquals("1000000001", cell(rows, 0, "被撤编号"));
		// Closes the query dialog on the event thread so it is not left open for test e.
		SwingUtilities.invokeAndWait(query::dispose);
	}

	/** An intention's 转指定对手方报价 fires 206002107 with its fields: the add dialog answers it from the other side. */
	@Test
	public void e_theMatchDialogAnswersAnIntention() throws Exception {
		Map<String, Object> intention = new HashMap<String, Object>();
		intention.put("pbu", "54321");
		intention.put("security", "019001");
		intention.put("price", new BigDecimal("99.800"));
		intention.put("qty", 500L);
		// The intention's side is '2'. The request below is written with 54=1, the other side.
		intention.put("side", '2');
		fire(206002107, intention);
		CounterpartyOrderAddDlg add = window(CounterpartyOrderAddDlg.class);
		// The add dialog opened by the event is already filled with the intention's PBU as
		// counterparty.
		assertEquals("54321", ((JTextField) field(add, "jTextFieldooPPbu")).getText());
		type(add, "jTextFieldConfirmID", "789");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("[证券代码=019001,价格=99.800,数量=500,约定号=789]"));
		assertTrue(await(() -> reqText(3) != null));
		// Request 3 gets the next number, 1000000003, after the order and the cancel, with the
		// intention's security, price and quantity.
		assertTrue(reqText(3).startsWith("35=D|11=1000000003|48=019001|54=1|44=99.800|38=500|"));
	}
}
