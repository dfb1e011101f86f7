package sse.ngts.eztrader.plugin.quote;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.dialog;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.gateway;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reply;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.request;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.rows;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Status;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJBDCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.ui.MarketBidQuoteTablePanel;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/** The quote plugin's jobs from the BTP main window, answered as the gateway. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuoteJobsTest {
	static String date;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start();
		assertEquals(UserContext.Status.LOGIN_OK, LoginTest.login());
		date = CacheZone.getBizDate();
	}

	/** 确定报价 → 新增: an empty code is refused; a two-sided quote is written as request 1 and shown; the answer marks it sent. */
	@Test
	public void a_addAQuote() throws Throwable {
		fire(206001301, null);
		JDialog manage = dialog("确定报价");
		press(manage, "新增");
		JDialog add = dialog("新增报价");
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", reply(0));
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldBuyQty", "1000");
		type(add, "jTextFieldBuyPrice", "100.500");
		type(add, "jTextFieldSellQty", "2000");
		type(add, "jTextFieldSellPrice", "101.500");
		press(add, "确定");
		reply(0);
		assertEquals("FDP R 35=S|117=1000000001|8509= |1138=0.0|54=0|44=100.500|38=1000|640=101.500|192=2000|1091=0|529=0|48=019001|75="
				+ date + "|58=sample user|453=5|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448= |452=37|448= |452=17|", request(1));
		await(() -> rows(manage) == 1);
		assertEquals("待发送", cell(manage, 0, "StatusDesc"));
		answer(1, "O", " ");
		await(() -> "已发送".equals(cell(manage, 0, "StatusDesc")));
	}

	/** A trade on the quote's buy side (execution report 35, OrdType B) leaves 400 of 1000: partly traded. */
	@Test
	public void b_aTradeOnTheQuote() throws Throwable {
		JDialog manage = dialog("确定报价");
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values ('35', 1, 1, '35=8|11=1000000001"
				+ "|37=000001|17=1|1180=FDP|39=1|40=B|48=019001|54=1|31=100.5|32=600|151=400|42=" + date + "-10:00:00.000|60=" + date
				+ "-10:00:00.000|453=2|448=A123456789|452=5|448=12345|452=1|', '" + date + "-10:00:00.000')");
		await(() -> "部分成交".equals(cell(manage, 0, "StatusDesc")));
		assertEquals("400 2000", cell(manage, 0, "BuyLeaveQty") + " " + cell(manage, 0, "SellLeaveQty"));
	}

	/** 撤销 the selected quote: request 2 cancels request 1; the gateway's acceptance marks the quote cancelled. */
	@Test
	public void c_cancelTheQuote() throws Throwable {
		JDialog manage = dialog("确定报价");
		select(manage, 0);
		press(manage, "撤销");
		reply(0);
		assertEquals("撤单已递交！", reply(0));
		assertEquals("FDP R 35=Z|117=1000000002|41=1000000001|48=019001|54=0|38=1000|192=2000|75=" + date
				+ "|58= |453=2|448=1001|452=12|448=12345|452=1|", request(2));
		answer(2, "O", " ");
		await(() -> "已撤单".equals(cell(manage, 0, "StatusDesc")));
	}

	/** 本方确定报价查询 lists the quote and its cancel, or by status the cancelled quote only. */
	@Test
	public void d_queryOwnQuotes() throws Throwable {
		fire(206001308, null);
		JDialog query = dialog("本方确定报价查询");
		press(query, "查询");
		await(() -> rows(query) == 2);
		SwingUtilities.invokeAndWait(() -> QueryDlgTest.find(query, JComboBox.class).get(0).setSelectedItem(Status.OrderStatus.CANCELED));
		press(query, "查询");
		await(() -> rows(query) == 1);
		assertEquals("1000000001", cell(query, 0, "Reff"));
		SwingUtilities.invokeAndWait(query::dispose);
	}

	/** The gateway's market quotes (public data 32) fill the main view's quote panel, and its query. */
	@Test
	public void e_marketQuotes() throws Throwable {
		gateway("insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values ('32', 1, '1', "
				+ "'35=W|279=0|280=Q0001|1180=FDP|48=019001|55=19附息国债01|269=0|270=100.1|271=500|236=3.2|882=101.2|159=1.1|75=" + date
				+ "|60=" + date + "-10:00:00.000|58=买方备注|453=2|448=1002|452=12|448=54321|452=1|', '" + date + "-10:00:00.000'), "
				+ "('32', 2, '1', '35=W|279=0|280=Q0002|1180=FDP|48=019001|55=19附息国债01|269=1|270=100.9|271=700|236=3.1|882=102|159=1.1|75=" + date
				+ "|60=" + date + "-10:00:01.000|58=卖方备注|453=2|448=1002|452=12|448=54321|452=1|', '" + date + "-10:00:01.000')");
		MarketBidQuoteTablePanel panel = QueryDlgTest.find(UIManager.getInstance().getFrame(), MarketBidQuoteTablePanel.class).get(0);
		await(() -> rows(panel) == 1 && cell(panel, 0, "SellPrice") != null);
		assertEquals("100.100 对手证券 100.900", cell(panel, 0, "BuyPrice") + " " + cell(panel, 0, "BuyDealer") + " " + cell(panel, 0, "SellPrice"));

		fire(206001312, null);
		JDialog query = dialog("市场确定报价查询");
		press(query, "查询");
		await(() -> rows(query) == 2);
		SwingUtilities.invokeAndWait(query::dispose);
	}

	/** A double click on the market buy quote opens 成交确认; an empty PBU is refused; the sale is written as request 3. */
	@Test
	public void f_matchAMarketQuote() throws Throwable {
		JTable table = QueryDlgTest.find(UIManager.getInstance().getFrame(), MarketBidQuoteTablePanel.class).get(0).getTable();
		SwingUtilities.invokeLater(() -> {
			Rectangle r = table.getCellRect(0, 4, true);
			table.setRowSelectionInterval(0, 0);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false, MouseEvent.BUTTON1));
		});
		JDialog match = dialog("成交确认");
		press(match, "确定");
		assertEquals("交易单元必输且长度为5位！", reply(0));
		type(match, "jTextFieldPbu", "12345");
		type(match, "jTextFieldAccount", "A123456789");
		type(match, "jTextFieldQty", "100");
		press(match, "确定");
		reply(0);
		assertEquals("成交确认已递交！", reply(0));
		assertEquals("FDP R 35=D|11=1000000003|48=019001|54=2|44=100.100|38=100|75=" + date + "|8509=Q0001|664= |581=0|81=N|58=sample user"
				+ "|453=6|448=1001|452=12|448=12345|452=1|448=A123456789|452=5|448=1002|452=37|448=54321|452=17|448= |452=39|", request(3));
		answer(3, "O", " ");
		await(() -> EzTraderJBDCQuoteDAOMgr.getNewOrderTradeDAO().query("1000000003", "12345").getStatus() == 2);
	}

	/** 成交确认查询 shows the match with the gateway's answer. */
	@Test
	public void g_queryMatches() throws Throwable {
		fire(206001310, null);
		JDialog query = dialog("成交确认查询");
		press(query, "查询");
		await(() -> rows(query) == 1);
		assertEquals("已发送", cell(query, 0, "StatusDesc"));
		SwingUtilities.invokeAndWait(query::dispose);
	}
}
