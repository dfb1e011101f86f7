package sse.ngts.eztrader.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.view.ui.LoginDlg;

/** The start command on BTP, from the repository's root: the main window, its menus, the login dialog. */
public class BtpStartTest {

	/** The labels of the bar's menus, then of the items of the menu at index, after the platform's start. */
	static List<List<String>> start(String[] args, int index) throws Exception {
		EzTraderMain.main(args);
		// Waiting on an empty task lets everything main queued on the event thread run before the
		// frame and dialog are checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(UIManager.getInstance().getFrame().isVisible());
		assertTrue(LoginDlg.getInstance().isVisible());
		JMenuBar bar = UIManager.getInstance().getFrame().getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus.add(bar.getMenu(i).getText());
		}
		List<String> items = new ArrayList<String>();
		JMenu menu = bar.getMenu(index);
		for (int i = 0; i < menu.getItemCount(); i++) {
			// A null item is a separator. It is listed as "-" so positions still match the menu's.
			items.add(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
		}
		// Element 0 holds the bar's menu labels, element 1 the items of the menu at index.
		return Arrays.asList(menus, items);
	}

	@Test
	public void opensTheMainWindowWithItsMenusAndTheLoginDialog() throws Exception {
		// No arguments, unlike the ATP start. menus.get(1) here holds the items of the menu at
		// index 2.
		List<List<String>> menus = start(new String[0], 2);
		assertEquals("固定收益证券综合电子平台[交易端]", UIManager.getInstance().getFrame().getTitle());
		assertEquals(Arrays.asList("系统", "交易", "查询"), menus.get(0).subList(0, 3));
		assertTrue(menus.get(0).containsAll(Arrays.asList("视图", "工作区")));
		assertEquals(Arrays.asList("标的查询", "收益率查询", "标准利率查询"), menus.get(1).subList(0, 3));
	}
}
