/*
 * Typed long field; the constructor hands FIELD and the quantity to LongField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.LongField;

public class OrderQty extends LongField {
	public static final int FIELD = 38;

	public OrderQty(long data) {
		super(FIELD, data);
	}
}
