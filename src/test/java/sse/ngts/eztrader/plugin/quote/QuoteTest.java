/*
 * Walks the quote screens through one logged-in session, in name order, sharing the manage dialog,
 * its table and the business date. a_ writes and accepts a two-sided quote, b_ feeds a partial
 * trade, c_ cancels it, and d_ queries it both without and with a status filter. e_ pushes two
 * market quotes that merge into one main-view row, then queries them. f_ double-clicks that row's
 * buy price, writes the match as request 3 and queries it.
 */
package sse.ngts.eztrader.plugin.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cancel;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.execReport;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.pubData;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.quote.ui.MarketBidQuoteTablePanel;
import sse.ngts.eztrader.plugin.quote.ui.MarketQuoteQueryDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteMatchDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteMatchQueryDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderAddDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderManageDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** Quotes from the main window: entry, the gateway's answer, a trade, a cancel, the queries, market quotes and a match. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuoteTest {
	private static String day;
	private static QuoteOrderManageDlg manage;
	/**
	 * Manage dialog's table, read by b_ and c_ after a_ sets it.
	 */
	private static AbstractModelTablePanel<?> table;

	@BeforeClass
	public static void startAndLogin() throws Exception {
		LoginTest.startAndLogin();
		day = CacheZone.getBizDate();
	}

	@Test
	public void a_aQuoteIsCheckedWrittenAndAnswered() throws Exception {
		fire(206001301, null);
		manage = window(QuoteOrderManageDlg.class);
		table = field(manage, "quoteOrderPanel");
		press(field(manage, "btnAdd"));
		QuoteOrderAddDlg add = window(QuoteOrderAddDlg.class);
		// Confirming the empty dialog must be refused for the missing code before anything is
		// typed.
		press(field(add, "jButtonConform"));
		assertEquals("证券代码必输且长度为6位！", answer());
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldBuyQty", "1000");
		type(add, "jTextFieldBuyPrice", "100.500");
		type(add, "jTextFieldSellQty", "2000");
		type(add, "jTextFieldSellPrice", "101.500");
		press(field(add, "jButtonConform"));
		assertTrue(answer().contains("[证券代码=019001,买入价=100.500,买入量=1000,卖出价=101.500,卖出量=2000]"));
		assertTrue(await(() -> table.getTable().getRowCount() == 1));
		// Request 1 carries the buy side in 44 and 38 and the sell side in 640 and 192, with 54=0
		// and blank counterparty entries.
		assertEquals("35=S|117=1000000001|8509= |1138=0.0|54=0|44=100.500|38=1000|640=101.500|192=2000|1091=0|529=0|48=019001|75=" + day
				+ "|58=sample user|453=5|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448= |452=37|448= |452=17|", reqText(1));
		assertEquals("待发送", cell(table, 0, "状态"));
		accept(1);
		assertTrue(await(() -> "已发送".equals(cell(table, 0, "状态"))));
	}

	/** A trade on the buy side (execution report, OrdType B) leaves 400 of 1000: partly traded. */
	@Test
	public void b_aTradeLeavesPartOfTheQuote() throws Exception {
		// Trade on the buy side with 32=600 of the 1000 bought and 151=400 left.
		execReport("35", 1, "35=8|11=1000000001|37=000001|17=1|1180=FDP|39=1|40=B|48=019001|54=1|31=100.5|32=600|151=400|42=" + day
				+ "-10:00:00.000|60=" + day + "-10:00:00.000|453=2|448=A123456789|452=5|448=12345|452=1|");
		assertTrue(await(() -> "部分成交".equals(cell(table, 0, "状态"))));
		// Buy remaining is 1000 − 600 = 400, while the sell side keeps its full 2000.
		assertEquals("400 2000", cell(table, 0, "买剩余量") + " " + cell(table, 0, "卖剩余量"));
	}

	@Test
	public void c_aCancelIsWrittenAndItsAnswerCancelsTheQuote() throws Exception {
		assertTrue(cancel(manage, table).contains("[编号=1000000001,"));
		// The cancel is request 2; tag 41 points at the quote, and 38 and 192 repeat the original
		// 1000 and 2000, not the 400 left.
		assertEquals("35=Z|117=1000000002|41=1000000001|48=019001|54=0|38=1000|192=2000|75=" + day
				+ "|58= |453=2|448=1001|452=12|448=12345|452=1|", reqText(2));
		accept(2);
		assertTrue(await(() -> "已撤单".equals(cell(table, 0, "状态"))));
	}

	/** 本方确定报价查询: the quote and its cancel, or by status the cancelled quote. */
	@Test
	public void d_theQueryFindsTheQuoteAndItsCancel() throws Exception {
		fire(206001308, null);
		QuoteOrderQueryDlg query = window(QuoteOrderQueryDlg.class);
		AbstractModelTablePanel<?> rows = field(query, "quoteOrderPanel");
		press(field(field(query, "queryPanel"), "btnOK"));
		// Without a filter both rows come back: the quote and its cancel.
		assertTrue(await(() -> rows.getTable().getRowCount() == 2));
		JComboBox<?> status = find(query, JComboBox.class).get(0);
		// Filtering on CANCELED leaves only the quote itself.
		SwingUtilities.invokeAndWait(() -> status.setSelectedItem(OrderStatus.CANCELED));
		press(field(field(query, "queryPanel"), "btnOK"));
		assertTrue(await(() -> rows.getTable().getRowCount() == 1));
		assertEquals("1000000001", cell(rows, 0, "编号"));
		// Disposed on the event thread, so this dialog is not left open for the later tests.
		SwingUtilities.invokeAndWait(query::dispose);
	}

	/** The gateway's market quotes (public data 32) make one row of the main view's quote panel, and two in their query. */
	@Test
	public void e_marketQuotesShowInTheMainViewAndTheQuery() throws Exception {
		// Prefix shared by both market quotes: same security, date and counterparty parties.
		String quote = "35=W|279=0|1180=FDP|48=019001|55=19附息国债01|75=" + day + "|60=" + day + "-10:00:00.000|453=2|448=1002|452=12|448=54321|452=1|";
		// One buy quote (269=0, Q0001) and one sell quote (269=1, Q0002) for the same security.
		pubData("32", 1, quote + "280=Q0001|269=0|270=100.1|271=500|236=3.2|882=101.2|159=1.1|58=买方|");
		pubData("32", 2, quote + "280=Q0002|269=1|270=100.9|271=700|236=3.1|882=102|159=1.1|58=卖方|");
		MarketBidQuoteTablePanel panel = find(UIManager.getInstance().getFrame(), MarketBidQuoteTablePanel.class).get(0);
		// Waits until the sell price is filled too, since the row can appear after the first
		// quote, before the second is merged in.
		assertTrue(await(() -> panel.getTable().getRowCount() == 1 && cell(panel, 0, "卖出价") != null));
		// Prices show with three decimals, so 100.1 reads 100.100 and 100.9 reads 100.900.
		assertEquals("对手证券 100.100 100.900", cell(panel, 0, "报价买方") + " " + cell(panel, 0, "买入价") + " " + cell(panel, 0, "卖出价"));

		// The query lists the two quotes as separate rows.
		query(206001312, MarketQuoteQueryDlg.class, "quoteOrderPanel", 2);
	}

	/** A double click on the market's buy price opens 成交确认: an empty PBU is refused, then the sale is written and answered. */
	@Test
	public void f_aMatchOnAMarketQuoteIsWrittenAndQueried() throws Exception {
		JTable market = find(UIManager.getInstance().getFrame(), MarketBidQuoteTablePanel.class).get(0).getTable();
		// Queued with invokeLater, so the test thread goes on to look for the dialog without
		// waiting for the click to be handled.
		SwingUtilities.invokeLater(() -> {
			// Column 4 of row 0 is clicked one pixel inside its rectangle, with a click count of
			// 2.
			Rectangle r = market.getCellRect(0, 4, true);
			market.setRowSelectionInterval(0, 0);
			market.dispatchEvent(new MouseEvent(market, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
		});
		QuoteMatchDlg match = window(QuoteMatchDlg.class);
		// Confirming with an empty PBU must be refused first.
		press(field(match, "jButtonConform"));
		assertEquals("交易单元必输且长度为5位！", answer());
		type(match, "jTextFieldPbu", "12345");
		type(match, "jTextFieldAccount", "A123456789");
		type(match, "jTextFieldQty", "100");
		press(field(match, "jButtonConform"));
		// One confirmation question, then the submitted message.
		assertEquals("确认要成交？", answer());
		assertEquals("成交确认已递交！", answer());
		// Request 3 sells (54=2) at the market buy price 100.100, refers to quote Q0001 in 8509,
		// and names counterparty 1002 and unit 54321.
		assertEquals("35=D|11=1000000003|48=019001|54=2|44=100.100|38=100|75=" + day + "|8509=Q0001|664= |581=0|81=N|58=sample user"
				+ "|453=6|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448= |452=39|", reqText(3));
		accept(3);

		fire(206001310, null);
		QuoteMatchQueryDlg query = window(QuoteMatchQueryDlg.class);
		AbstractModelTablePanel<?> rows = field(query, "quoteOrderPanel");
		JButton ok = field(field(query, "queryPanel"), "btnOK");
		// Each poll presses OK again, so the query runs repeatedly until the match shows as 已发送.
		assertTrue(await(() -> {
			SwingUtilities.invokeAndWait(ok::doClick);
			return rows.getTable().getRowCount() == 1 && "已发送".equals(cell(rows, 0, "状态"));
		}));
		SwingUtilities.invokeAndWait(query::dispose);
	}
}
