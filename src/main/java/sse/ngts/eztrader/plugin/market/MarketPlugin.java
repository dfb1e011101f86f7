/*
 * Drives the market module's lifecycle. init registers the event handler under a fixed name,
 * parses the business config and registers the STEP definitions under the key "market". start
 * installs menus from XML, hides the toolbar and creates the chart timer singleton. The "market"
 * registration must be in place before published data arrives, because MarketDataProcessor looks
 * up its parser by that key. If either XML file fails, an error pane is shown, the failure is
 * logged and the runtime is asked to exit with code 1.
 */
package sse.ngts.eztrader.plugin.market;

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
import sse.ngts.eztrader.plugin.market.timer.ChartTimer;

public class MarketPlugin implements Plugin {
	private static final Logger log = Logger.getLogger(MarketPlugin.class);
	@Override
	public void exit() {
	}

	@Override
	public void init() {
		// The handler is registered first, so chain events can reach it once the module is
		// initialised.
		Handler handler = new MarketHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler("MarketPlugin-Handler", handler);
		//解析XML
		PluginXMLParser parser = new PluginXMLParser();
		try {
			parser.parse("plugins//market//bizconfig.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error","configure file init failed "
					+ e.getMessage(),null,null,
					new Exception(e.getMessage()),Level.SEVERE,null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to "+ef.getBasicErrorMessage(),e);
			RuntimeManager.getInstance().exitApplication(1);
		}
		//注册STEP
		try {
			// The key "market" must match the name MarketDataProcessor passes to getParser, or
			// parsing there finds no parser.
			STEPParserFactory.getInstance().register("market", "plugins//market//step.xml");
		} catch(Exception e){
			ErrorInfo ef = new ErrorInfo("Error","step xml file register failed "
					+ e.getMessage(),null,null,
					new Exception(e.getMessage()),Level.SEVERE,null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to "+ef.getBasicErrorMessage(),e);
			RuntimeManager.getInstance().exitApplication(1);
		}

	}

	@Override
	public void start() {
		this.embedMenu();
		// Called only for its side effect of creating the ChartTimer singleton; the returned
		// instance is not kept.
		ChartTimer.getInstance();
	}
	private void embedMenu(){
		embedMenuAndToolbar();
	}
	private void embedMenuAndToolbar(){
		UIManager.getInstance().initMenuFromXML("./plugins/market/menus.xml");
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}
}
