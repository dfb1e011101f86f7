package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP quote, MsgType S.
 */
public class Quote extends Message {
	/**
	 * fields is the dictionary's layout for MsgType S, in order.
	 */
	public Quote(int[] fields) {
		super("S", fields);
	}
}
