/*
 * Boots the intention plugin. init registers IntentionHandlerImpl on the handler chain, loads the
 * plugin's bizconfig.xml, and registers its STEP dictionary under PluginConstant.BIZ_INTENTION,
 * which is the key IntentionDataProcessor later passes to getParser. start then merges the
 * plugin's menus and toolbar into the main frame. If either configuration step in init fails, it
 * shows an error pane, logs the cause and asks the runtime to exit with status 1.
 */
package sse.ngts.eztrader.plugin.intention;

import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.parser.PluginXMLParser;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.intention.ctrl.PluginConstant;

/**
 * 意向插件的启动类
 */
public class IntentionPlugin implements Plugin {
	private static final Logger log = Logger.getLogger(IntentionPlugin.class);

	@Override
	public void exit() {
	}

	@Override
	public void init() {
		Handler handler = new IntentionHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler("IntentionPlugin-Handler", handler);

		PluginXMLParser parser = new PluginXMLParser();
		try {
			parser.parse("plugins//05_intention//bizconfig.xml");
		} catch (Exception e) {
			// The full exception goes to the log; the error pane receives a new Exception that
			// carries only the original message.
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}

		try {
			STEPParserFactory.getInstance().register(PluginConstant.BIZ_INTENTION,
					"plugins//05_intention//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}

	}

	@Override
	public void start() {
		// The menus and toolbar are merged in start, after init has already registered the handler
		// and parser.
		embedMenuAndToolbar();

	}

	/**
	 * 合并指定的菜单资源到主程序
	 * 
	 */
	private void embedMenuAndToolbar() {
		UIManager.getInstance().initMenuFromXML("./plugins/05_intention/menus.xml");
		UIManager.getInstance().initToolbarFromXML("./plugins/05_intention/toolbar.xml", true);
		// 默认隐藏插件工具栏
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}

}
