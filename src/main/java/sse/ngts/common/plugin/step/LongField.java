/*
 * A long-valued tag, written in decimal and parsed back with Long.parseLong.
 */
package sse.ngts.common.plugin.step;

public class LongField extends Field {
	public LongField(int field, long data) {
		super(field, String.valueOf(data));
	}

	public long getValue() {
		return Long.parseLong(toString());
	}
}
