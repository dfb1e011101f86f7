/*
 * Typed String field; the constructor passes FIELD and the text to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class OrderID extends StringField {
	public static final int FIELD = 37;

	public OrderID(String data) {
		super(FIELD, data);
	}
}
