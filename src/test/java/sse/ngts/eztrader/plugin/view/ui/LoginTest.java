package sse.ngts.eztrader.plugin.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.app.EzTraderMain;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.news.database.jdbc.EzTraderJDBCNewsDAOMgr;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/**
 * Logging in through the login dialog against the gateway stand-in (a private in-memory copy of
 * stubs/gateway/broker.sql), as the user of cfg/EzTraderUser.ini with empty passwords.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
	public static final String STAND_IN = "jdbc:h2:mem:gateway;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/gateway/broker.sql'";

	/** Starts the program (BTP, or the settings file given) with both gateway databases on the in-memory stand-in. */
	public static void start(String... args) throws Exception {
		EzTraderMain.main(args);
		EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb().setJdbcUrl(STAND_IN);
		EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb().setJdbcUrl(STAND_IN);
	}

	/** Presses the dialog's login button, as a user does, and waits for the outcome. */
	public static Status login() throws Exception {
		UserContext.getInstance().setStatus(Status.LOGINING);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LoginDlg.getInstance().jLoginButton.doClick();
			}
		});
		while (UserContext.getInstance().getStatus() == Status.LOGINING) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return UserContext.getInstance().getStatus();
	}

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	@Test
	public void a_refusedWhenTheReferenceTableIsEmpty() throws Exception {
		BrokerDbConn pub = EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb();
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			c.createStatement().execute("create table REFEMPTY as select * from REFERDATA where 1 = 0");
		}
		pub.setTableName("ReferenceTable", "REFEMPTY");
		assertEquals(Status.LOGIN_FAILED, login());
		pub.setTableName("ReferenceTable", "REFERDATA");
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getTitle().equals("警告")) {
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				assertEquals("登录失败：REFEMPTY表中参考数据为空", pane.getMessage());
				w.dispose();
			}
		}
	}

	@Test
	public void b_loginLoadsTheReferenceDataAndEnablesTheMenus() throws Exception {
		assertEquals(Status.LOGIN_OK, login());
		assertEquals("100", UserContext.getInstance().getPreReff());
		assertEquals(2, CacheZone.getInstrumentsMap().size());
		assertEquals(1, CacheZone.getInstrumentRateMap().size());
		JMenu query = UIManager.getInstance().getFrame().getJMenuBar().getMenu(2);
		assertTrue(query.isEnabled());
		assertTrue(UIManager.getInstance().getFrame().getTitle().endsWith("(交易日期: " + CacheZone.getBizDate() + ")"));
	}

	/** The public data daemon hands a row the gateway adds to the processor news' bizconfig.xml names (bcasttype 30). */
	@Test
	public void c_aNewPublicRowReachesItsProcessor() throws Throwable {
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			c.createStatement().execute("insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values ('30', 1, '1', "
					+ "'35=B|279=0|1472=7|148=休市通知|1473=1|42=20261212-10:00:00|33=1|8545=2|58=元旦休市|', '20261212-10:00:00.000')");
		}
		for (int i = 0; i < 50 && EzTraderJDBCNewsDAOMgr.getNewsDAO().query().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("休市通知", EzTraderJDBCNewsDAOMgr.getNewsDAO().query().get(0).getTitle());
	}

	/** A condition that may read the program's databases. */
	public interface Check {
		boolean holds() throws Throwable;
	}

	/** Waits (up to 10 s) until the condition holds: the daemons poll the gateway every 1-2 s. */
	public static void await(Check condition) throws Throwable {
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.holds());
	}

	/** Fires the event on the Swing thread, as its menu item does, without waiting for the (modal) dialog it opens. */
	public static void fire(int id, Object data) {
		SwingUtilities.invokeLater(() -> ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, data, null, null)));
	}

	/** The showing dialog of this title (for a message or confirmation box: null), waited for. */
	public static JDialog dialog(String title) throws Throwable {
		JDialog[] found = new JDialog[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && (title == null ? ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
						: title.equals(((JDialog) w).getTitle()))) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Presses the button of this text, as a user does, without waiting for what it opens. */
	public static void press(Container c, String text) {
		for (AbstractButton b : QueryDlgTest.find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Answers the message or confirmation box that shows with its option at index, and gives its message. */
	public static String reply(int option) throws Throwable {
		JOptionPane pane = (JOptionPane) dialog(null).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(option) : pane.getOptions()[option]));
		return String.valueOf(pane.getMessage());
	}

	/** The dialog's field of this name. */
	static Object field(Object dialog, String name) throws Exception {
		Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	/** Types text into the dialog's text field of this name. */
	public static void type(Object dialog, String name, String text) throws Exception {
		JTextComponent c = (JTextComponent) field(dialog, name);
		SwingUtilities.invokeAndWait(() -> c.setText(text));
	}

	/** Picks the item at index in the dialog's combo box of this name. */
	public static void choose(Object dialog, String name, int index) throws Exception {
		JComboBox<?> c = (JComboBox<?>) field(dialog, name);
		SwingUtilities.invokeAndWait(() -> c.setSelectedIndex(index));
	}

	/** The first model table panel in the container, or the container itself. */
	static AbstractModelTablePanel<?> table(Container c) {
		return c instanceof AbstractModelTablePanel ? (AbstractModelTablePanel<?>) c : QueryDlgTest.find(c, AbstractModelTablePanel.class).get(0);
	}

	/** The value shown in the column of this code, at the row, of the first model table in the container. */
	public static Object cell(Container c, int row, String code) {
		return table(c).getTableModel().getValueAt(row, table(c).getTableModel().getColumnIndex(code));
	}

	/** Selects the row of the first model table in the container, as a click does. */
	public static void select(Container c, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> table(c).getTable().setRowSelectionInterval(row, row));
	}

	/** Rows of the first model table in the container. */
	public static int rows(Container c) {
		return table(c).getTableModel().getRowCount();
	}

	/** Runs SQL on the stand-in as the gateway does (README: answers, execution reports, public data). */
	public static void gateway(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			c.createStatement().execute(sql);
		}
	}

	/** The gateway's answer to request reqnum: ordstatus O, E or F with a new localrespnum, as in README. */
	public static void answer(int reqnum, String ordstatus, String remark) throws Exception {
		gateway("update REQRESP set ordstatus = '" + ordstatus + "', remark = '" + remark + "', localrespnum = "
				+ "(select coalesce(max(localrespnum), 0) + 1 from REQRESP) where reqnum = " + reqnum);
	}

	/** Request reqnum as the gateway reads it (reqid, ordstatus and the STEP text), once written. */
	public static String request(int reqnum) throws Throwable {
		String sql = "select reqid || ' ' || ordstatus || ' ' || reqtext from REQRESP where reqnum = " + reqnum;
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			await(() -> c.createStatement().executeQuery(sql).next());
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getString(1);
		}
	}
}
