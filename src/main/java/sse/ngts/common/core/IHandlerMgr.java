package sse.ngts.common.core;

import sse.ngts.common.core.framework.chain.Handler;

/**
 * Registers the plugins' event handlers on the application's handler chain.
 */
public interface IHandlerMgr {
	/**
	 * HandlerMgr puts the handler at the end of the one shared chain; registering a name again
	 * replaces the handler and moves it last.
	 */
	void registerHandler(String name, Handler handler);
}
