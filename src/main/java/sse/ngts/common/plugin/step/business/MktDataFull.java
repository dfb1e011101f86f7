package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP market data of one quote or intention, MsgType W.
 */
public class MktDataFull extends Message {
	/**
	 * fields is the dictionary's layout for MsgType W, in order.
	 */
	public MktDataFull(int[] fields) {
		super("W", fields);
	}
}
