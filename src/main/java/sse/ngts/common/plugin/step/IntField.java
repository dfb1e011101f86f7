/*
 * An int-valued tag, written in decimal and parsed back with Integer.parseInt.
 */
package sse.ngts.common.plugin.step;

public class IntField extends Field {
	public IntField(int field, int data) {
		super(field, String.valueOf(data));
	}

	public int getValue() {
		return Integer.parseInt(toString());
	}
}
