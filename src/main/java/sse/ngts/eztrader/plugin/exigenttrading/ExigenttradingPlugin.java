/*
 * Plugin entry point: init registers ExigenttradingHandlerImpl with the handler manager, loads the
 * plugin's business config and registers its STEP definition under the
 * PluginConstant.BIZ_EXIGENTTRADING key. start then installs the plugin menus and hides the frame
 * toolbar. The STEP registration must happen before ExigenttradingDataProcessor asks the factory
 * for a parser under that key. A failure while loading either XML file shows an error dialog and
 * exits the application with status 1.
 */
package sse.ngts.eztrader.plugin.exigenttrading;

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
import sse.ngts.eztrader.plugin.exigenttrading.ctrl.PluginConstant;

public class ExigenttradingPlugin implements Plugin {

    private static final Logger log = Logger.getLogger(ExigenttradingPlugin.class);

    @Override
    public void exit() {
    }

    @Override
    public void init() {
        // The handler is registered before any file is parsed; a parse failure below still ends
        // the application.
        Handler handler = new ExigenttradingHandlerImpl();
        // inject
        PluginManager.getInstance().getHandlerMgr().registerHandler("ExigenttradingPlugin-Handler", handler);

        // 1 parse configure file
        PluginXMLParser parser = new PluginXMLParser();
        try {
            parser.parse("plugins//07_exigenttrading//bizconfig.xml");
        } catch (Exception e) {
            // 错误提示
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(), null, null,
                    new Exception(e.getMessage()), Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }

        // 2 register config file
        try {
            // The key registered here is the one every getParser call in
            // ExigenttradingDataProcessor uses.
            STEPParserFactory.getInstance().register(PluginConstant.BIZ_EXIGENTTRADING, "plugins//07_exigenttrading//step.xml");
        } catch (Exception e) {
            // 错误提示
            ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(), null, null,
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

    /**
     * 嵌入插件菜单和工具栏.
     *
     */
    private void embedMenuAndToolbar() {
        UIManager.getInstance().initMenuFromXML("./plugins/07_exigenttrading/menus.xml");
        // Hides the shared frame's toolbar, which affects the whole window and not only this
        // plugin's menus.
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);
    }

}
