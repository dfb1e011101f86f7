package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP quote status (system cancel, expiry), MsgType c.
 */
public class QuoteStatusSend extends Message {
	/**
	 * fields is the dictionary's layout for MsgType c, in order.
	 */
	public QuoteStatusSend(int[] fields) {
		super("c", fields);
	}
}
