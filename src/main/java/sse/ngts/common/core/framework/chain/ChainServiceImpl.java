/*
 * Holds one HandlerChain shared by every caller of getInstance, so each registered handler sees
 * every event fired through it.
 */
package sse.ngts.common.core.framework.chain;

/**
 * Gives the application's one handler chain.
 */
public class ChainServiceImpl {
	private static final ChainServiceImpl instance = new ChainServiceImpl();
	private final HandlerChain chain = new HandlerChain();

	public static ChainServiceImpl getInstance() {
		return instance;
	}

	public HandlerChain getChain() {
		return chain;
	}
}
