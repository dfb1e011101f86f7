/*
 * Loads the main menu from the bundled menus XML, then from a second XML that adds an item under
 * an existing menu id. It checks where the menus sit on the bar and that clicking an item fires
 * its event id through the chain.
 */
package sse.ngts.common.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.Test;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.MainFrame;

public class UIManagerTest {
	/**
	 * Returns the bar menu whose text equals label, or null if there is none.
	 */
	private static JMenu menu(String label) {
		MainFrame frame = UIManager.getInstance().getFrame();
		for (int i = 0; i < frame.getMenubar().getMenuCount(); i++) {
			if (label.equals(frame.getMenubar().getMenu(i).getText())) {
				return frame.getMenubar().getMenu(i);
			}
		}
		return null;
	}

	@Test
	public void menuItemsFromXmlFireTheirEventsThroughTheChain() throws Exception {
		final List<Integer> fired = new ArrayList<Integer>();
		// Records the id of every event that reaches the chain, so the clicks can be checked in
		// order.
		ChainServiceImpl.getInstance().getChain().addLast("menu-test", new SimpleHandler() {
			public boolean processEvent(Event event) {
				fired.add(event.getId());
				return true;
			}
		});
		UIManager.getInstance().initMenuFromXML("sse/ngts/eztrader/plugin/view/ui/menu/menus.xml");
		File plugin = File.createTempFile("menus", ".xml");
		// The item joins the existing 交易 menu at index 0 rather than creating a new menu labelled
		// x, so menu id 206001101 must match that menu.
		Files.write(plugin.toPath(), ("<menus><menu id=\"206001101\" label=\"x\">"
				+ "<item label=\"托管借贷\" event=\"206001601\"/></menu></menus>").getBytes("UTF-8"));
		UIManager.getInstance().initMenuFromXML(plugin.getPath());

		MainFrame frame = UIManager.getInstance().getFrame();
		// The expected bar order is 交易 at 1, 查询 at 2, and the view menu at 3.
		assertSame(menu("交易"), frame.getMenubar().getMenu(1));
		assertSame(menu("查询"), frame.getMenubar().getMenu(2));
		assertSame(frame.getViewMenu(), frame.getMenubar().getMenu(3));
		menu("交易").getItem(0).doClick();
		menu("查询").getItem(0).doClick();
		// 206001601 comes from the added item, and 206001103 from the first item of 查询 in the
		// bundled XML.
		assertEquals("[206001601, 206001103]", fired.toString());
	}
}
