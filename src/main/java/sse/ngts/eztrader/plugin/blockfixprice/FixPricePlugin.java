/*
 * Plugs the fixed-price module into the host application's lifecycle. init registers the event
 * handler, parses bizconfig.xml and registers step.xml under the key "fixprice". start loads the
 * menus and toolbar from XML. A failure in either configuration step shows an error pane, logs the
 * cause and asks the runtime to exit with status 1.
 */
package sse.ngts.eztrader.plugin.blockfixprice;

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

public class FixPricePlugin implements Plugin {
    private static final Logger log = Logger.getLogger(FixPricePlugin.class);
    /**
     * Empty body, so the handler and step file registered in init stay registered.
     */
    @Override
    public void exit() {

    }

    @Override
    public void init() {
        Handler handler = new FixPriceHandlerImpl();
        // Registration happens before any file is parsed, so the handler is already registered if
        // a parse below fails.
        PluginManager.getInstance().getHandlerMgr().registerHandler("FixPricePlugin-Handler", handler);

        //configuration xml file
        PluginXMLParser parser = new PluginXMLParser();
        try{
            parser.parse("plugins//04_blockfixprice//bizconfig.xml");
        }catch (Exception e){
            ErrorInfo ef = new ErrorInfo("Error","configure file init failed " + e.getMessage(),null,
                    null, new Exception(e.getMessage()),Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

        try{
            // Runs only if the bizconfig parse succeeded or exitApplication returned without
            // ending the process.
            STEPParserFactory.getInstance().register("fixprice", "plugins//04_blockfixprice//step.xml");
        }catch (Exception e){
            ErrorInfo ef = new ErrorInfo("Error","step xml file register failed " + e.getMessage(), null,
                    null, new Exception(e.getMessage()), Level.SEVERE,null);
            JXErrorPane.showDialog(null,ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
    }

    @Override
    public void start() {
       embedMenuAndToolbar();
    }

    private void embedMenuAndToolbar() {
        UIManager.getInstance().initMenuFromXML("./plugins/04_blockfixprice/menus.xml");
        UIManager.getInstance().initToolbarFromXML("./plugins/04_blockfixprice/toolbar.xml",
                true);
        // The toolbar is loaded from XML and then hidden at once, so it starts out not visible.
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);
    }

}
