/*
 * The main window panel of the management client: a toolbar strip on top and a docking viewport
 * filling the rest. The constructor queues the layout work onto the event dispatch thread, so the
 * toolbar, viewport and view map stay null until that queued init has run. initMenu is called
 * separately. It loads the platform's menu definition, inserts a perspective menu and a login
 * item, then disables the menu bar. The login item fires the login-show event on the shared chain.
 */
package sse.ngts.eztrader.plugin.view.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.infonode.docking.util.ViewMap;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.EzViewport;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.common.plugin.view.util.EzDockingUtil;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.view.ui.menu.PerspectiveMenu;

/**
 * 管理端主窗口面板
 * 
 */
public class MainPanel extends JEzPanel{
	private static Logger log = Logger.getLogger(MainPanel.class);
	private static final long serialVersionUID = -8274771326181546643L;
	
	
	/**
	 * 工具条面板
	 */
	private ToolBarPanel toolBarPanel;
	private EzViewport viewport;
	private ViewMap viewmap;

	
	/**
	 * 构造函数
	 */
	public MainPanel(){
		// init runs later on the event dispatch thread, not inside the constructor, so
		// getToolBarPanel and getViewmap return null until it has run.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		});
	}
	
	/**
	 * 工具条面板getter函数
	 * @return
	 */
	public ToolBarPanel getToolBarPanel() {
		return toolBarPanel;
	}
	
	/**
	 * 工具条面板
	 * @param toolBarPanel
	 */
	public void setToolBarPanel(ToolBarPanel toolBarPanel) {
		this.toolBarPanel = toolBarPanel;
	}
	
	/**
	 * 初始化菜单列表
	 */
	public void initMenu() {
		UIManager uiManager = UIManager.getInstance();
		// The two branches differ only in which menu XML resource is loaded; the view menu is made
		// visible either way.
		if (Utils.isAtpPlatform()) {	
			// 管理客户端菜单
			uiManager.initMenuFromXML("sse/ngts/eztrader/plugin/view/ui/menu/menus_atp.xml");
			// 增加菜单View
			uiManager.getFrame().getViewMenu().setVisible(true);
		} else {
			// 管理客户端菜单
			uiManager.initMenuFromXML("sse/ngts/eztrader/plugin/view/ui/menu/menus.xml");
			// 增加菜单View
			uiManager.getFrame().getViewMenu().setVisible(true);
		}
		
		// 增加菜单"工作区"
		PerspectiveMenu perspMenu = new PerspectiveMenu(1);
		// The perspective menu goes in at index 4 of the menu bar.
		uiManager.insertMenu(4, perspMenu);

        JMenuItem jMenuItemLogin = new JMenuItem("登录");
        jMenuItemLogin.setMnemonic('L');
        // Alt+L triggers the same login-show event as clicking the item.
        jMenuItemLogin.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
                ActionEvent.ALT_MASK));
        jMenuItemLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 发出登陆注销请求消息
				Event event = new SimpleEvent(EzTraderEID.EID_APP_LOGIN_SHOW, null, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			}
		});
        // Index 0 puts the login item first in the system menu.
        uiManager.getFrame().getSystemMenu().insert(jMenuItemLogin, 0);
        UIManager.getInstance().getFrame().getMenubar().setMenuEnable(false);
        
        log.info("create Menu Success");
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		BorderLayout blaylout = new BorderLayout(0, 0);
		this.setLayout(blaylout);

		toolBarPanel = new ToolBarPanel();
		// The toolbar is added but starts hidden.
		toolBarPanel.getToolbar().setVisible(false);
		add(toolBarPanel,BorderLayout.NORTH);
		
		viewmap = new ViewMap();
		// The same ViewMap is passed as both arguments. The resulting viewport is also registered
		// with UIManager so other code can reach it.
		viewport = EzDockingUtil.createRootWindow(viewmap, viewmap, true);
		UIManager.getInstance().setViewport(viewport);
		this.add(viewport,BorderLayout.CENTER);
	}
	
	/**
	 * viewmap getter函数
	 * @return
	 */
	public ViewMap getViewmap() {
		return viewmap;
	}
}
