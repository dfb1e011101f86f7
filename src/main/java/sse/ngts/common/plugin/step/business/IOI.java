package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP indication of interest, MsgType 6.
 */
public class IOI extends Message {
	/**
	 * fields is the dictionary's layout for MsgType 6, in order.
	 */
	public IOI(int[] fields) {
		super("6", fields);
	}
}
