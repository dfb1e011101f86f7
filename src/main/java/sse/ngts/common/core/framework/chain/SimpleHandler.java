package sse.ngts.common.core.framework.chain;

/**
 * Base of the handlers: subclasses switch on the event id in processEvent.
 */
public abstract class SimpleHandler implements Handler {
}
