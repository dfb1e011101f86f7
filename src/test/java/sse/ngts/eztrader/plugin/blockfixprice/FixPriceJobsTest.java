package sse.ngts.eztrader.plugin.blockfixprice;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/**
 * Block fixed price from the ATP main window: an order entered, the gateway's answer and execution
 * report, a cancel, the order and the trade query.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FixPriceJobsTest {
	static JTable orders;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start("cfg/EzTraderUser_ATP.ini");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
	}

	/** The showing dialog of this title, once it shows. */
	static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
		}
		throw new AssertionError(title);
	}

	/** Presses the button of this text later on the event thread, as it may open a modal dialog. */
	static void press(Container c, String text) {
		for (AbstractButton b : QueryDlgTest.find(c, AbstractButton.class)) {
			if (b.getText().contains(text)) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** The message of the 提示 box, closed with its first button. */
	static Object answer() throws Exception {
		JDialog box = dialog("提示");
		Object message = QueryDlgTest.find(box, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeLater(QueryDlgTest.find(box, AbstractButton.class).get(0)::doClick);
		until(() -> !box.isShowing());
		return message;
	}

	static void fire(int id) {
		SwingUtilities.invokeLater(() -> ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, null, null, null)));
	}

	static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	static String gateway(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(LoginTest.STAND_IN, "sa", "")) {
			if (!sql.startsWith("select")) {
				c.createStatement().execute(sql);
				return null;
			}
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getString(1);
		}
	}

	static void answerRequest(int reqnum) throws Exception {
		gateway("update REQRESP set ordstatus = 'O', remark = ' ', localrespnum = (select coalesce(max(localrespnum), 0) + 1"
				+ " from REQRESP) where reqnum = " + reqnum);
	}

	@Test
	public void a_anOrderEnteredRefusingEmptyFieldsWritesItsRequestRow() throws Exception {
		fire(206002701);
		JDialog manage = dialog("大宗固定价格申报");
		orders = QueryDlgTest.find(manage, JTable.class).get(0);
		press(manage, "新增");
		JDialog add = dialog("大宗固定价格申报录入");
		press(add, "确定");
		assertEquals("证券代码必输且长度为6位！", answer());
		List<JTextField> fields = QueryDlgTest.find(add, JTextField.class);
		String[] values = { "019001", "100", "A123456789", "12345" };
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			QueryDlgTest.find(add, JComboBox.class).get(0).setSelectedIndex(1);
		});
		press(add, "确定");
		assertEquals("营业部代码必输！", answer());
		SwingUtilities.invokeAndWait(() -> fields.get(4).setText("00001"));
		press(add, "确定");
		answer();
		until(() -> orders.getRowCount() > 0);
		assertEquals("BFP 1000000001 R 35=D|11=1000000001|48=019001|54=1|40=A|38=100|58=sample user|453=3|448=A123456789|452=5|"
				+ "448=12345|452=1|448=00001|452=4001|",
				gateway("select concat_ws(' ', reqid, reff, ordstatus, reqtext) from REQRESP where reqnum = 1"));
		assertEquals("1000000001 待发送", orders.getValueAt(0, 0) + " " + orders.getValueAt(0, 8));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheOrder() throws Exception {
		answerRequest(1);
		until(() -> "已发送".equals(orders.getValueAt(0, 8)));
		assertEquals("已发送", orders.getValueAt(0, 8));
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values ('BFP', 1, 1, "
				+ "'35=8|11=1000000001|17=1|39=1|48=019001|54=1|31=100.5|32=40|8510=4020|60=20261212-15:10:00.000|453=2|"
				+ "448=A123456789|452=5|448=12345|452=1|', '20261212-15:10:00.000')");
		until(() -> "部分成交".equals(orders.getValueAt(0, 8)));
		assertEquals("部分成交 60", orders.getValueAt(0, 8) + " " + orders.getValueAt(0, 6));
	}

	@Test
	public void c_aCancelAcceptedCancelsTheOrder() throws Exception {
		SwingUtilities.invokeAndWait(() -> orders.setRowSelectionInterval(0, 0));
		press(dialog("大宗固定价格申报"), "撤销");
		press(dialog("撤单确认"), "确定");
		assertEquals("撤单已递交！", answer());
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=1|38=100|58=sample user|453=2|448=A123456789|452=5|"
				+ "448=12345|452=1|", gateway("select reqtext from REQRESP where reqnum = 2"));
		answerRequest(2);
		until(() -> "已撤单".equals(orders.getValueAt(0, 8)));
		assertEquals("已撤单", orders.getValueAt(0, 8));
	}

	@Test
	public void d_theOrderAndTheTradeQuery() throws Exception {
		fire(206002702);
		JDialog query = dialog("大宗固定价格申报订单查询");
		press(query, "查询");
		JTable table = QueryDlgTest.find(query, JTable.class).get(0);
		until(() -> table.getRowCount() == 2);
		assertEquals("1000000001 已撤单 1000000002 撤单", table.getValueAt(0, 0) + " " + table.getValueAt(0, 8) + " "
				+ table.getValueAt(1, 0) + " " + table.getValueAt(1, 12));
		SwingUtilities.invokeAndWait(query::dispose);

		fire(206002707);
		query = dialog("大宗固定价格申报成交查询");
		press(query, "查询");
		JTable trades = QueryDlgTest.find(query, JTable.class).get(0);
		until(() -> trades.getRowCount() == 1);
		assertEquals("1000000001 40 部分成交", trades.getValueAt(0, 0) + " " + trades.getValueAt(0, 6) + " "
				+ trades.getValueAt(0, 10));
		SwingUtilities.invokeAndWait(query::dispose);
	}
}
