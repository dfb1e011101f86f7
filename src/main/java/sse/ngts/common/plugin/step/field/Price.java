/*
 * Decimal field built from a BigDecimal or a double, both handed with FIELD to DecimalField.
 */
package sse.ngts.common.plugin.step.field;

import java.math.BigDecimal;

import sse.ngts.common.plugin.step.DecimalField;

public class Price extends DecimalField {
	public static final int FIELD = 44;

	public Price(BigDecimal data) {
		super(FIELD, data);
	}

	public Price(double data) {
		super(FIELD, data);
	}
}
