/*
 * Second long quantity field, kept apart from OrderQty by its own FIELD number.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.LongField;

public class OrderQty2 extends LongField {
	public static final int FIELD = 192;

	public OrderQty2(long data) {
		super(FIELD, data);
	}
}
