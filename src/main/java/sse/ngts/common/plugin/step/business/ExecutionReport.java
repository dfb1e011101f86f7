/*
 * A message of type 8, laid out by the field list the dictionary gives.
 */
package sse.ngts.common.plugin.step.business;

import sse.ngts.common.plugin.step.Message;

/**
 * STEP execution report, MsgType 8.
 */
public class ExecutionReport extends Message {
	public ExecutionReport(int[] fields) {
		super("8", fields);
	}
}
