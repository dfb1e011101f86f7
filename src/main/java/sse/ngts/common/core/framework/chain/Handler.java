package sse.ngts.common.core.framework.chain;

/**
 * Receives every event fired through the chain and acts on the ids it knows.
 */
public interface Handler {
	/**
	 * HandlerChain ignores the returned flag. A thrown exception is logged, and the next handler
	 * still runs.
	 */
	boolean processEvent(Event event) throws Exception;
}
