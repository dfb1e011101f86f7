/*
 * Second decimal price field, from a BigDecimal or a double, kept apart from Price by FIELD.
 */
package sse.ngts.common.plugin.step.field;

import java.math.BigDecimal;

import sse.ngts.common.plugin.step.DecimalField;

public class Price2 extends DecimalField {
	public static final int FIELD = 640;

	public Price2(BigDecimal data) {
		super(FIELD, data);
	}

	public Price2(double data) {
		super(FIELD, data);
	}
}
