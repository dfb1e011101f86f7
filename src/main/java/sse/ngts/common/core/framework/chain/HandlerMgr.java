/*
 * Forwards handler registrations to the shared chain that ChainServiceImpl holds, and logs that
 * chain's handler names in their order.
 */
package sse.ngts.common.core.framework.chain;

import org.apache.log4j.Logger;

import sse.ngts.common.core.IHandlerMgr;

/**
 * Registers the plugins' handlers at the end of the application's chain.
 */
public class HandlerMgr implements IHandlerMgr {
	private static final Logger log = Logger.getLogger(HandlerMgr.class);
	private static final HandlerMgr instance = new HandlerMgr();

	public static HandlerMgr getInstance() {
		return instance;
	}

	/**
	 * A name already on the chain has its handler replaced and moved to the end, because addLast
	 * removes it before putting it back.
	 */
	public void registerHandler(String name, Handler handler) {
		ChainServiceImpl.getInstance().getChain().addLast(name, handler);
	}

	public void outputChainInfo() {
		log.info("handler chain: " + ChainServiceImpl.getInstance().getChain().getNames());
	}
}
