/*
 * Wires the block trading report plugin into the host application. init registers the event
 * handler, then loads the plugin's business configuration and registers its STEP definition.
 * start, called separately, builds the menus and toolbar from the plugin's XML files. If either
 * file fails to load, an error dialog is shown, the failure is logged and the application exits
 * with status 1. exit does nothing.
 */
package sse.ngts.eztrader.plugin.blocktradingreport;

import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blocktradingreport.ctrl.PluginConstant;
import sse.ngts.eztrader.plugin.core.parser.PluginXMLParser;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;

public class TradingReportPlugin implements Plugin {
	private static final Logger log = Logger.getLogger(TradingReportPlugin.class);
	
	@Override
	public void exit() {

	}

	@Override
	public void init() {
		Handler handler=new TradingReportHandlerImpl();
		// The handler is registered under this exact key string, spelling included.
		PluginManager.getInstance().getHandlerMgr().registerHandler("TradingRepoerPlugin-Handler", handler);
		PluginXMLParser parser = new PluginXMLParser();
		try {
			parser.parse("plugins//03_blocktradingreport//bizconfig.xml");
		} catch (Exception e) {
			// Only the message of the failure goes into the dialog; the original exception is
			// passed to the log below.
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
		try {
			// The STEP file is registered under PluginConstant.BIZ_TRADINGREPORT, the key that
			// later lookups for this business type must use.
			STEPParserFactory.getInstance().register(PluginConstant.BIZ_TRADINGREPORT, "plugins//03_blocktradingreport//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
	}

	@Override
	public void start() {
		embedMenuAndToolbar();
	}
	/**
	 * embed menu and toolbar
	 */
	private void embedMenuAndToolbar() {
		UIManager.getInstance().initMenuFromXML("./plugins/03_blocktradingreport/menus.xml");
		UIManager.getInstance().initToolbarFromXML("./plugins/03_blocktradingreport/toolbar.xml", true);
		// The toolbar is loaded from XML and then hidden right away.
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}
	
}
