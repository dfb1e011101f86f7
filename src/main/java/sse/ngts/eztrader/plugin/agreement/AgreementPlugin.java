/*
 * Agreement plugin entry point. Init registers AgreementHandlerImpl under a fixed name, loads the
 * bizconfig.xml business config and registers step.xml with the STEP parser factory. If either
 * load throws, an error dialog is shown, the failure is logged and the application exits with code
 * 1. Start adds the plugin's menus and toolbar from XML files.
 */
package sse.ngts.eztrader.plugin.agreement;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant;
import sse.ngts.eztrader.plugin.core.parser.PluginXMLParser;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;

public class AgreementPlugin implements Plugin {

	private static final Logger log = Logger.getLogger(AgreementPlugin.class);
	
	@Override
	public void init() {
		Handler handler = new AgreementHandlerImpl();
		PluginManager.getInstance().getHandlerMgr().registerHandler(
			       "AgreementPlugin-Handler", handler);
		PluginXMLParser parser = new PluginXMLParser();
		try {
			parser.parse("plugins//03_agreement//bizconfig.xml");
		} catch (Exception e) {
			// The cause is wrapped again as a new Exception holding only its message, so the
			// dialog shows no original stack trace; the log call below keeps the full cause.
			ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(),
					null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
		
		try {
			// The step file is registered under the key "agreement" in the shared parser factory.
			STEPParserFactory.getInstance().register("agreement", "plugins//03_agreement//step.xml");
		} catch (Exception e) {
			ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(),
					null, null,
					new Exception(e.getMessage()), Level.SEVERE, null);
			JXErrorPane.showDialog(null, ef);
			log.error("exit due to " + ef.getBasicErrorMessage(), e);
			RuntimeManager.getInstance().exitApplication(1);
		}
	}

	@Override
	public void start() {
		embedMenuAndToolbar();
	}

	@Override
	public void exit() {
		
	}
	
	private void embedMenuAndToolbar() {
		UIManager.getInstance().initMenuFromXML(
				"./plugins/03_agreement/menus.xml");

		UIManager.getInstance().initToolbarFromXML(
				"./plugins/03_agreement/toolbar.xml", true);
		// The toolbar built from XML is hidden straight away.
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
	}
	
	/**
	 * Toolbar CurbTrade
	 */
	private class TooBarCurbTradeAction extends AbstractAction {
		public TooBarCurbTradeAction() {
			// An empty label with the curb-trade icon gives a button that shows only the icon.
			super("", EzTraderUIConstant.ICON_BUTTON_CURBTRADE);
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The event carries no data; AgreementHandlerImpl answers this id by showing the
			// manage dialog.
			Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_MANAGER_DLG,
					null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}

}
