/*
 * Starts the program with the ATP settings file. It checks the frame title, the items of the first
 * bar menu, and that the trading, query, view and workspace menus are present.
 */
package sse.ngts.eztrader.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sse.ngts.common.plugin.view.UIManager;

/** The start command on ATP, the settings file given as its argument. */
public class AtpStartTest {

	@Test
	public void opensTheMainWindowWithItsMenusAndTheLoginDialog() throws Exception {
		// Index 0 asks for the items of the bar's first menu, expected to be 登录, 配置 and 退出.
		List<List<String>> menus = BtpStartTest.start(new String[] { "cfg/EzTraderUser_ATP.ini" }, 0);
		assertEquals("综合业务电子平台[交易端]", UIManager.getInstance().getFrame().getTitle());
		assertEquals(Arrays.asList("登录", "配置", "退出"), menus.get(1));
		assertTrue(menus.get(0).containsAll(Arrays.asList("交易", "查询", "视图", "工作区")));
	}
}
