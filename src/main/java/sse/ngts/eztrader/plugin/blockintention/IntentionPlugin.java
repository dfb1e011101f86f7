/*
 * Plugin entry point for intentions. init registers the event handler under a fixed name, parses
 * the plugin's business config, and registers its STEP definition under BIZ_INTENTION. start loads
 * the plugin's menus and toolbar from XML. If either config step fails, init shows an error pane,
 * logs the cause, and asks the runtime to exit with status 1. exit has nothing to release.
 */
package sse.ngts.eztrader.plugin.blockintention;

import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.ctrl.PluginConstant;
import sse.ngts.eztrader.plugin.core.parser.PluginXMLParser;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;

/**
 *
 * IOI plugin class implementation
 */
public class IntentionPlugin implements Plugin {

    private static final Logger log = Logger.getLogger(IntentionPlugin.class);

    @Override
    public void exit() {
    }

    @Override
    public void init() {
        Handler handler = new IntentionHandlerImpl();
        // The handler is registered before either config file is read, so it is already in place
        // when a parse failure triggers the exit request.
        PluginManager.getInstance().getHandlerMgr().registerHandler("IntentionPlugin-Handler", handler);
        PluginXMLParser parser = new PluginXMLParser();
        try {
            parser.parse("plugins//02_blockintention//bizconfig.xml");
        } catch (Exception e) {
            // The ErrorInfo wraps a new Exception that carries only the message text, so the
            // dialog shows no original stack trace. The full exception goes to the log on the next
            // line.
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

        try {
            // The STEP definition is registered under BIZ_INTENTION. IntentionDataProcessor
            // fetches its parser with the same key, so it depends on this call having succeeded.
            STEPParserFactory.getInstance().register(PluginConstant.BIZ_INTENTION, "plugins//02_blockintention//step.xml");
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
        UIManager.getInstance().initMenuFromXML("./plugins/02_blockintention/menus.xml");
        UIManager.getInstance().initToolbarFromXML("./plugins/02_blockintention/toolbar.xml", true);
        // The frame's toolbar is hidden right after the plugin adds its entries, so they are
        // loaded but not shown.
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);

    }

}
