/*
 * Drives the trading client's lifecycle. init loads the configuration, initializes the plugins,
 * runs a health check, picks the window title from the platform and fires chain events that build
 * the main view. start builds menus, starts the plugins and asks for the login dialog. exit fires
 * EID_APP_EXIT and then ends the JVM. init sets pluginManager and mainPanel, which start and exit
 * use, so init has to run first.
 */
package sse.ngts.eztrader.plugin.app;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.LogManager;
import sse.ngts.common.core.Version;
import sse.ngts.common.core.framework.Application;
import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.HandlerMgr;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.core.util.JarIntegralityCheck;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.config.ProfileXMLParser;
import sse.ngts.eztrader.plugin.view.ui.MainPanel;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

public class EzTraderApp
        extends Application {
    private static Logger log = Logger.getLogger(EzTraderApp.class);
    private PluginManager pluginManager;

    private MainPanel mainPanel;

    @Override
    public void exit(int status) {
        log.info("start to exit app");
        // EID_APP_EXIT goes out first, so handlers such as AppHandlerImpl can disconnect the
        // database before the JVM ends.
        Event eve = new SimpleEvent(EzTraderEID.EID_APP_EXIT, null,
                null, "");
        ChainServiceImpl.getInstance().getChain().fireEvent(eve);

        log.info("App exit with code " + status);
        // Status 0 stops the plugins before exiting, status 1 exits at once without stopping them,
        // and any other status returns without exiting.
        switch (status) {
            case 0:
                pluginManager.stopPlugins(EzTraderUserConfig.getPlatform());
                System.exit(0);
                break;
            case 1:
                System.exit(1);
                break;
            default:
                // do nothing now
        }
    }

    @Override
    public void init(String[] args) {
        log.info("start to initialize app");
        log.info("start load config file");
        try {
            // User config, application config and the profile XML load in this order. Any
            // exception shows an error dialog and requests exit with status 1.
            EzTraderUserConfig.getInstance().load();
            EzTraderConfig.getInstance().init();
            
            ProfileXMLParser parser = new ProfileXMLParser();
            parser.parse("./cfg/profile.xml");
        } catch (Exception e) {
            ErrorInfo ef = new ErrorInfo("Error", "configure file init failed "
                    + e.getMessage(), null, null, new Exception(e.getMessage()),
                    Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage());
            RuntimeManager.getInstance().exitApplication(1);
        }
        log.info("start to initialize plugins");
        // 初始化所有插件
        pluginManager = PluginManager.getInstance();
        // The handler manager has to be set before pluginManager.init, because plugin init methods
        // such as AppPlugin.init fetch it to register their handlers and skip registration when it
        // is null.
        pluginManager.setHandlerMgr(HandlerMgr.getInstance());

        pluginManager.init(EzTraderUserConfig.getPlatform());
        HandlerMgr.getInstance().outputChainInfo();
        Event event = null;
        event = new SimpleEvent(101000004, null, null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        // Each 101000001 event carries a rising Integer (0, 5, 20, 30, 40, 100) together with a
        // text naming the current step.
        event = new SimpleEvent(101000001,
                Integer.valueOf(0), null, "start to initialize app");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        event = new SimpleEvent(101000001, Integer.valueOf(5),
                null, "initializing log system...");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        LogManager.init();

        event = new SimpleEvent(101000001,
                Integer.valueOf(20), null, "excuting health check...");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
        String[] jars = new String[] {};
        JarIntegralityCheck.getInstance().setJars(jars);
        String hthRlt = JarIntegralityCheck.getInstance().executeCheck();
        // A non-null result from executeCheck is treated as the failure reason: it is shown in an
        // error dialog and exit with status 1 is requested.
        if (hthRlt != null) {
            ErrorInfo ef = new ErrorInfo("Error", "Health Check failed, "
                    + hthRlt, null, null, new Exception(hthRlt), Level.SEVERE,
                    null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage());
            RuntimeManager.getInstance().exitApplication(1);
        }

        event = new SimpleEvent(101000001,
                Integer.valueOf(30), null, "load config...");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

        String title = "";

        // 根据不同平台的properties启动不同平台的UI
        if (Utils.isAtpPlatform()) {
            title = "综合业务电子平台[交易端]";

        } else if (Utils.isBtpPlatform()) {
            title = "固定收益证券综合电子平台[交易端]";

        } else {
            ErrorInfo ef = new ErrorInfo("Error",
                    "Health Check failed, platform config error ", null, null,
                    new Exception("platform config error"), Level.SEVERE, null);
            JXErrorPane.showDialog(null, ef);
            log.error("exit due to " + ef.getBasicErrorMessage());
            RuntimeManager.getInstance().exitApplication(1);

        }
        setName(title);
        setVersion(Version.getInstance().getVersionAttr());

        event = new SimpleEvent(101000001,
                Integer.valueOf(40), null, "init UI...");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

        mainPanel = new MainPanel();

        // These settings go as data on event 101000003, so the keys must keep their exact
        // spellings, including statusbar.visable.
        Map map = new HashMap();
        map.put("view.type", "dock");
        map.put("app.name", "ezbond");
        map.put("app.title", getName());
        map.put("app.panel", mainPanel);
        map.put("statusbar.visable", Boolean.valueOf(true));
        map.put("statusbar", new StatusBarPanel());

        event = new SimpleEvent(101000003, map, null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

        event = new SimpleEvent(101000001,
                Integer.valueOf(100), null, "boot done");
        ChainServiceImpl.getInstance().getChain().fireEvent(event);
    }

    @Override
    public void start() {
        log.info("start to run app");
        // Menus are built on the panel created in init, then the plugins start, event 101000002
        // announces the app name, and EID_APP_LOGIN_SHOW reaches AppHandlerImpl.showLoginDlg.
        mainPanel.initMenu();
        pluginManager.startPlugins(EzTraderUserConfig.getPlatform());

        Map map = new HashMap();
        map.put("app.name", "ezbond");
        Event event = new SimpleEvent(101000002, map, null, null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

        event = new SimpleEvent(EzTraderEID.EID_APP_LOGIN_SHOW, null, null,
                null);
        ChainServiceImpl.getInstance().getChain().fireEvent(event);

    }
}
