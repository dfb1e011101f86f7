package sse.ngts.common.plugin.step;

import java.math.BigDecimal;

/**
 * A price or amount, written in plain notation (no exponent).
 */
public class DecimalField extends Field {
	public DecimalField(int field, BigDecimal data) {
		super(field, data.toPlainString());
	}

	public DecimalField(int field, double data) {
		// valueOf goes through Double.toString, so 0.1 stays "0.1" and 1e-7 is written
		// "0.00000010".
		this(field, BigDecimal.valueOf(data));
	}

	public BigDecimal getValue() {
		return new BigDecimal(toString());
	}
}
