package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP order cancel request, MsgType F.
 */
public class OrderCancelRequest extends Message {
	/**
	 * fields is the dictionary's layout for MsgType F, in order.
	 */
	public OrderCancelRequest(int[] fields) {
		super("F", fields);
	}
}
