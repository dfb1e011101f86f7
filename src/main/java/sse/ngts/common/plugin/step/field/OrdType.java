/*
 * Typed char field; the constructor hands FIELD and the character to CharField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

public class OrdType extends CharField {
	public static final int FIELD = 40;

	public OrdType(char data) {
		super(FIELD, data);
	}
}
