/*
 * Plugin entry point for the configuration pages. init registers a ConfigHandlerImpl under a fixed
 * name with the plugin handler manager, when one exists, and creates the embedding helper. start
 * then adds the general and data configuration panels to ConfigManager. The helper is created only
 * in init, so start and exit depend on init having run first.
 */
package sse.ngts.eztrader.plugin.config;

import sse.ngts.common.core.IHandlerMgr;
import sse.ngts.common.core.framework.chain.Handler;
import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;
import sse.ngts.common.plugin.config.ConfigManager;
import sse.ngts.eztrader.plugin.config.ui.DataConfigPanel;
import sse.ngts.eztrader.plugin.config.ui.EzTraderCfgPanel;

/**
 * 配置插件的插件类
 * 
 */
public class ConfigPlugin implements Plugin {
	
	/**
	 * Helper that puts this plugin's panels into the shared ConfigManager; each call to embed adds
	 * new panel instances.
	 */
	class Configbedding {
		public Configbedding() {
		}
		
		public void embed() {
			ConfigManager.getInstance().add(new EzTraderCfgPanel());
			ConfigManager.getInstance().add(new DataConfigPanel());
		}
		
		public void unEmbed() {
			
		}
	}
	
	@Override
	public void exit() {
		ce.unEmbed();
	}

	@Override
	public void init() {
		Handler handler = new ConfigHandlerImpl();
		IHandlerMgr handlerMgr = PluginManager.getInstance().getHandlerMgr();
		// With no handler manager the handler is not registered, so status events never reach
		// ConfigHandlerImpl, but ce is still created so start works.
		if( handlerMgr != null ) {
			handlerMgr.registerHandler("EzTraderCfgPlugin-Handler", handler);
		}
		ce = new Configbedding();
	}

	@Override
	public void start() {
		ce.embed();
	}
	
	private Configbedding ce;
}
