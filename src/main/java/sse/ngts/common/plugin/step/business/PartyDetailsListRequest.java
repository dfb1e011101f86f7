package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP position query, MsgType U014.
 */
public class PartyDetailsListRequest extends Message {
	/**
	 * fields is the dictionary's layout for MsgType U014, in order.
	 */
	public PartyDetailsListRequest(int[] fields) {
		super("U014", fields);
	}
}
