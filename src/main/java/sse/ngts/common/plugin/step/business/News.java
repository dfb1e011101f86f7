package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP news, MsgType B.
 */
public class News extends Message {
	/**
	 * fields is the dictionary's layout for MsgType B, in order.
	 */
	public News(int[] fields) {
		super("B", fields);
	}
}
