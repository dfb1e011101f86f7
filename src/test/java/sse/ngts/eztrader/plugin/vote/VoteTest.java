/*
 * Runs the vote feature from the ATP settings, with helpers that press buttons through invokeLater
 * and answer modal message boxes from the test thread. Setup opens the vote order manage dialog
 * once and keeps it and its order table in static fields for every test. The tests run in name
 * order because each relies on state left by the previous one: b_ sends requests 1 and 2 to
 * REQRESP, and c_ answers them there and waits for the list and the query to show the results.
 */
package sse.ngts.eztrader.plugin.vote;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.accept;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answer;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.answerRequest;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.await;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.cell;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.field;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.fire;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.press;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.query;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.reqText;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.select;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.type;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.window;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sse.ngts.common.plugin.view.ui.swing.table.AbstractModelTablePanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;
import sse.ngts.eztrader.plugin.vote.ui.AbstractDownTablePanel;
import sse.ngts.eztrader.plugin.vote.ui.VoteCompanyManageDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteCompanyManagerTablePanel;
import sse.ngts.eztrader.plugin.vote.ui.VoteManageDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderAddDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderManageDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderManagerTablePanel;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderQueryDlg;

/** Vote from the ATP main window: the vote file, a vote in the detail dialog, the gateway's answers and the query. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoteTest {
	/**
	 * Opened once in login and never closed, so each test uses the same dialog and its order list.
	 */
	static VoteOrderManageDlg manage;
	static VoteOrderManagerTablePanel orders;

	@BeforeClass
	public static void login() throws Exception {
		LoginTest.startAndLogin("cfg/EzTraderUser_ATP.ini");
		// Fires event 206002801 and waits for the VoteOrderManageDlg it opens.
		fire(206002801, null);
		manage = window(VoteOrderManageDlg.class);
		// Read by reflection, so renaming voteOrderPanel in the dialog breaks every test.
		orders = field(manage, "voteOrderPanel");
	}

	@Test
	public void a_aMissingVoteFileOffersTheEmergencyEntry() throws Exception {
		// The program replaces mmdd with the business date's month and day: for a business date of
		// 20250310, substring(4) gives 0310, so the message names target/none/vtls0310.xml.
		EzTraderUserConfig.getInstance().setVtlsXmlFilePath("target/none/vtlsmmdd.xml");
		press(field(manage, "btnVote"));
		// Pressing the box's second button opens a VoteOrderAddDlg, which is closed so later tests
		// find only their own windows.
		assertEquals("文件[target/none/vtls" + CacheZone.getBizDate().substring(4) + ".xml]不存在！", answer(1));
		SwingUtilities.invokeAndWait(window(VoteOrderAddDlg.class)::dispose);
	}

	/** The sample copied where the [Vote] path says, mmdd the business date's. */
	@Test
	public void b_theVoteFileFillsTheCompanyListAndAVoteIsSent() throws Exception {
		// Copies the sample to the name the program will derive from target/vtlsmmdd.xml;
		// REPLACE_EXISTING keeps a rerun from failing on an existing file.
		Files.copy(Paths.get("stubs/vote/vtlsmmdd.xml"), Paths.get("target/vtls" + CacheZone.getBizDate().substring(4) + ".xml"),
				StandardCopyOption.REPLACE_EXISTING);
		EzTraderUserConfig.getInstance().setVtlsXmlFilePath("target/vtlsmmdd.xml");
		press(field(manage, "btnVote"));
		VoteCompanyManageDlg companies = window(VoteCompanyManageDlg.class);
		VoteCompanyManagerTablePanel meetings = field(companies, "voteOrderPanel");
		assertEquals("示例股份2025年第一次临时股东大会", cell(meetings, 0, "股东大会名称"));
		JTable table = meetings.getTable();
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			// A MOUSE_CLICKED event with click count 2 acts as a double click; row 0 is selected
			// first in the same event-thread task, so the listener opens that row's detail.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 2, false));
		});
		VoteManageDlg detail = window(VoteManageDlg.class);
		assertEquals("投票详情(股东大会序号 1000000001)", detail.getTitle());
		// Vote type index 1 is chosen before the proposals are read, and row 1 is then checked by
		// name.
		select(detail, "jBoxVoteType", 1);
		AbstractDownTablePanel proposals = field(detail, "voteDownPanel");
		assertEquals("关于修订公司章程的议案", cell(proposals, 1, "议案名称"));
		type(detail, "jTextFieldAccount", "A123456789");
		type(detail, "jTextFieldPbu", "12345");
		type(detail, "jTextDepartmentCode", "00001");
		press(field(detail, "jButtonAgree"));
		press(field(detail, "jButtonConformDown"));
		// The first box is the confirmation, accepted with its first button; the second carries
		// the result message.
		answer();
		assertEquals("本次投票操作成功完成", answer());
		// Each proposal becomes its own request, numbered 1 and 2, and n appears twice in the
		// text: for n = 2 it holds 11=1000000002 and 8512=2.
		for (int n = 1; n <= 2; n++) {
			assertEquals("35=U004|11=100000000" + n + "|48=738999|8504=1000000001|8512=" + n + "|8511=1|8513= |704=0|"
					+ "58=sample user|453=3|448=A123456789|452=5|448=12345|452=1|448=00001|452=4001|", reqText(n));
		}
		SwingUtilities.invokeAndWait(detail::dispose);
		SwingUtilities.invokeAndWait(companies::dispose);
	}

	@Test
	public void c_theAnswersShowInTheListAndTheQuery() throws Exception {
		// Request 1 gets ordstatus O, and request 2 gets E with remark E001; each takes a new
		// localrespnum.
		accept(1);
		answerRequest(2, "E", "E001");
		// The result of await is not asserted, so if the list never updates, the assertions below
		// report which cell differs.
		await(() -> "前台废单".equals(cell(orders, 0, "状态")) && "已发送".equals(cell(orders, 1, "状态")));
		assertEquals("1000000002 前台废单 E001", cell(orders, 0, "编号") + " " + cell(orders, 0, "状态") + " " + cell(orders, 0, "错误代码"));
		assertEquals("1000000001 已发送", cell(orders, 1, "编号") + " " + cell(orders, 1, "状态"));
		// Presses 查询 until the query shows both requests; it lists the accepted one first, while
		// the list above shows 1000000002 first.
		AbstractModelTablePanel<?> table = query(206002802, VoteOrderQueryDlg.class, "voteOrderPanel", 2);
		assertEquals("已发送 前台废单", cell(table, 0, "状态") + " " + cell(table, 1, "状态"));
	}
}
