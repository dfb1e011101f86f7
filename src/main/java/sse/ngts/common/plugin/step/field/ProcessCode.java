/*
 * Typed char field; the constructor hands FIELD and the code to CharField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

public class ProcessCode extends CharField {
	public static final int FIELD = 81;

	public ProcessCode(char data) {
		super(FIELD, data);
	}
}
