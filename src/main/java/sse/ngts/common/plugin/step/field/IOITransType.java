/*
 * Tag 28 as a one-character field, read by Message.getIOITransType.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

public class IOITransType extends CharField {
	public static final int FIELD = 28;

	public IOITransType(char data) {
		super(FIELD, data);
	}
}
