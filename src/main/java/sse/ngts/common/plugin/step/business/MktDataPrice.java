package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP market prices of one instrument, MsgType X.
 */
public class MktDataPrice extends Message {
	/**
	 * fields is the dictionary's layout for MsgType X, in order.
	 */
	public MktDataPrice(int[] fields) {
		super("X", fields);
	}
}
