/*
 * Tag 1138 as a double field, so 200 is written as 200.0.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.DoubleField;

public class DisplayQty extends DoubleField {
	public static final int FIELD = 1138;

	public DisplayQty(double data) {
		super(FIELD, data);
	}
}
