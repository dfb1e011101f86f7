package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP new order, MsgType D.
 */
public class NewOrderSingle extends Message {
	/**
	 * fields is the dictionary's layout for MsgType D, in order.
	 */
	public NewOrderSingle(int[] fields) {
		super("D", fields);
	}
}
