/*
 * Typed char field; the constructor passes FIELD and the side to CharField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

public class Side extends CharField {
	public static final int FIELD = 54;

	public Side(char data) {
		super(FIELD, data);
	}
}
