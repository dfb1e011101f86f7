/*
 * Plugs the news feature into the host. init registers a NewsHandlerImpl with the handler manager,
 * parses the plugin's business config and registers its STEP message definition under the key
 * "news". start then loads the plugin's menus. If either file fails to load, the user sees an
 * error pane and the application is asked to exit with status 1.
 */
package sse.ngts.eztrader.plugin.news;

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

public class NewsPlugin implements Plugin {

    private static final Logger log = Logger.getLogger(NewsPlugin.class);

    /**
     * Nothing to release on shutdown.
     */
    @Override
    public void exit() {

    }

    @Override
    public void init() {
        Handler handler = new NewsHandlerImpl();
        PluginManager.getInstance().getHandlerMgr().registerHandler("NewsPlugin-Handler",
            handler);

        PluginXMLParser parser = new PluginXMLParser();
        final String cfgFile = "plugins//08_news//bizconfig.xml";
        try {
            parser.parse(cfgFile);
        } catch (Exception e) {
            // The error info carries a new Exception that holds only the message, so the pane
            // shows the text while the original stack trace goes to the log line below.
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(),
                null, null, new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
        try {
            // The key "news" must match the one NewsDataProcessor passes to getParser, or incoming
            // news cannot be parsed.
            STEPParserFactory.getInstance().register("news", "plugins//08_news//step.xml");
        } catch (Exception e) {
            ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed "
                    + e.getMessage(), null, null, new Exception(e.getMessage()), Level.SEVERE, null);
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
        UIManager.getInstance().initMenuFromXML("./plugins/08_news/menus.xml");
    }
}
