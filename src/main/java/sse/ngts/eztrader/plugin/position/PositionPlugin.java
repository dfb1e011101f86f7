/*
 * Sets up the position plugin in two phases. init registers the event handler and loads the
 * business and STEP configuration, and start then builds the menus from XML. The STEP parser
 * registered under the position business name is the one the data processor later fetches to
 * encode requests and parse reports.
 */
package sse.ngts.eztrader.plugin.position;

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
import sse.ngts.eztrader.plugin.position.ctrl.PluginConstant;

public class PositionPlugin implements Plugin {

	/** Log4j日志 */
	private static final Logger log = Logger.getLogger(PositionPlugin.class);

	@Override
	public void init() {

		Handler handler = new PositionHandlerImpl();
		PluginManager.getInstance().getHandlerMgr()
				.registerHandler("PositionPlugin-Handler", handler);

		PluginXMLParser parser = new PluginXMLParser();
		try {
			// A failure to parse the configuration is fatal: the error is shown in a dialog,
			// logged, and the application exits with status 1.
			parser.parse("plugins//09_position//bizconfig.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed "
					+ e.getMessage(), null, null, new Exception(e.getMessage()),
					Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}

		try {
			// The same show, log and exit handling applies here, so both configuration steps must
			// succeed for init to return normally.
			STEPParserFactory.getInstance().register(PluginConstant.BIZ_POSITION,
					"plugins//09_position//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed "
					+ e.getMessage(), null, null, new Exception(e.getMessage()),
					Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
	}

	@Override
	public void start() {

		embedMenu();
	}

	@Override
	public void exit() {

	}

	
	/**
	 * 
	 * 描述： 配置菜单和工具条
	 * 
	 */
	private void embedMenu() {

		embedMenuAndToolbar();
	}

	/**
	 * 
	 * 描述： 从xml中配置菜单
	 * 
	 */
	private void embedMenuAndToolbar() {

		// Runs from start, so it comes after init has registered the handler and parsers.
		UIManager.getInstance().initMenuFromXML(
				"./plugins/09_position/menus.xml");
	}
}
