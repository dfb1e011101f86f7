package sse.ngts.common.core.framework.chain;

/**
 * Root of the event id constants; each product extends it with its own.
 */
public interface EID {
}
