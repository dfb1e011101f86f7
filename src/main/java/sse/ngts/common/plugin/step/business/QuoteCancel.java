package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP quote cancel, MsgType Z.
 */
public class QuoteCancel extends Message {
	/**
	 * fields is the dictionary's layout for MsgType Z, in order.
	 */
	public QuoteCancel(int[] fields) {
		super("Z", fields);
	}
}
