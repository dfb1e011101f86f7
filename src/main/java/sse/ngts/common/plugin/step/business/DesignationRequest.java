package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP designation (trusteeship) request, MsgType U001.
 */
public class DesignationRequest extends Message {
	/**
	 * fields is the dictionary's layout for MsgType U001, in order.
	 */
	public DesignationRequest(int[] fields) {
		super("U001", fields);
	}
}
