/*
 * Hooks the vote module into the plugin lifecycle. init registers VoteHandlerImpl with the handler
 * manager, then loads the business configuration and the STEP message definitions from
 * plugins/05_vote. start adds the module's menus and toolbar from XML. If either configuration
 * step fails, init shows a JXErrorPane, logs the cause and asks the runtime to exit with status 1.
 * exit does nothing.
 */
package sse.ngts.eztrader.plugin.vote;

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

/**
 * 股东大会模块初始化
 */
public class VotePlugin implements Plugin {
    private static final Logger log = Logger.getLogger(VotePlugin.class);

    @Override
    public void exit() {
        // nothing to do
    }

    @Override
    public void init() {
        // 事件处理器
        Handler handler = new VoteHandlerImpl();
        // The handler is registered before any configuration is read, under the fixed key
        // VotePlugin-Handler.
        PluginManager.getInstance().getHandlerMgr().registerHandler("VotePlugin-Handler", handler);
        
        // 业务配置
        PluginXMLParser parser = new PluginXMLParser();
        
        try {
            parser.parse("plugins//05_vote//bizconfig.xml");
        } catch (Exception e) {
            // The wrapped Exception keeps only the message, so the dialog shows no original stack
            // trace; the full cause still reaches the log through e.
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed " + e.getMessage(),
                                       null, null, new Exception(e.getMessage()), Level.SEVERE, null);

            JXErrorPane.showDialog(null, ef);    
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            // If exitApplication returns, execution carries on into the STEP registration below.
            RuntimeManager.getInstance().exitApplication(1);
        }
        
        // 报文定义
        try {
            // Registers step.xml with the shared parser factory under the key vote.
            STEPParserFactory.getInstance().register("vote",
                    "plugins//05_vote//step.xml");
        } catch (Exception e) {
            ErrorInfo ef = new ErrorInfo("Error", "step xml file register failed " + e.getMessage(),
                                       null, null, new Exception(e.getMessage()), Level.SEVERE, null);

            JXErrorPane.showDialog(null, ef);    
            log.error("exit due to " + ef.getBasicErrorMessage(), e);
            RuntimeManager.getInstance().exitApplication(1);
        }
    }
    
    @Override
    public void start() {
        // 工具栏、菜单项
        embedMenuAndToolbar();
    }

    /**
     * 初始化系统工具栏和菜单
     * 
     */
    private void embedMenuAndToolbar() {
        UIManager.getInstance().initMenuFromXML("./plugins/05_vote/menus.xml");
        // The toolbar is built with true as the flag and is then hidden straight away on the next
        // line.
        UIManager.getInstance().initToolbarFromXML("./plugins/05_vote/toolbar.xml", true);
        
        //  投票功能工具栏按钮Hide
        UIManager.getInstance().getFrame().getToolbar().setVisible(false);
    }  
}
