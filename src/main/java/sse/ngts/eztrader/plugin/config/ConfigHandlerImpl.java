/*
 * Locks or unlocks the database settings panel according to login state. When the handler chain
 * delivers an EID_CONFIG_STATUS event, processEvent walks the whole configuration tree held by
 * ConfigManager, starting at its root. Every leaf that is a DataConfigPanel is enabled while the
 * user is not logged in and disabled once UserContext reports LOGIN_OK.
 */
package sse.ngts.eztrader.plugin.config;

import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.config.ConfigManager;
import sse.ngts.common.plugin.config.IConfig;
import sse.ngts.eztrader.plugin.config.ui.DataConfigPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * 跟随用户是否登录的状态信息来设置配置插件
 * 
 *
 */
public class ConfigHandlerImpl extends SimpleHandler {

	private static final Logger log = Logger.getLogger(ConfigHandlerImpl.class);
	
	@Override
	public boolean processEvent(Event event) throws Exception {
		// Only EID_CONFIG_STATUS triggers work; any other event id falls through, and the method
		// still returns true.
		switch(event.getId()){
		case EzTraderEID.EID_CONFIG_STATUS:
			updateConfigStatus(event);
			break;
		}
		return true;
	}

	private void updateConfigStatus(Event event){
		// The root is fetched from ConfigManager on each event, so panels added after startup are
		// reached too.
		getChild(ConfigManager.getInstance().getRootConfig(),event);
	}
	
	/**
	 * 递归遍历配置项，按登录状态启用或禁用数据配置面板
	 * @param root
	 * @param event
	 */
	private void getChild(IConfig root, Event event){
		// Depth-first recursion: only a node with a null or empty child list is checked for
		// DataConfigPanel, so an inner node is never toggled itself. DataConfigPanel returns null
		// children, which makes it such a leaf.
		List<IConfig> list = root.getChildren();
		if(list == null || list.size() == 0){
			if(root instanceof DataConfigPanel){
				// Any status other than LOGIN_OK enables editing, including the state before any
				// login attempt; LOGIN_OK disables it.
				if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK){
					((DataConfigPanel) root).setConfigEnabled(true);
				}else if(UserContext.getInstance().getStatus() == UserContext.Status.LOGIN_OK){
					((DataConfigPanel) root).setConfigEnabled(false);
				}
			}
		}else{
				for(IConfig ic :list){
					getChild(ic,event);
				}
			}
	}
}
