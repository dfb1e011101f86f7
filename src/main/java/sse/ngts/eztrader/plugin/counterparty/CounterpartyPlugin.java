/*
 * Wires the counterparty plugin into the host: init registers a CounterpartyHandlerImpl under a
 * fixed name, parses the plugin's business configuration and registers its STEP definition, and
 * start loads the plugin's menus and toolbar. exit does nothing.
 */
package sse.ngts.eztrader.plugin.counterparty;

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

public class CounterpartyPlugin implements Plugin {
	private static final Logger log = Logger.getLogger(CounterpartyPlugin.class);
	@Override
	public void exit() {
		
	}

	@Override
	public void init() {
		Handler handler = new CounterpartyHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler("CounterpartyPlugin-Handler", handler);
		PluginXMLParser parser = new PluginXMLParser();
		try {
			// A failure in either configuration step shows an error dialog, logs the cause and
			// ends the application with status 1, so nothing after it runs with a partial setup.
			parser.parse("plugins//04_counterparty//bizconfig.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
		
		try {
			// The STEP file is registered in the shared parser factory under the key counterparty.
			STEPParserFactory.getInstance().register("counterparty", "plugins//04_counterparty//step.xml");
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
	
	private void embedMenuAndToolbar() {
		UIManager.getInstance().initMenuFromXML("./plugins/04_counterparty/menus.xml");
		UIManager.getInstance().initToolbarFromXML("./plugins/04_counterparty/toolbar.xml", true);
		// The frame's toolbar is hidden right after loading, so its buttons stay out of view until
		// something shows the toolbar again.
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}

}
