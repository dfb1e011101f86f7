package sse.ngts.eztrader.plugin.blockintention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest.find;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.ui.MarketIntentionTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/**
 * 大宗意向报价 from the ATP main window: an intention added, answered and cancelled through the
 * manage dialog, the market intentions of the public data in the main view, and the query.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntentionJobTest {
	static JDialog manage;
	static JTable rows;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start("cfg/EzTraderUser_ATP.ini");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
	}

	/** Fires a menu's event through the chain, as its menu item does. */
	public static void fire(int id) {
		SwingUtilities.invokeLater(() -> ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, null, null, null)));
	}

	/** Presses the button of this text; a modal dialog it opens does not hold the caller. */
	public static void press(Container c, String text) throws Exception {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (b.getText().trim().equals(text)) {
				SwingUtilities.invokeLater(b::doClick);
			}
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for the showing dialog of this title. */
	public static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Answers the showing message or confirm box with its first button (OK, 确定) and gives its text. */
	public static String answer() throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> panes = find(w, JOptionPane.class);
				if (w.isShowing() && !panes.isEmpty()) {
					JOptionPane pane = panes.get(0);
					SwingUtilities.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[0]));
					SwingUtilities.invokeAndWait(() -> { });
					return pane.getMessage().toString();
				}
			}
		}
		throw new AssertionError("no message");
	}

	/** Runs SQL on the gateway stand-in, as the gateway. */
	public static void gateway(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(LoginTest.STAND_IN, "sa", "")) {
			c.createStatement().execute(sql);
		}
	}

	/** The gateway accepts request reqnum. */
	public static void accept(int reqnum) throws Exception {
		gateway("update REQRESP set ordstatus = 'O', remark = ' ', localrespnum = (select coalesce(max(localrespnum), 0) + 1 from REQRESP) where reqnum = " + reqnum);
	}

	/** reqid, ordstatus and reqtext of the request row reqnum. */
	public static String request(int reqnum) throws Exception {
		try (Connection c = DriverManager.getConnection(LoginTest.STAND_IN, "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery("select reqid, ordstatus, reqtext from REQRESP where reqnum = " + reqnum);
			return rs.next() ? rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) : null;
		}
	}

	/** Waits, at most 10 s, for the daemons to bring a change. */
	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void a_anEmptyFieldIsRefusedAndAnIntentionAddedWritesItsRequestRow() throws Exception {
		fire(206002101);
		manage = dialog("大宗意向报价");
		press(manage, "新增");
		JDialog add = dialog("大宗意向报价录入");
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", answer());

		List<JTextComponent> f = find(add, JTextComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			String[] values = { "600000", "1000", "10.500", "A123456789", "12345", "00001" };
			for (int i = 0; i < values.length; i++) {
				f.get(i).setText(values[i]);
			}
			find(add, JComboBox.class).get(0).setSelectedIndex(1);
		});
		press(add, "确定");
		assertTrue(answer().contains("[证券代码=600000,价格=10.500,数量=1000]"));
		assertEquals("BII R 35=6|23=1000000001|28=N|26= |48=600000|54=1|44=10.500|38=1000|58=sample user|453=4|"
				+ "448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|448= |452=4|", request(1));
		rows = find(manage, JTable.class).get(0);
		assertEquals("1000000001", rows.getValueAt(0, 0));
		assertEquals("待发送", rows.getValueAt(0, 8));
	}

	@Test
	public void b_theAnswerSendsItAndAnAcceptedCancelCancelsIt() throws Exception {
		accept(1);
		until(() -> "已发送".equals(rows.getValueAt(0, 8)));
		assertEquals("已发送", rows.getValueAt(0, 8));

		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		press(manage, "撤销");
		assertTrue(answer().contains("编号=1000000001"));
		assertEquals("撤单已递交！", answer());
		assertTrue(request(2).startsWith("BII R 35=6|23=1000000002|28=C|26=1000000001|48=600000|"));
		accept(2);
		until(() -> "已撤单".equals(rows.getValueAt(0, 8)));
		assertEquals("已撤单", rows.getValueAt(0, 8));

		press(manage, "撤销");
		assertEquals("已撤单单据, 不能撤单！", answer());
	}

	@Test
	public void c_theMarketIntentionsOfThePublicDataShowInTheMainView() throws Exception {
		JTable market = find(find(UIManager.getInstance().getFrame(), MarketIntentionTablePanel.class).get(0), JTable.class).get(0);
		String insert = "insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values ('31', ";
		gateway(insert + "1, '1', '35=6|23=2000000001|28=N|26= |48=600000|54=2|44=10.800|38=5000|58=block sale|453=1|448=54321|452=1|', '20261212-10:00:00.000')");
		until(() -> market.getRowCount() == 1);
		assertEquals("2000000001", market.getValueAt(0, 1));
		assertEquals("卖", market.getValueAt(0, 6));

		gateway(insert + "2, '1', '35=6|23=2000000002|28=C|26=2000000001|48=600000|54=2|44=10.800|38=5000|58= |453=1|448=54321|452=1|', '20261212-10:01:00.000')");
		until(() -> market.getRowCount() == 0);
		assertEquals(0, market.getRowCount());
	}

	@Test
	public void d_theQueryListsTheIntentionAndItsCancel() throws Exception {
		fire(206002102);
		JDialog query = dialog("大宗意向报价查询");
		press(query, "查询");
		JTable found = find(query, JTable.class).get(0);
		assertEquals(2, found.getRowCount());
		assertEquals("已撤单", found.getValueAt(0, 8));
		assertEquals("1000000002", found.getValueAt(1, 0));
		SwingUtilities.invokeAndWait(query::dispose);
	}
}
