package sse.ngts.eztrader.plugin.database.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.requestRow;

import java.math.BigDecimal;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sse.ngts.eztrader.plugin.core.exception.ParseReferException;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.ReferData;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.ReferDataParser;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ParseReferDataDAOImpl;
import sse.ngts.eztrader.plugin.database.jdbc.dao.impl.ReqRespDAOImpl;
import sse.ngts.eztrader.plugin.view.ui.LoginTest;

/** The DAOs of this package and ReferDataParser over the gateway stand-in (stubs/gateway/broker.sql). */
public class BrokerStandInTest {
	/**
	 * Shared by every test, so all of them use the one connection opened in connect().
	 */
	static EzTraderJDBCDAOFactory factory;

	@BeforeClass
	public static void connect() throws Exception {
		BrokerDbConn conn = new BrokerDbConn();
		conn.setJdbcDriver("org.h2.Driver");
		conn.setJdbcUrl(LoginTest.STAND_IN);
		conn.setTableName("ReqRespTable", "REQRESP");
		conn.setTableName("ReferenceTable", "REFERDATA");
		// The table names must be set before the factory is built on this connection.
		factory = new EzTraderJDBCDAOFactory(conn);
		factory.createConnection();
	}

	@Test
	public void insertedRequestsComeBackByWindowAndAnswersByLocalRespNum() throws Throwable {
		ReqRespDAOImpl dao = new ReqRespDAOImpl();
		dao.setFactory(factory);
		// Request numbers 1 to 3 with reffs 1001 to 1003. The counts asserted below hold only if
		// REQRESP holds no other rows.
		for (int n = 1; n <= 3; n++) {
			ReqResp req = requestRow("FAT", "100" + n, "text" + n, "R");
			req.setId(n);
			req.setSecurityID("019001");
			dao.insert(req);
		}
		assertEquals(3, dao.getMaxReqNum());
		// The window (1, 3) returns 2 rows, requests 2 and 3: the lower bound is left out and the
		// upper one kept.
		List<ReqResp> window = dao.query(1, 3);
		assertEquals(2, window.size());
		assertEquals("1002", window.get(0).getReff());
		assertEquals(Long.valueOf(3), window.get(1).getId());

		// the gateway answers request 2
		try (Statement st = factory.getConn().createStatement()) {
			// Plays the gateway: request 2 becomes status O with local answer number 1.
			st.executeUpdate("update REQRESP set ordstatus = 'O', localrespnum = 1 where reqnum = 2");
		}
		factory.getConn().commit();
		// The highest local answer number is 1, from the single updated row.
		assertEquals(1, dao.getMaxLocalRespNum(3));
		// Reading from local answer number 0 returns only the row just answered, with its new
		// status.
		List<ReqResp> answers = dao.query(0L);
		assertEquals(1, answers.size());
		assertEquals("O", answers.get(0).getOrdStatus());
	}

	@Test
	public void seedParsesWithTodaysBusinessDate() throws Throwable {
		ParseReferDataDAOImpl dao = new ParseReferDataDAOImpl();
		dao.setFactory(factory);
		List<String> tables = new ArrayList<String>();
		// Every seeded row must carry today's date as yyyyMMdd; each is parsed by its table id,
		// and any id not listed goes to parseRateType.
		for (ReferData row : dao.query()) {
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), row.getBizdate());
			ReferDataParser parser = new ReferDataParser(row);
			String t = row.getTablIdCod();
			tables.add(t);
			if (t.equals("H")) {
				Instrument i = parser.parseInstrument();
				assertEquals(new BigDecimal("100.000"), i.getBondParValue());
			} else if (t.equals("I")) {
				parser.parseDealer();
			} else if (t.equals("J")) {
				assertEquals(5, parser.parsePbu().getPbu().length());
			} else if (t.equals("K")) {
				assertEquals(new BigDecimal("3.25000"), parser.parseInstrumentRate().getRateValue());
			} else if (t.equals("C")) {
				assertEquals(6, parser.parseGlobalTime().getBeginTime().length());
			} else if (t.equals("L")) {
				parser.parseInstrumentType();
			} else {
				parser.parseRateType();
			}
		}
		// Rows of kinds H, I, J, K and C must all be present; L and any others are optional.
		assertTrue(tables.containsAll(Arrays.asList("H", "I", "J", "K", "C")));
	}

	@Test(expected = ParseReferException.class)
	public void phaseEndingBeforeItBeginsIsRefused() throws Exception {
		ReferData row = new ReferData();
		// The phase text has a begin time of 113000 and an end time of 093000, so the end comes
		// before the start and parseGlobalTime must throw.
		row.setText("AM|113000|093000");
		new ReferDataParser(row).parseGlobalTime();
	}
}
