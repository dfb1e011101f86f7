package sse.ngts.eztrader.plugin.intention;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.choose;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.dialog;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.gateway;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reply;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.request;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.rows;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.intention.ui.IntentionDeclarationTablePanel;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/** The intention plugin's jobs from the BTP main window, answered as the gateway. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntentionJobsTest {
	static String date;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start();
		assertEquals(UserContext.Status.LOGIN_OK, LoginTest.login());
		date = CacheZone.getBizDate();
	}

	/** 意向报价 → 新增 with the code, 300 at 99.900, PBU and side; the code alone empty is refused. */
	static JDialog declare(boolean refuseFirst) throws Throwable {
		fire(206002101, null);
		JDialog manage = dialog("意向报价");
		press(manage, "新增");
		JDialog add = dialog("意向报价录入");
		if (refuseFirst) {
			press(add, "确定");
			assertEquals("证券代码必输且长度为6位！", reply(0));
		}
		type(add, "jTextFieldCode", "019001");
		type(add, "jTextFieldQty", "300");
		type(add, "jTextFieldPrice", "99.900");
		type(add, "jTextFieldPbu", "12345");
		choose(add, "jComboBoxSide", 1);
		press(add, "确定");
		reply(0);
		return manage;
	}

	/** An intention is written as request 1, shown, and marked sent by the gateway's answer. */
	@Test
	public void a_declareAnIntention() throws Throwable {
		JDialog manage = declare(true);
		assertEquals("FII R 35=6|23=1000000001|28=N|26= |48=019001|54=1|44=99.900|38=300|75=" + date + "|58=sample user|453=2|448=1001|452=12|448=12345|452=1|", request(1));
		await(() -> rows(manage) == 1);
		assertEquals("待发送", cell(manage, 0, "StatusDesc"));
		answer(1, "O", " ");
		await(() -> "已发送".equals(cell(manage, 0, "StatusDesc")));
	}

	/** 撤销 writes request 2 cancelling request 1; the gateway's acceptance marks the intention cancelled. */
	@Test
	public void b_cancelIt() throws Throwable {
		JDialog manage = dialog("意向报价");
		select(manage, 0);
		press(manage, "撤销");
		reply(0);
		assertEquals("撤单已递交！", reply(0));
		assertEquals("FII R 35=6|23=1000000002|28=C|26=1000000001|48=019001|54=1|44=99.900|38=300|75=" + date + "|58=sample user|453=2|448=1001|452=12|448=12345|452=1|", request(2));
		answer(2, "O", " ");
		await(() -> "已撤单".equals(cell(manage, 0, "StatusDesc")));
	}

	/** An intention the gateway refuses shows the error code and cannot be cancelled. */
	@Test
	public void c_aRefusedIntentionStaysRefused() throws Throwable {
		JDialog manage = declare(false);
		request(3);
		answer(3, "E", "E001");
		await(() -> "前台废单".equals(cell(manage, 0, "StatusDesc")));
		assertEquals("E001", String.valueOf(cell(manage, 0, "errorCode")).trim());
		select(manage, 0);
		press(manage, "撤销");
		assertEquals("前台废单单据, 不能撤单！", reply(0));
	}

	/** 意向报价查询 lists the two intentions and the cancel. */
	@Test
	public void d_query() throws Throwable {
		fire(206002102, null);
		JDialog query = dialog("意向报价查询");
		press(query, "查询");
		await(() -> rows(query) == 3);
		SwingUtilities.invokeAndWait(query::dispose);
	}

	/** The market's declarations (public data 31) show in the main view's intention panel, until withdrawn. */
	@Test
	public void e_declarationsPanel() throws Throwable {
		String row = "'35=W|279=%s|280=I0001|1180=FII|48=019001|55=19附息国债01|269=1|270=100.2|271=300|75=" + date + "|60=" + date
				+ "-10:05:00.000|58=意向备注|453=2|448=1002|452=12|448=54321|452=1|'";
		gateway("insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values ('31', 1, '1', " + String.format(row, 0)
				+ ", '" + date + "-10:05:00.000')");
		IntentionDeclarationTablePanel panel = QueryDlgTest.find(UIManager.getInstance().getFrame(), IntentionDeclarationTablePanel.class).get(0);
		await(() -> rows(panel) == 1);
		assertEquals("对手证券 54321 卖 300", cell(panel, 0, "DealerName") + " " + cell(panel, 0, "Pbu") + " " + cell(panel, 0, "SideName")
				+ " " + cell(panel, 0, "Qty"));
		gateway("insert into PUBDATA(bcasttype, seqnum, setid, mdtext, recordtimestamp) values ('31', 2, '1', " + String.format(row, 2)
				+ ", '" + date + "-10:05:01.000')");
		await(() -> rows(panel) == 0);
	}
}
