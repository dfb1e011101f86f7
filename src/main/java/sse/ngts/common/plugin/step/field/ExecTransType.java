/*
 * Tag 20 as a one-character field, read by Message.getExecTransType.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

public class ExecTransType extends CharField {
	public static final int FIELD = 20;

	public ExecTransType(char data) {
		super(FIELD, data);
	}
}
