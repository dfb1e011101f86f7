/*
 * Runs the trade module's plugin lifecycle. init registers TradeHandlerImpl with the handler
 * manager, parses the module's business configuration and registers the bond trade STEP parser.
 * start loads the trade menus into the main frame and hides its toolbar, and exit does nothing. If
 * either init step fails, the code shows an error dialog, logs the failure and asks the runtime to
 * exit with status 1.
 */
package sse.ngts.eztrader.plugin.trade;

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

public class TradePlugin implements Plugin {

	private static final Logger log = Logger.getLogger(TradePlugin.class);

	@Override
	public void exit() {
	}

	@Override
	public void init() {
		Handler handler = new TradeHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler("TradePlugin-Handler", handler);

		PluginXMLParser parser=new PluginXMLParser();
		try {
			parser.parse("plugins//trade//bizconfig.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null,ef);
			log.error("exit due to "+ef.getBasicErrorMessage(),e);
            RuntimeManager.getInstance().exitApplication(1);
		}

		try {
			// This key must equal PluginConstant.BIZ_BOND_TRADE, because TradeDataProcessor looks
			// up its parser by that constant. The registration therefore has to happen before any
			// execution report is processed.
			STEPParserFactory.getInstance().register("bond_trade", "plugins//trade//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(), null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null,ef);
            log.error("exit due to "+ef.getBasicErrorMessage(),e);
            RuntimeManager.getInstance().exitApplication(1);
		}
	}

	@Override
	public void start() {
		embedMenu();
	}

	private void embedMenu() {
		embedMenuAndToolbar();
	}

	private void embedMenuAndToolbar() {
	    UIManager.getInstance().initMenuFromXML("./plugins/trade/menus.xml");
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}
}
