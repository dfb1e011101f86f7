/*
 * A double-valued tag; 5 is written as 5.0 and parsed back.
 */
package sse.ngts.common.plugin.step;

public class DoubleField extends Field {
	public DoubleField(int field, double data) {
		super(field, String.valueOf(data));
	}

	public double getValue() {
		return Double.parseDouble(toString());
	}
}
