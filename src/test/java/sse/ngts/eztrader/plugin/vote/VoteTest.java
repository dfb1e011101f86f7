package sse.ngts.eztrader.plugin.vote;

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

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext.Status;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.view.ui.query.QueryDlgTest;

/** Vote from the ATP main window: the vote file, a vote in the detail dialog, the gateway's answers and the query. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoteTest {
	static JDialog manage;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.start("cfg/EzTraderUser_ATP.ini");
		assertEquals(Status.LOGIN_OK, LoginTest.login());
		fire(206002801);
		manage = dialog("网络投票申报");
	}

	@Test
	public void a_aMissingVoteFileIsReported() throws Exception {
		EzTraderUserConfig.getInstance().setVtlsXmlFilePath("target/none/vtlsmmdd.xml");
		press(manage, "投票");
		assertEquals("文件[target/none/vtls" + CacheZone.getBizDate().substring(4) + ".xml]不存在！",
				answer("议案文件操作失败", -1));
	}

	/** The sample copied where the [Vote] path says, mmdd the business date's. */
	@Test
	public void b_theVoteFileFillsTheCompanyListAndAVoteIsSent() throws Exception {
		Files.copy(Paths.get("stubs/vote/vtlsmmdd.xml"), Paths.get("target/vtls" + CacheZone.getBizDate().substring(4) + ".xml"),
				StandardCopyOption.REPLACE_EXISTING);
		EzTraderUserConfig.getInstance().setVtlsXmlFilePath("target/vtlsmmdd.xml");
		press(manage, "投票");
		JDialog companies = dialog("股东大会列表");
		assertEquals("示例股份2025年第一次临时股东大会", cell(companies, 0, "股东大会名称"));
		JTable table = QueryDlgTest.find(companies, JTable.class).get(0);
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 2, false));
		});
		JDialog detail = dialog("投票详情(股东大会序号 1000000001)");
		JComboBox<?> type = field(detail, "jBoxVoteType");
		onEdt(() -> type.setSelectedIndex(1));
		assertEquals("关于修订公司章程的议案", cell(detail, 1, "议案名称"));
		type(detail, "jTextFieldAccount", "A123456789");
		type(detail, "jTextFieldPbu", "12345");
		type(detail, "jTextDepartmentCode", "00001");
		press(detail, "全部同意");
		press(detail, "提交非累积投票");
		answer("警告", 0);
		assertEquals("本次投票操作成功完成", answer("", 0));
		for (int n = 1; n <= 2; n++) {
			assertEquals("VTE 35=U004|11=100000000" + n + "|48=738999|8504=1000000001|8512=" + n + "|8511=1|8513= |704=0|"
					+ "58=sample user|453=3|448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|",
					gateway("select reqid || ' ' || reqtext from REQRESP where reqnum = " + n));
		}
		onEdt(detail::dispose);
		onEdt(companies::dispose);
	}

	@Test
	public void c_theAnswersShowInTheListAndTheQuery() throws Exception {
		respond(1, "O", " ");
		respond(2, "E", "E001");
		until(() -> "前台废单".equals(cell(manage, 0, "状态")) && "已发送".equals(cell(manage, 1, "状态")));
		assertEquals("1000000002 前台废单 E001", cell(manage, 0, "编号") + " " + cell(manage, 0, "状态") + " " + cell(manage, 0, "错误代码"));
		assertEquals("1000000001 已发送", cell(manage, 1, "编号") + " " + cell(manage, 1, "状态"));
		fire(206002802);
		JDialog query = dialog("网络投票申报订单查询");
		press(query, "查询");
		assertEquals("已发送 前台废单", cell(query, 0, "状态") + " " + cell(query, 1, "状态"));
		onEdt(query::dispose);
	}
}
