package sse.ngts.eztrader.plugin.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;

/**
 * Logging in through the login dialog against the gateway stand-in (a private in-memory copy of
 * stubs/gateway/broker.sql), as the user of cfg/EzTraderUser.ini with empty passwords.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
	 * program and gateway() here share its rows.
	 */
	public static final String STAND_IN = "jdbc:h2:mem:gateway;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'stubs/gateway/broker.sql'";

	/** Starts the program (BTP, or the settings file given) with both gateway databases on the in-memory stand-in. */
	public static void start(String... args) throws Exception {
		EzTraderMain.main(args);
		// Both URLs are set after main returns and before any login opens a connection.
		EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb().setJdbcUrl(STAND_IN);
		EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb().setJdbcUrl(STAND_IN);
	}

	/** Presses the dialog's login button, as a user does, and waits for the outcome. */
	public static Status login() throws Exception {
		// Set before the click so the loop below cannot exit on the status a previous login left.
		UserContext.getInstance().setStatus(Status.LOGINING);
		SwingUtilities.invokeLater(() -> LoginDlg.getInstance().jLoginButton.doClick());
		// No time limit: this waits as long as the status stays LOGINING.
		while (UserContext.getInstance().getStatus() == Status.LOGINING) {
			Thread.sleep(100);
		}
		// Lets the event thread finish what the login queued (boxes, menus) before the status is
		// read.
		SwingUtilities.invokeAndWait(() -> { });
		return UserContext.getInstance().getStatus();
	}

	/** Starts the program as start does and logs in. */
	public static void startAndLogin(String... args) throws Exception {
		start(args);
		assertEquals(Status.LOGIN_OK, login());
	}

	/** A condition the test waits for. */
	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits up to 10 s for the condition (the daemons poll every 1-2 s); returns whether it holds. */
	public static boolean await(Check check) throws Exception {
		// 100 tries of 100 ms, about 10 s; the check runs up to 101 times, so one that presses a
		// button presses it again each try.
		for (int i = 0; i < 100 && !check.holds(); i++) {
			Thread.sleep(100);
		}
		// The last evaluation decides, so a condition met just at the limit still counts.
		return check.holds();
	}

	/** Fires a menu's (or panel's) event through the chain on the event thread, without waiting for the dialog it opens. */
	public static void fire(int id, Object data) {
		// invokeLater, since the dialog the event opens may be modal and would block a waiting
		// call.
		SwingUtilities.invokeLater(() -> ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, data, null, null)));
	}

	/** Presses the button on the event thread, without waiting for the modal dialog it may open. */
	public static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Presses the window's (or panel's) button of that text once it is enabled, as press does. */
	public static void press(Container c, String text) throws Exception {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			// String.valueOf turns a missing text into "null"; trim allows padded labels.
			if (text.equals(String.valueOf(b.getText()).trim())) {
				// Fails if the button stays disabled for the whole wait.
				assertTrue(await(b::isEnabled));
				press(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The components of a kind in a window, in the order they were added. */
	public static <T> List<T> find(Container c, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		// Depth first: a match comes before matches inside it.
		for (Component child : c.getComponents()) {
			if (kind.isInstance(child)) {
				found.add(kind.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, kind));
			}
		}
		return found;
	}

	/** The dialog's (or panel's) own field of that name: a field, button or table on screen. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Only fields declared by the object's own class, not its superclasses; an unknown name
		// throws.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Types the text into the dialog's text field of that name. */
	public static void type(Object owner, String name, String text) throws Exception {
		JTextComponent c = field(owner, name);
		// Waits, so the text is set before a following press reads it.
		SwingUtilities.invokeAndWait(() -> c.setText(text));
	}

	/** Selects item index of the dialog's combo box of that name. */
	public static void select(Object owner, String name, int index) throws Exception {
		JComboBox<?> c = field(owner, name);
		SwingUtilities.invokeAndWait(() -> c.setSelectedIndex(index));
	}

	/** Waits for a showing window of the type. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		// Up to 100 tries of 100 ms; the first showing window of the type is returned.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Waits for a message or confirm box, presses its first button (OK, 确定) and returns its message. */
	public static String answer() throws Exception {
		return answer(0);
	}

	/** Waits for a message or confirm box, presses its button n (0 the first) and returns its message. */
	public static String answer(int n) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// The first content component of a JOptionPane dialog is the option pane itself.
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Without custom options the value is the button index as an Integer; with
					// them it must be the option object.
					SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(n) : pane.getOptions()[n]));
					// Waits until the box closes, so the next answer cannot find the same box.
					while (w.isShowing()) {
						Thread.sleep(50);
					}
					return pane.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}

	/** The text a table panel shows in the row's cell under the column name. */
	public static Object cell(AbstractModelTablePanel<?> panel, int row, String column) {
		// The column is found by header name, so moving columns does not change which cell is
		// read.
		return panel.getTable().getValueAt(row, panel.getTable().getColumnModel().getColumnIndex(column));
	}

	/** Opens the query dialog of the event, presses its 查询 until its table panel of that field has count rows and closes it; returns the panel. */
	public static AbstractModelTablePanel<?> query(int event, Class<? extends Window> type, String panel, int count) throws Exception {
		fire(event, null);
		Window dlg = window(type);
		AbstractModelTablePanel<?> rows = field(dlg, panel);
		// Each try presses 查询 and waits for the click to run before counting.
		assertTrue(await(() -> {
			press(dlg, "查询");
			SwingUtilities.invokeAndWait(() -> {});
			return rows.getTable().getRowCount() == count;
		}));
		// Disposed so a later lookup of the same dialog type does not find this one.
		SwingUtilities.invokeAndWait(dlg::dispose);
		return rows;
	}

	/** Selects the panel's first row and presses the manage dialog's btnCancel, then 确定; checks the cancel is sent and returns the confirm box's message. */
	public static String cancel(Object manage, AbstractModelTablePanel<?> panel) throws Exception {
		// The first row in view order is selected and awaited before the press.
		SwingUtilities.invokeAndWait(() -> panel.getTable().setRowSelectionInterval(0, 0));
		press(field(manage, "btnCancel"));
		// Confirm box first, then the box saying the cancel was submitted.
		String confirm = answer();
		assertEquals("撤单已递交！", answer());
		return confirm;
	}

	/** Accepts request reqnum as the gateway does (README): ordstatus O and a new localrespnum. */
	public static void accept(long reqnum) throws Exception {
		answerRequest(reqnum, "O", " ");
	}

	/** Answers request reqnum as the gateway does: ordstatus O, E or F (remark the error code) and a new localrespnum. */
	public static void answerRequest(long reqnum, String ordStatus, String remark) throws Exception {
		// Each answer gets a localrespnum one above the highest so far, 1 on an empty table.
		gateway("update REQRESP set ordstatus = ?, remark = ?, localrespnum = (select coalesce(max(localrespnum), 0) + 1 "
				+ "from REQRESP) where reqnum = ?", ordStatus, remark, reqnum);
	}

	/** Adds an execution report as the gateway does (README), under the broadcast type its plugin takes. */
	public static void execReport(String bcastType, long seqNum, String text) throws Exception {
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values "
				+ "(?, ?, 1, ?, formatdatetime(current_timestamp, 'yyyyMMdd-HH:mm:ss.SSS'))", bcastType, seqNum, text);
	}

	/** Adds a public data row (market data, news) as the gateway does (README), under the broadcast type its plugin takes. */
	public static void pubData(String bcastType, long seqNum, String text) throws Exception {
		// recordtimestamp as yyyyMMdd-HH:mm:ss.SSS, for example 20240102-10:00:00.000.
		gateway("insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values "
				+ "(?, ?, '1', ?, formatdatetime(current_timestamp, 'yyyyMMdd-HH:mm:ss.SSS'))", bcastType, seqNum, text);
	}

	/** Runs the statement on the gateway stand-in, as the gateway, the values its parameters. */
	private static void gateway(String sql, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			PreparedStatement p = c.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				p.setObject(i + 1, values[i]);
			}
			p.executeUpdate();
		}
	}

	/** The STEP text of request reqnum in the gateway's REQRESP table, or null. */
	public static String reqText(long reqnum) throws Exception {
		return request(reqnum, "reqtext");
	}

	/** reqid, reff, ordstatus and STEP text of request reqnum in the gateway's REQRESP table, or null. */
	public static String request(long reqnum) throws Exception {
		// For example "PFP 1000000001 R 35=D|…".
		return request(reqnum, "concat_ws(' ', reqid, reff, ordstatus, reqtext)");
	}

	private static String request(long reqnum, String columns) throws Exception {
		try (Connection c = DriverManager.getConnection(STAND_IN, "sa", "")) {
			PreparedStatement p = c.prepareStatement("select " + columns + " from REQRESP where reqnum = ?");
			p.setLong(1, reqnum);
			ResultSet rs = p.executeQuery();
			// First row only; null when no request has that reqnum.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A request row of PBU 12345 as a processor reads it from the gateway's REQRESP table. */
	public static ReqResp requestRow(String reqId, String reff, String text, String ordStatus) {
		ReqResp rec = new ReqResp();
		rec.setReqID(reqId);
		rec.setReff(reff);
		rec.setPbu("12345");
		rec.setReqText(text);
		rec.setOrdStatus(ordStatus);
		rec.setTimeStamp(new Date());
		return rec;
	}

	@BeforeClass
	public static void startProgram() throws Exception {
		// Only starts the program; each test logs in itself.
		start();
	}

	@Test
	public void a_refusedWhenTheReferenceTableIsEmpty() throws Exception {
		BrokerDbConn pub = EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb();
		// Same columns as REFERDATA, no rows.
		gateway("create table REFEMPTY as select * from REFERDATA where 1 = 0");
		pub.setTableName("ReferenceTable", "REFEMPTY");
		assertEquals(Status.LOGIN_FAILED, login());
		// Restored before the check below, so a failure there still leaves later tests the real
		// table.
		pub.setTableName("ReferenceTable", "REFERDATA");
		assertEquals("登录失败：REFEMPTY表中参考数据为空", answer());
	}

	@Test
	public void b_loginLoadsTheReferenceDataAndEnablesTheMenus() throws Exception {
		assertEquals(Status.LOGIN_OK, login());
		assertEquals("100", UserContext.getInstance().getPreReff());
		assertEquals(2, CacheZone.getInstrumentsMap().size());
		assertEquals(1, CacheZone.getInstrumentRateMap().size());
		// Menu index 2 is the query menu; it is enabled only after a login.
		JMenu query = UIManager.getInstance().getFrame().getJMenuBar().getMenu(2);
		assertTrue(query.isEnabled());
		assertTrue(UIManager.getInstance().getFrame().getTitle().endsWith("(交易日期: " + CacheZone.getBizDate() + ")"));
	}
}
