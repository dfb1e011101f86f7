/*
 * A tag whose value is kept and returned as the given text.
 */
package sse.ngts.common.plugin.step;

public class StringField extends Field {
	public StringField(int field, String data) {
		super(field, data);
	}

	public String getValue() {
		return toString();
	}
}
