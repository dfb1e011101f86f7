/*
 * Typed long field whose constructor tags the value with FIELD through LongField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.LongField;

public class LongQty extends LongField {
	public static final int FIELD = 704;

	public LongQty(long data) {
		super(FIELD, data);
	}
}
