/*
 * Plugs the quote feature into the application. init registers QuoteHandlerImpl with the handler
 * manager, then loads the business configuration and the STEP message definitions. start adds the
 * quote menus and toolbar. Either configuration failure shows an error pane, logs the error and
 * calls exitApplication with status 1.
 */
package sse.ngts.eztrader.plugin.quote;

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
import sse.ngts.eztrader.plugin.quote.ctrl.PluginConstant;

/**
 * 报价插件，注册处理器并加载菜单及工具条。
 */
public class QuotePlugin implements Plugin {
    private static final Logger log = Logger.getLogger(QuotePlugin.class);

    @Override
    public void exit() {}

    /**
     * 注册插件。
     */
    public void init() {
        // 注册业务处理器
        Handler handler = new QuoteHandlerImpl();
        // The handler is registered before the configuration files are parsed, so it is already in
        // place when parsing fails.
        PluginManager.getInstance().getHandlerMgr().registerHandler("QuotePlugin-Handler", handler);

        // 读取配置文件并注册
        PluginXMLParser parser = new PluginXMLParser();
        try {
            parser.parse("plugins//01_quote//bizconfig.xml");
        } catch (Exception e) {
            // The wrapped Exception carries only the message text. The original exception, with
            // its stack trace, goes to the log.
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(),
                null, null, new Exception(e.getMessage()),
                Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
        // 报文相应的注册
        try {
            // Message definitions are registered under the BIZ_QUOTE key "QUOTE".
            STEPParserFactory.getInstance().
                register(PluginConstant.BIZ_QUOTE, "plugins//01_quote//step.xml");
        } catch (Exception e) {
            ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(),
                null, null, new Exception(e.getMessage()),
                Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
    }

    /**
     * 开始运行。
     */
    public void start() {
        embedMenuAndToolbar();
    }

    /**
     * 嵌入菜单和工具条。
     */
    private void embedMenuAndToolbar() {
        UIManager.getInstance().initMenuFromXML("./plugins/01_quote/menus.xml");
        // The toolbar is loaded from XML and then hidden, so its items exist but stay out of view
        // until the toolbar is made visible.
        UIManager.getInstance().initToolbarFromXML("./plugins/01_quote/toolbar.xml", true);
        // 关闭工具栏
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);
    }
}
