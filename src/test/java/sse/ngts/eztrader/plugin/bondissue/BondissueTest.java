package sse.ngts.eztrader.plugin.bondissue;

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

/** Bond issue from the ATP main window: an order, the gateway's answers, its cancel and the queries. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BondissueTest {
	static JDialog manage;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start("cfg/EzTraderUser_ATP.ini");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
		fire(206002401);
		manage = dialog("国债预发行申报");
	}

	@Test
	public void a_anOrderWithoutQuantityIsRefusedThenSentAsARequestRow() throws Exception {
		press(manage, "新增");
		JDialog add = dialog("国债预发行申报录入");
		type(add, "jTextFieldStockCode", "019001");
		JComboBox<?> side = field(add, "jComboSide");
		onEdt(() -> side.setSelectedIndex(1));
		type(add, "jTextFieldPrice", "100.500");
		type(add, "jTextFieldPbu", "12345");
		type(add, "jTextFieldSupAccount", "A123456789");
		press(add, "确定");
		assertEquals("数量必输且大于零！", answer("提示", 0));
		type(add, "jTextFieldOrderQty", "1000");
		press(add, "确定");
		answer("提示", 0);
		until(() -> !add.isShowing());
		assertEquals("BIP 35=D|11=1000000001|48=019001|54=1|40=2|44=100.500|38=1000|58=sample user|453=3|"
				+ "448=A123456789|452=5|448=12345|452=1|448= |452=4001|",
				gateway("select reqid || ' ' || reqtext from REQRESP where reqnum = 1"));
		assertEquals("待发送", cell(manage, 0, "状态"));
	}

	@Test
	public void b_theAnswerAndAnExecutionReportChangeTheOrder() throws Exception {
		respond(1, "O", " ");
		until(() -> "已发送".equals(cell(manage, 0, "状态")));
		assertEquals("已发送", cell(manage, 0, "状态"));
		gateway("insert into EXECREPORT(bcasttype, seqnum, setid, execreporttext, recordtimestamp) values ('BIP', 1, 1, "
				+ "'35=8|11=1000000001|17=1|1180=BIP|39=1|48=019001|54=1|31=100.5|32=400|8510=40200|"
				+ "60=20261212-10:00:00.000|453=2|448=A123456789|452=5|448=12345|452=1|', '20261212-10:00:00.000')");
		until(() -> "部分成交".equals(cell(manage, 0, "状态")));
		assertEquals("部分成交", cell(manage, 0, "状态"));
		assertEquals("600", cell(manage, 0, "剩余数量"));
	}

	@Test
	public void c_anAcceptedCancelCancelsTheOrderWhichCannotBeCancelledAgain() throws Exception {
		JTable table = QueryDlgTest.find(manage, JTable.class).get(0);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		press(manage, "撤销");
		answer("撤单确认", 0);
		assertEquals("撤单已递交！", answer("提示", 0));
		assertEquals("35=F|11=1000000002|41=1000000001|48=019001|54=1|38=600|58=sample user|453=2|448=A123456789|452=5|"
				+ "448=12345|452=1|", gateway("select reqtext from REQRESP where reqnum = 2"));
		respond(2, "O", " ");
		until(() -> "已撤单".equals(cell(manage, 0, "状态")));
		assertEquals("已撤单", cell(manage, 0, "状态"));
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		press(manage, "撤销");
		assertEquals("已撤单单据, 不能撤单！", answer("提示", 0));
	}

	@Test
	public void d_theQueriesListTheOrderItsCancelAndTheTrade() throws Exception {
		fire(206002403);
		JDialog orders = dialog("国债预发行申报查询");
		press(orders, "查询");
		assertEquals("1000000002", cell(orders, 1, "编号"));
		assertEquals("1000000001", cell(orders, 1, "被撤编号"));
		onEdt(orders::dispose);
		fire(206002409);
		JDialog trades = dialog("国债预发行成交查询");
		press(trades, "查询");
		assertEquals("400", cell(trades, 0, "成交量"));
		onEdt(trades::dispose);
	}
}
