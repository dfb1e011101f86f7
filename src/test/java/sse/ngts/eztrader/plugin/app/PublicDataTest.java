/*
 * Tests BTP public data shown in the main window by writing rows into the database the way the
 * gateway would, then waiting for the views to update. Methods run in name order and share one
 * login and the business date read at that login. News stored before login is counted and later
 * deleted by another row. Price and trade rows fill the market tables, and the chart is drawn for
 * one security. An execution report fills the trade tables and the trade query. Finally, the
 * position query's request row is answered directly in the database, first with a report and then
 * with a refusal.
 */
package sse.ngts.eztrader.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.execReport;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.pubData;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.jstockchart.dataset.TimeseriesDataset;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.market.ui.ChartDlg;
import sse.ngts.eztrader.plugin.market.ui.MarketPriceTablePanel;
import sse.ngts.eztrader.plugin.market.ui.MarketTradeDetailTablePanel;
import sse.ngts.eztrader.plugin.market.ui.StockChartPanel;
import sse.ngts.eztrader.plugin.news.ui.NewsOrderQueryDlg;
import sse.ngts.eztrader.plugin.position.ui.PositionQueryDlg;
import sse.ngts.eztrader.plugin.trade.ui.TradeQueryDlg;
import sse.ngts.eztrader.plugin.trade.ui.TradeStatTablePanel;
import sse.ngts.eztrader.plugin.trade.ui.TradeTablePanel;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

/**
 * BTP public data in the main view: market prices and trades, the chart, own trades, news and
 * the position query, on rows written as the gateway would into the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PublicDataTest {
	/**
	 * The business date read after login. It dates the price, trade and report rows so they fall
	 * on the current day.
	 */
	static String day;

	@BeforeClass
	public static void loginWithANewsItem() throws Exception {
		LoginTest.start();
		// The news row is written before login, because the first test expects it to have been
		// counted at login.
		pubData("30", 1, "35=B|279=0|1472=7|148=休市通知|1473=1|42=20261212-10:00:00|33=1|8545=1|58=元旦休市|");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
		day = CacheZone.getBizDate();
	}

	static Container frame() {
		return UIManager.getInstance().getFrame();
	}

	/** A stored news item lights the status bar at login; the news query lists it until the gateway deletes it. */
	@Test
	public void a_newsCountedAtLoginListedAndDeleted() throws Exception {
		// The count and the running icon timer show that the news reached the status bar.
		assertEquals(1, CacheZone.getNewsCount());
		assertTrue(StatusBarPanel.newsIconTimer.isRunning());
		fire(206002303, null);
		JTable table = find(window(NewsOrderQueryDlg.class), JTable.class).get(0);
		// Opening the news query stops the icon timer.
		assertFalse(StatusBarPanel.newsIconTimer.isRunning());
		assertEquals("休市通知", table.getValueAt(0, 1));
		// Sequence 2 repeats the item with update action 2, and the listed row disappears once
		// this row is processed.
		pubData("30", 2, "35=B|279=2|1472=7|148=休市通知|1473=1|42=20261212-10:00:00|33=0|");
		assertTrue(await(() -> table.getRowCount() == 0));
		// Hidden so the dialog does not stay open during the later tests.
		NewsOrderQueryDlg.getInstance().setVisible(false);
	}

	/** A later price of a security replaces its row; every trade is listed, protocol (FAT) trades also on their own tab. */
	@Test
	public void b_pricesAndTradesReachTheMarketTables() throws Exception {
		// One template serves two price updates of 019001. The first %s fills the update action
		// and the second fills the price 270.
		String price = "35=X|279=%s|48=019001|55=x|75=" + day + "|8505=2|8510=300000|387=3000|8506=100.1|8507=3.1|140=100|8508=3.2|6=100.2|"
				+ "8501=3.05|60=" + day + "-10:00:00.000|268=1|269=1|270=%s|271=3|";
		pubData("33", 1, String.format(price, "0", "100.4"));
		// The second update replaces the first in the same row, so the table has one row showing
		// 100.3.
		pubData("33", 2, String.format(price, "1", "100.3"));
		String trade = "35=U002|48=019001|1180=%s|31=100.2|32=1000|8510=100200|882=101.5|236=3|60=" + day + "-10:00:05.000|";
		// The two trades differ only in 1180. Both appear in the trade list, and only the FAT one
		// also appears on the second tab.
		pubData("34", 1, String.format(trade, "FDP"));
		pubData("34", 2, String.format(trade, "FAT"));
		JTable prices = find(frame(), MarketPriceTablePanel.class).get(0).getTable();
		JTable trades = find(frame(), MarketTradeDetailTablePanel.class).get(0).getTable();
		// The second trade detail panel is the FAT tab.
		JTable fat = find(frame(), MarketTradeDetailTablePanel.class).get(1).getTable();
		assertTrue(await(() -> trades.getRowCount() == 2));
		assertEquals(1, prices.getRowCount());
		assertEquals("019001", prices.getValueAt(0, 1));
		assertEquals("100.3", prices.getValueAt(0, 4).toString());
		assertEquals(1, fat.getRowCount());
	}

	/** The chart of a security, in the main view and in the chart dialog, draws its trades, protocol trades left out. */
	@Test
	public void c_chartBuiltForASecurity() throws Exception {
		// Firing this event with a security code charts that security in the main view.
		// currentStock changes once the chart is loaded.
		fire(206001821, "019001");
		StockChartPanel area = find(frame(), StockChartPanel.class).get(0);
		assertTrue(await(() -> "019001".equals(area.currentStock)));
		// This event opens the chart dialog for the same security.
		fire(206001822, "019001");
		ChartDlg dlg = window(ChartDlg.class);
		// The title joins the security's name and code.
		assertEquals("19附息国债01   019001", dlg.getChart().getChart().getTitle().getText());
		TimeseriesDataset data = dlg.getChart().getChart().getTimeSeriesPlot().getDataset(0);
		// The first point is the FDP trade at 100.2 with volume 1000. The FAT trade is not
		// charted.
		assertEquals(100.2, data.getPriceTimeSeries().getTimeSeries().getDataItem(0).getValue().doubleValue(), 0);
		assertEquals(1000, data.getVolumeTimeSeries().getDataItem(0).getValue().intValue());
		// Sent as a window-closing event on the event thread so the dialog's own close handling
		// runs.
		SwingUtilities.invokeAndWait(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
	}

	/** An execution report is listed with its stats, and the trade query finds it by security and side. */
	@Test
	public void d_executionReportReachesTheTradeTableAndTheQuery() throws Exception {
		// A report filling a buy of 1000 of 019001 at 100.5 for order 1000000001, with account and
		// trader parties.
		execReport("35", 1, "35=8|11=1000000001|37=000001|17=1|1180=FDP|39=2|40=2|48=019001|54=1|31=100.5|32=1000|151=0|882=100.5|159=1.25|"
				+ "236=3.2|8510=100500|42=" + day + "-10:00:00.000|60=" + day + "-10:00:00.000|453=2|448=A123456789|452=5|448=12345|452=1|");
		TradeTablePanel trades = find(frame(), TradeTablePanel.class).get(0);
		assertTrue(await(() -> trades.getTable().getRowCount() == 1));
		TradeStatTablePanel stats = find(frame(), TradeStatTablePanel.class).get(0);
		assertTrue(await(() -> stats.getAllRowsModels().size() == 1));
		// One stats row, whose difference quantity is the whole 1000 filled on one side.
		assertEquals(1000, stats.getAllRowsModels().get(0).getDiffQty());

		fire(206001901, null);
		TradeQueryDlg dlg = window(TradeQueryDlg.class);
		JTable table = find(dlg, JTable.class).get(0);
		// The first text field takes the security code.
		find(dlg, JTextComponent.class).get(0).setText("019001");
		press(dlg, "查询");
		assertTrue(await(() -> table.getRowCount() == 1));
		// Column 10 shows the account from the report's parties.
		assertEquals("A123456789", table.getValueAt(0, 10));
		// The choice at index 2 excludes this trade, so the query then returns no row.
		find(dlg, JComboBox.class).get(0).setSelectedIndex(2);
		press(dlg, "查询");
		assertTrue(await(() -> table.getRowCount() == 0));
		SwingUtilities.invokeAndWait(dlg::dispose);
	}

	/** Plays the gateway: answers the position request row with the report, or refuses it. */
	static String answer(String ordstatus, String remark, String report) throws Exception {
		// Polls up to 30 times at 100 ms intervals, about three seconds, for an unanswered
		// position request (reqid FQR, status R).
		for (int i = 0; i < 30; i++) {
			try (Connection c = DriverManager.getConnection(LoginTest.STAND_IN, "sa", "")) {
				ResultSet rs = c.createStatement().executeQuery("select reqnum, reff, reqtext from REQRESP where reqid = 'FQR' and ordstatus = 'R'");
				if (rs.next()) {
					// Marks the row as answered. It sets the status and remark, fills %s in the
					// report with the request's reff so the report carries the request id, and
					// gives the row the next local response number so it is picked up as a new
					// answer.
					c.createStatement().execute("update REQRESP set ordstatus = '" + ordstatus + "', remark = '" + remark + "', resptext = '"
							+ String.format(report, rs.getString(2)) + "', localrespnum = (select coalesce(max(localrespnum), 0) + 1 from REQRESP)"
							+ " where reqnum = " + rs.getInt(1));
					// Returns the request text so the caller can check what the dialog wrote.
					return rs.getString(3);
				}
			}
			Thread.sleep(100);
		}
		// No request row appeared within the polling time.
		throw new AssertionError("no request");
	}

	/** The position query writes its request row, shows the gateway's report, and the refusal's error code. */
	@Test
	public void e_positionRequestAndItsReport() throws Exception {
		fire(206002601, null);
		PositionQueryDlg dlg = window(PositionQueryDlg.class);
		JTable table = find(dlg, JTable.class).get(0);
		// Text fields 0 and 2 take the account and the PBU value used throughout these tests.
		find(dlg, JTextComponent.class).get(0).setText("A123456789");
		find(dlg, JTextComponent.class).get(2).setText("12345");
		press(dlg, "查询");
		// The request carries the account party with one blank sub id of type 10. The report
		// answers with two limits: 5000 for 019001 and 3000 for 122001.
		assertEquals("35=U014|1505=1000000001|83=0|75=" + day + "|453=1|448=A123456789|452=5|802=1|523= |803=10|58= |",
				answer("O", " ", "35=U015|1505=%s|83=0|102= |893=Y|453=1|448=A123456789|452=5|802=1|523= |803=10|"
						+ "1529=2|1538=019001|1531=5000|1538=122001|1531=3000|"));
		assertTrue(await(() -> table.getRowCount() == 2));
		// Row 1 is 122001, shown by its name from the security data.
		assertEquals("19公司债01", table.getValueAt(1, 1));

		press(dlg, "查询");
		// A refusal with status E and remark E001 shows that code in an error message.
		answer("E", "E001", " ");
		assertEquals("返回错误：E001", LoginTest.answer());
		SwingUtilities.invokeAndWait(dlg::dispose);
	}
}
