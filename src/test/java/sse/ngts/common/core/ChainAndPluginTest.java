/*
 * Tests the handler chain and the plugin manager, which both work through shared singletons. The
 * first test registers a handler in a plugin's init and appends a second handler straight to the
 * chain. It then fires one event and checks three things: the order of the calls, the data the
 * first handler hands to the second, and the return data left on the event. The second test loads
 * the ATP plugin list and checks which handler names end up in the chain.
 */
package sse.ngts.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.HandlerMgr;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;

public class ChainAndPluginTest {
	/**
	 * Shared by the plugin's handler and the tests. It is cleared at the start of the first test
	 * so calls from an earlier run do not leak into the expected string.
	 */
	static final List<String> calls = new ArrayList<String>();

	public static class First implements Plugin {
		public void init() {
			calls.add("init first");
			PluginManager.getInstance().getHandlerMgr().registerHandler("test-first", new SimpleHandler() {
				public boolean processEvent(Event event) throws Exception {
					if (event.getId() == 1) {
						calls.add("first");
						event.setData("from first");
						// The test still expects the second handler to run and to see the data set
						// here, so the chain must carry on past this exception.
						throw new IllegalStateException("a failing handler does not stop the chain");
					}
					return true;
				}
			});
		}

		public void start() {
		}

		public void exit() {
		}
	}

	@Test
	public void handlersRunInOrderAndHandBackDataAndReturnData() {
		calls.clear();
		// init registers its handler through the manager's HandlerMgr, so the manager must have
		// one before init is called.
		PluginManager.getInstance().setHandlerMgr(HandlerMgr.getInstance());
		new First().init();
		ChainServiceImpl.getInstance().getChain().addLast("test-second", new SimpleHandler() {
			public boolean processEvent(Event event) throws Exception {
				if (event.getId() == 1) {
					calls.add("second saw " + event.getData());
					event.setReturnData("answer");
				}
				return true;
			}
		});
		Event event = new SimpleEvent(1, "in", null, "text");
		ChainServiceImpl.getInstance().getChain().fireEvent(event);
		// "init first" comes from init, "first" from the plugin's handler, and the last entry from
		// the appended handler, which sees the data the first one set.
		assertEquals("[init first, first, second saw from first]", calls.toString());
		assertEquals("from first", event.getData());
		assertEquals("answer", event.getReturnData());
	}

	@Test
	public void pluginManagerLoadsOnlyThePlatformsList() throws Exception {
		PluginManager manager = PluginManager.getInstance();
		manager.setHandlerMgr(HandlerMgr.getInstance());
		// "ATP" picks the plugin list: the bond issue and vote handlers must appear, and the quote
		// and trade handlers must not.
		manager.init("ATP");
		List<String> names = ChainServiceImpl.getInstance().getChain().getNames();
		assertTrue(names.containsAll(Arrays.asList("UIManager", "BondissuePlugin-Handler", "VotePlugin-Handler")));
		assertFalse(names.contains("QuotePlugin-Handler"));
		assertFalse(names.contains("TradePlugin-Handler"));
	}
}
