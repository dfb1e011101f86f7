package sse.ngts.eztrader.plugin.counterparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.dao.impl.CounterpartyDAOImpl;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOFactory;

/** The counterparty DAO written for 010: orders by (reff, pbu), the query dialog's filters. */
public class CounterpartyDAOTest {
	private static CounterpartyOrder order(String reff, int status, int orderType) {
		CounterpartyOrder order = new CounterpartyOrder();
		order.setReff(reff);
		order.setPbu("12345");
		order.setOppPbu("54321");
		order.setSecurity("019001");
		order.setSide('1');
		order.setPrice(new BigDecimal("99.5"));
		order.setQty(10L);
		order.setStatus(status);
		order.setOrderType(orderType);
		return order;
	}

	@Test
	public void ordersAreFoundByKeyAndByTheQueryDialogsFilters() throws Throwable {
		BrokerDbConn conn = new BrokerDbConn();
		conn.setJdbcDriver("org.h2.Driver");
		conn.setJdbcUrl("jdbc:h2:mem:counterparty");
		CounterpartyDAOImpl dao = new CounterpartyDAOImpl();
		dao.setFactory(new EzTraderJDBCDAOFactory(conn));
		dao.init();
		dao.insert(order("0000000001", 1, 0));
		CounterpartyOrder cancel = order("0000000002", 1, 4);
		cancel.setOrigReff("0000000001");
		dao.insert(cancel);

		assertEquals(1, dao.query().size());
		CounterpartyOrder stored = dao.query("0000000001", "12345");
		assertEquals("54321", stored.getOppPbu());
		assertEquals(new BigDecimal("99.500"), stored.getPrice());
		assertNull(dao.query("0000000001", "54321"));

		stored.setStatus(5);
		dao.updateStatus(stored);
		assertFalse(dao.updateStatus(order("0000000002", 0, 4)));
		CounterpartyOrder filter = order("00000000", 5, -1);
		filter.setSecurity("");
		assertEquals("0000000001", dao.query(filter).get(0).getReff());
		filter.setStatus(0);
		assertEquals(2, dao.query(filter).size());
		filter.setOrderType(4);
		assertEquals("0000000001", dao.query(filter).get(0).getOrigReff());
	}
}
