package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP market trade of one instrument, MsgType U002.
 */
public class MktDataTrade extends Message {
	/**
	 * fields is the dictionary's layout for MsgType U002, in order.
	 */
	public MktDataTrade(int[] fields) {
		super("U002", fields);
	}
}
