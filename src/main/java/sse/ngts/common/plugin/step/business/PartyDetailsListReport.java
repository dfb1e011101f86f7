package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP position report, MsgType U015.
 */
public class PartyDetailsListReport extends Message {
	/**
	 * fields is the dictionary's layout for MsgType U015, in order.
	 */
	public PartyDetailsListReport(int[] fields) {
		super("U015", fields);
	}
}
