/*
 * Plugin lifecycle. init registers the event handler before reading any file, then parses the
 * business config and registers the STEP file under the postfixprice key. start loads the menu
 * definitions, and exit does nothing.
 */
package sse.ngts.eztrader.plugin.postfixprice;

import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.parser.PluginXMLParser;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.postfixprice.ctrl.PluginConstant;

/**
 * 盘后固定价格 plugin: init registers the handler and reads the plugin's files, start adds its menu.
 * A file that cannot be read ends the application with status 1.
 */
public class PostFixPricePlugin implements Plugin {
    private static final Logger log = Logger.getLogger(PostFixPricePlugin.class);

    public void exit() {
    }

    public void init() {
        PluginManager.getInstance().getHandlerMgr().registerHandler("PostFixPricePlugin-Handler", new PostFixPriceHandlerImpl());
        try {
            // The step.xml parser is registered under PluginConstant.BIZ_POSTFIXPRICE, the same
            // key PostFixPriceDataProcessor.getParser looks up.
            new PluginXMLParser().parse("plugins//06_postfixprice//bizconfig.xml");
            STEPParserFactory.getInstance().register(PluginConstant.BIZ_POSTFIXPRICE, "plugins//06_postfixprice//step.xml");
        } catch (Exception e) {
            // The dialog gets a new exception built only from the message, while the log line
            // below keeps the original exception with its stack.
            ErrorInfo errorInfo = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, errorInfo);
            log.error("exit due to " + errorInfo.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
    }

    public void start() {
        UIManager.getInstance().initMenuFromXML("./plugins/06_postfixprice/menus.xml");
    }
}
