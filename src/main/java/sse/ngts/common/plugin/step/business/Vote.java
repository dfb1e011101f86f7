/*
 * A message of type U004, laid out by the dictionary's field list.
 */
package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP vote, MsgType U004.
 */
public class Vote extends Message {
	public Vote(int[] fields) {
		super("U004", fields);
	}
}
