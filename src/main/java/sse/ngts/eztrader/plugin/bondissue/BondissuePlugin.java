/*
 * Plugs the bond-issue module into the host application. init registers a BondissueHandlerImpl
 * under a fixed name with the handler manager, then loads the plugin's business config and
 * registers its STEP definition file under the key "bondissue". Either load failure shows an error
 * pane, logs and asks the runtime to exit with code 1. start adds the plugin's menus and toolbar
 * from its XML files.
 */
package sse.ngts.eztrader.plugin.bondissue;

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

public class BondissuePlugin implements Plugin {
    private static final Logger log = Logger.getLogger(BondissuePlugin.class);

    public BondissuePlugin() {
    }

    public void exit() {
    }

    public void init() {
        Handler handler = new BondissueHandlerImpl();
        // Registration happens before the config files are parsed, so the handler is already
        // registered when parsing fails.
        PluginManager.getInstance().getHandlerMgr().registerHandler("BondissuePlugin-Handler", handler);
        PluginXMLParser parser = new PluginXMLParser();

        try {
            parser.parse("plugins//01_bondissue//bizconfig.xml");
        } catch (Exception e) {
            // The log receives the caught exception, but the dialog only gets a new Exception
            // carrying its message.
            ErrorInfo errorInfo = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, errorInfo);
            log.error("exit due to " + errorInfo.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

        try {
            STEPParserFactory.getInstance().register("bondissue", "plugins//01_bondissue//step.xml");
        } catch (Exception e) {
            ErrorInfo errorInfo = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, errorInfo);
            log.error("exit due to " + errorInfo.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

    }

    /**
     * start only builds the menu and toolbar; handler registration and file parsing happen in
     * init.
     */
    public void start() {
        this.embedMenuAndToolbar();
    }

    private void embedMenuAndToolbar() {
        UIManager.getInstance().initMenuFromXML("./plugins/01_bondissue/menus.xml");
        UIManager.getInstance().initToolbarFromXML("./plugins/01_bondissue/toolbar.xml", true);
    }
}
