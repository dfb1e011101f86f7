package sse.ngts.common.plugin.view;

import sse.ngts.common.core.plugin.Plugin;
import sse.ngts.common.core.plugin.PluginManager;

/**
 * The view framework as a plugin: its init puts the UIManager on the chain, so that it handles
 * the start events that build the main window. The platform lists name it first.
 */
public class ViewPlugin implements Plugin {
	public void init() {
		// Registered at init, before any start runs, so the UIManager is already on the chain for
		// the first start events.
		PluginManager.getInstance().getHandlerMgr().registerHandler("UIManager", UIManager.getInstance());
	}

	public void start() {
	}

	public void exit() {
	}
}
