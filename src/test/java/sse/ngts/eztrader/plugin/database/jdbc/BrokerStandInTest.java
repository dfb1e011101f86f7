package sse.ngts.eztrader.plugin.database.jdbc;

import static org.junit.Assert.assertEquals;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.requestRow;

import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.eztrader.plugin.core.exception.ParseReferException;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.ReferDataParser;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ReqRespDAOImpl;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** The 011_jdbc request DAO over the gateway stand-in (stubs/gateway/broker.sql); ReferDataParser refusing a trading phase. */
public class BrokerStandInTest {
	static EzTraderJDBCDAOFactory factory;

	@BeforeClass
	public static void connect() throws Exception {
		BrokerDbConn conn = new BrokerDbConn();
		conn.setJdbcDriver("org.h2.Driver");
		conn.setJdbcUrl(LoginTest.STAND_IN);
		conn.setTableName("ReqRespTable", "REQRESP");
		factory = new EzTraderJDBCDAOFactory(conn);
		factory.createConnection();
	}

	@Test
	public void insertedRequestsComeBackByWindowAndAnswersByLocalRespNum() throws Throwable {
		ReqRespDAOImpl dao = new ReqRespDAOImpl();
		dao.setFactory(factory);
		for (int n = 1; n <= 3; n++) {
			ReqResp req = requestRow("FAT", "100" + n, "text" + n, "R");
			req.setId(n);
			req.setSecurityID("019001");
			dao.insert(req);
		}
		assertEquals(3, dao.getMaxReqNum());
		List<ReqResp> window = dao.query(1, 3);
		assertEquals(2, window.size());
		assertEquals("1002", window.get(0).getReff());
		assertEquals(Long.valueOf(3), window.get(1).getId());

		// the gateway answers request 2
		try (Statement st = factory.getConn().createStatement()) {
			st.executeUpdate("update REQRESP set ordstatus = 'O', localrespnum = 1 where reqnum = 2");
		}
		factory.getConn().commit();
		assertEquals(1, dao.getMaxLocalRespNum(3));
		List<ReqResp> answers = dao.query(0L);
		assertEquals(1, answers.size());
		assertEquals("O", answers.get(0).getOrdStatus());
	}

	@Test(expected = ParseReferException.class)
	public void phaseEndingBeforeItBeginsIsRefused() throws Exception {
		ReferData row = new ReferData();
		row.setText("AM|113000|093000");
		new ReferDataParser(row).parseGlobalTime();
	}
}
