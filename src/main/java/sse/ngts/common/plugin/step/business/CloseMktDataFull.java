package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP closing market data of a quote or trade (enquiry), MsgType d.
 */
public class CloseMktDataFull extends Message {
	/**
	 * fields is the dictionary's layout for MsgType d, in order.
	 */
	public CloseMktDataFull(int[] fields) {
		super("d", fields);
	}
}
