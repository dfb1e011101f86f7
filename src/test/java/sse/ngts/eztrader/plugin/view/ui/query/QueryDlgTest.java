/*
 * Runs the query menu's dialogs against the gateway database's seed after one login shared by
 * every test in the class. Each test builds a dialog on the main frame, starts its query through a
 * button or btnQueryActionPerformed, and reads the result from components that LoginTest.find
 * returns in the order they were added, so reordering a dialog's components changes which field or
 * table an index picks.
 */
package sse.ngts.eztrader.plugin.view.ui.query;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** The query menu's dialogs on the stand-in's seed, after a login. */
public class QueryDlgTest {

	@BeforeClass
	public static void login() throws Exception {
		// Starts with the default settings and asserts LOGIN_OK, so the reference data in
		// CacheZone that these dialogs read is loaded before any test runs.
		LoginTest.startAndLogin();
	}

	@Test
	public void instrumentQueryListsTheSeedsInstruments() {
		InstrumentQueryDlg dlg = new InstrumentQueryDlg(UIManager.getInstance().getFrame(), false);
		// The first button is taken as the query button, and the table is read straight after the
		// click, so the query must fill the table within the click.
		find(dlg, AbstractButton.class).get(0).doClick();
		JTable table = find(dlg, JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		assertEquals("019001", table.getValueAt(0, 0));
		assertEquals("附息", table.getValueAt(0, 4));
		assertEquals("按年付息", table.getValueAt(1, 9));

		// The first text field filters by instrument code; 122001 leaves one of the seed's two
		// rows.
		find(dlg, JTextComponent.class).get(0).setText("122001");
		find(dlg, AbstractButton.class).get(0).doClick();
		assertEquals(1, table.getRowCount());
		assertEquals("19公司债01", table.getValueAt(0, 1));
		dlg.dispose();
	}

	@Test
	public void rateQueryListsTheRatesByTypeName() {
		RateQueryDlg dlg = new RateQueryDlg(UIManager.getInstance().getFrame(), false);
		dlg.btnQueryActionPerformed();
		JTable table = find(dlg, JTable.class).get(0);
		assertEquals(1, table.getRowCount());
		assertEquals("一年期定期存款利率", table.getValueAt(0, 0));
		// BigDecimal.equals compares scale, so the cell must hold 3.25000 with five decimals; 3.25
		// would fail.
		assertEquals(new BigDecimal("3.25000"), table.getValueAt(0, 3));
		dlg.dispose();
	}

	/**
	 * 019001 pays 3.25 a year each 15 January until 2029; bought at 99.5 (+0.0125 accrued) for
	 * settlement on 20261212, 34 days before the next coupon: 99.513 = sum of the three payments
	 * discounted at (1+y)^(34/365 + i) gives y = 5.0156%.
	 */
	@Test
	public void yieldOfTheSeedsBond() {
		// The yield depends on the business date, so it is fixed to get 5.0156; CacheZone keeps
		// this date afterwards.
		CacheZone.setBizDate("20261211");
		YieldQueryDlg dlg = new YieldQueryDlg(UIManager.getInstance().getFrame(), false);
		List<JTextComponent> fields = find(dlg, JTextComponent.class);
		// Fields 0 and 1 take the code and price, and field 2 shows the result.
		fields.get(0).setText("019001");
		fields.get(1).setText("99.5");
		find(dlg, AbstractButton.class).get(0).doClick();
		assertEquals("5.0156", fields.get(2).getText());
		dlg.dispose();
	}
}
