package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP quote request, MsgType R.
 */
public class QuoteRequest extends Message {
	/**
	 * fields is the dictionary's layout for MsgType R, in order.
	 */
	public QuoteRequest(int[] fields) {
		super("R", fields);
	}
}
