package sse.ngts.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
	static final List<String> calls = new ArrayList<String>();

	public static class First implements Plugin {
		public void init() {
			calls.add("init first");
			PluginManager.getInstance().getHandlerMgr().registerHandler("test-first", new SimpleHandler() {
				public boolean processEvent(Event event) throws Exception {
					if (event.getId() == 1) {
						calls.add("first");
						event.setData("from first");
						throw new IllegalStateException("a failing handler does not stop the chain");
					}
					return true;
				}
			});
		}

		public void start() {
			calls.add("start first");
		}

		public void exit() {
			calls.add("exit first");
		}
	}

	public static class Second implements Plugin {
		public void init() {
			calls.add("init second");
		}

		public void start() {
		}

		public void exit() {
		}
	}

	@Test
	public void handlersRunInOrderAndHandBackDataAndReturnData() {
		calls.clear();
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
		assertEquals("[init first, first, second saw from first]", calls.toString());
		assertEquals("from first", event.getData());
		assertEquals("answer", event.getReturnData());
	}

	@Test
	public void pluginManagerLoadsOnlyThePlatformsList() throws Exception {
		calls.clear();
		File folder = Files.createTempDirectory("plugins").toFile();
		Files.write(new File(folder, "BTP.list").toPath(),
				("# BTP\n" + First.class.getName() + "\n").getBytes());
		Files.write(new File(folder, "ATP.list").toPath(), (Second.class.getName() + "\n").getBytes());
		PluginManager manager = PluginManager.getInstance();
		manager.setHandlerMgr(HandlerMgr.getInstance());
		manager.setListFolder(folder.getPath());
		manager.init("btp");
		manager.startPlugins("btp");
		manager.stopPlugins("btp");
		assertEquals("[init first, start first, exit first]", calls.toString());
		assertTrue(ChainServiceImpl.getInstance().getChain().getNames().contains("test-first"));
		manager.setListFolder("plugins");
	}
}
