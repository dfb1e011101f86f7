/*
 * Plugin entry point for enquiry. init registers an EnquiryHandlerImpl with the handler manager,
 * then loads the plugin's bizconfig.xml and registers its step.xml under the enquiry module key. A
 * failure in either load shows an error pane, logs the cause and calls exitApplication(1). start
 * embeds the plugin's menus and toolbar from XML, and exit does nothing.
 */
package sse.ngts.eztrader.plugin.enquiry;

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
import sse.ngts.eztrader.plugin.enquiry.ctrl.PluginConstant;

/**
 * 
 * 询价插件入口类
 * 
 * 
 */
public class EnquiryPlugin implements Plugin {
    /**
     * LOGGER
     */
    private static final Logger log = Logger.getLogger(EnquiryPlugin.class);
    /**
     * @see Plugin#exit()
     */
    public void exit() {

    }

    /**
     * @see Plugin#init()
     */
    public void init() {
        // The handler is registered under the fixed name "EnquiryPlugin-Handler" before either
        // configuration file is read, and it is not unregistered if a later step fails.
        Handler handler = new EnquiryHandlerImpl();
        PluginManager.getInstance().getHandlerMgr().registerHandler(
                "EnquiryPlugin-Handler", handler);
        
        PluginXMLParser parser = new PluginXMLParser();

        try {
            parser.parse("plugins//06_enquiry//bizconfig.xml");
        } catch (Exception e) {
            // The pane receives a new Exception that carries only the message, so the original
            // exception and its stack trace reach only the log.
            ErrorInfo ef = new ErrorInfo("Error",
                    "configure file init failed " + e.getMessage(), null, null,
                    new Exception(e.getMessage()), Level.SEVERE, null);

            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

        try {
            // step.xml is registered under PluginConstant.BIZ_ENQUIRY, which is "enquiry".
            STEPParserFactory.getInstance().register(
                    PluginConstant.BIZ_ENQUIRY,
                    "plugins//06_enquiry//step.xml");
        } catch (Exception e) {
            ErrorInfo ef = new ErrorInfo("Error",
                    "step xml file register failed " + e.getMessage(), null,
                    null, new Exception(e.getMessage()), Level.SEVERE, null);

            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
    }

    /**
     * @see Plugin#start()
     */
    public void start() {
        embedMenuAndToolbar();
    }

    /**
     * 嵌入菜单和工具栏
     */
    private void embedMenuAndToolbar() {
        // Menus are loaded before the toolbar. The toolbar is then hidden by calling
        // setVisible(false) on the frame's toolbar component itself.
        UIManager.getInstance().initMenuFromXML(
                "./plugins/06_enquiry/menus.xml");

        UIManager.getInstance().initToolbarFromXML(
                "./plugins/06_enquiry/toolbar.xml", true);
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);   //询价小工具默认是隐藏的
    }
}
