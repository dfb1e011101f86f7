package sse.ngts.eztrader.plugin.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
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

	/** Does a user's step on the event thread; a modal dialog it opens stays open. */
	public static void onEdt(Runnable step) throws Exception {
		SwingUtilities.invokeLater(step);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Fires a menu's event through the chain, as its item does. */
	public static void fire(int id) throws Exception {
		onEdt(() -> ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, null, null, null)));
	}

	/** Presses the button with this text in a window. */
	public static void press(Container window, String text) throws Exception {
		for (AbstractButton b : QueryDlgTest.find(window, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				onEdt(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits (up to 10 s) until the condition holds, as the daemons answer within 1-2 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	/** The showing dialog with this title, waited for. */
	public static JDialog dialog(String title) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		until(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Answers the option dialog with this title with its option n (0: OK, yes or the first) and gives its message. */
	public static Object answer(String title, int n) throws Exception {
		JOptionPane pane = (JOptionPane) dialog(title).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(n) : pane.getOptions()[n]));
		return pane.getMessage();
	}

	/** Runs SQL on the stand-in as the gateway does; a query gives its first row's first column. */
	public static String gateway(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", ""); Statement st = c.createStatement()) {
			if (!st.execute(sql)) {
				return null;
			}
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The gateway's answer to request reqnum: ordstatus O (accepted), E or F (refused, remark the error code). */
	public static void respond(int reqnum, String ordStatus, String remark) throws Exception {
		gateway("update REQRESP set ordstatus = '" + ordStatus + "', remark = '" + remark + "', localrespnum = "
				+ "(select coalesce(max(localrespnum), 0) + 1 from REQRESP) where reqnum = " + reqnum);
	}

	/** The text a window's (first) table shows in a row's column. */
	public static String cell(Container window, int row, String column) {
		JTable t = QueryDlgTest.find(window, JTable.class).get(0);
		return String.valueOf(t.getValueAt(row, t.getColumnModel().getColumnIndex(column)));
	}

	/** A dialog's own field (its text fields and lists are private). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Types text into a dialog's own text field. */
	public static void type(Object dialog, String name, String text) throws Exception {
		JTextComponent f = field(dialog, name);
		onEdt(() -> f.setText(text));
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
}
