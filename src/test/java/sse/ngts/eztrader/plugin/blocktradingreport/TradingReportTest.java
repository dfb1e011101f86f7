package sse.ngts.eztrader.plugin.blocktradingreport;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.dialog;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.gateway;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.onEdt;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.respond;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.until;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/** Block trading report from the ATP main window: a report, the gateway's answers, its cancel and the queries. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradingReportTest {
	static JDialog manage;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start("cfg/EzTraderUser_ATP.ini");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
		fire(206002501);
		manage = dialog("大宗成交申报");
	}

	@Test
	public void a_aReportWithoutDepartmentCodeIsRefusedThenSentAsARequestRow() throws Exception {
		press(manage, "新增");
		JDialog add = dialog("大宗成交申报录入");
		type(add, "jTextFieldCode", "019001");
		JComboBox<?> side = field(add, "jComboBoxSide");
		onEdt(() -> side.setSelectedIndex(2));
		type(add, "jTextFieldQty", "1000");
		type(add, "jTextFieldPrice", "100.5");
		type(add, "jTextFieldAccount", "A123456789");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldOppPbu", "54321");
		type(add, "jTextFieldConfirmID", "123456");
		press(add, "确定");
		assertEquals("营业部代码必输！", answer("提示", 0));
		type(add, "jTextDepartmentCode", "00001");
		press(add, "确定");
		answer("提示", 0);
		until(() -> !add.isShowing());
		assertEquals("BPT 35=D|11=1000000001|48=019001|54=2|44=100.500|38=1000|664=123456|58=sample user|453=5|"
				+ "448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|448= |452=4|448=54321|452=17|",
				gateway("select reqid || ' ' || reqtext from REQRESP where reqnum = 1"));
		assertEquals("待发送", cell(manage, 0, "状态"));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheReport() throws Exception {
		respond(1, "O", " ");
		until(() -> "已发送".equals(cell(manage, 0, "状态")));
		assertEquals("已发送", cell(manage, 0, "状态"));
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values ('BPT', 1, 1, "
				+ "'35=8|11=1000000001|17=7|1180=BPT|39=1|48=019001|54=2|31=100.5|32=300|8510=30150|"
				+ "60=20261212-10:00:00.000|453=3|448=A123456789|452=5|448=12345|452=1|448=54321|452=17|', '20261212-10:00:00.000')");
		until(() -> "部分成交".equals(cell(manage, 0, "状态")));
		assertEquals("部分成交", cell(manage, 0, "状态"));
		assertEquals("700", cell(manage, 0, "剩余数量"));
	}

	@Test
	public void c_anAcceptedCancelCancelsTheReport() throws Exception {
		JTable table = QueryDlgTest.find(manage, JTable.class).get(0);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		press(manage, "撤销");
		answer("撤单确认", 0);
		assertEquals("撤单已递交！", answer("提示", 0));
		assertEquals("BPT 35=F", gateway("select reqid || ' ' || left(reqtext, 4) from REQRESP where reqnum = 2"));
		respond(2, "O", " ");
		until(() -> "已撤单".equals(cell(manage, 0, "状态")));
		assertEquals("已撤单", cell(manage, 0, "状态"));
	}

	@Test
	public void d_theQueriesListTheReportItsCancelAndTheTrade() throws Exception {
		fire(206002502);
		JDialog orders = dialog("大宗成交申报订单查询");
		press(orders, "查询");
		assertEquals("已撤单", cell(orders, 0, "状态"));
		assertEquals("1000000002", cell(orders, 1, "编号"));
		onEdt(orders::dispose);
		fire(206002507);
		JDialog trades = dialog("大宗成交申报成交查询");
		press(trades, "查询");
		assertEquals("300", cell(trades, 0, "成交量"));
		assertEquals("54321", cell(trades, 0, "对手方交易单元"));
		onEdt(trades::dispose);
	}
}
