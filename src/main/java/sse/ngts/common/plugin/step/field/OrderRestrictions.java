/*
 * Typed String field; the constructor passes FIELD and the value to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class OrderRestrictions extends StringField {
	public static final int FIELD = 529;

	public OrderRestrictions(String data) {
		super(FIELD, data);
	}
}
