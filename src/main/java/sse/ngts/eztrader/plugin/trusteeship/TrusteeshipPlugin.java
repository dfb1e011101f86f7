/*
 * Plugs trusteeship support into the host application. init registers the event handler, parses
 * the plugin's business configuration and registers its STEP definitions under the key
 * trusteeship, which the data processor later uses to fetch its parser. start then loads the
 * plugin's menus and toolbar from XML. A failure in either init step ends the application.
 */
package sse.ngts.eztrader.plugin.trusteeship;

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

/**
 * 托管插件：初始化时注册事件处理句柄并加载配置和STEP定义，启动时装配菜单和工具条
 */
public class TrusteeshipPlugin implements Plugin {
	private static final Logger log = Logger.getLogger(TrusteeshipPlugin.class);

	/**
	 * Nothing is released on exit.
	 */
	public void exit() {
	}

	public void init() {
		Handler handler = new TrusteeshipHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler("TrusteeshipPlugin-Handler",handler);
		PluginXMLParser parser=new PluginXMLParser();
		try {
			parser.parse("plugins//02_trusteeship//bizconfig.xml");
		} catch (Exception e){
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed "+e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
	        JXErrorPane.showDialog(null, ef);
	        log.error("exit due to " + ef.getBasicErrorMessage(), e);
			// A configuration that cannot be parsed is fatal: the error is shown in a dialog,
			// logged, and the process exits with status 1.
			RuntimeManager.getInstance().exitApplication(1);
		}
		try {
			// The key trusteeship must match the key used with getParser elsewhere in this plugin.
			STEPParserFactory.getInstance().register("trusteeship", "plugins//02_trusteeship//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed "+e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
	        JXErrorPane.showDialog(null, ef);
	        log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
	}

	public void start() {
		// 使用本插件目录下的menus.xml和toolbar.xml
		embedMenuAndToolbar();
	}

	/**
	 * 装配菜单和工具条
	 */
	private void embedMenuAndToolbar() {
		// 加载菜单和工具条，工具条默认隐藏
		UIManager.getInstance().initMenuFromXML(
				"./plugins/02_trusteeship/menus.xml");
		UIManager.getInstance().initToolbarFromXML(
				"./plugins/02_trusteeship/toolbar.xml", true);
		// The toolbar is hidden right after loading, so it stays out of view until shown
		// elsewhere.
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}
	

}
