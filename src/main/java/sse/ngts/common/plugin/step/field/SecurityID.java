/*
 * Typed String field; the constructor hands FIELD and the identifier to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class SecurityID extends StringField {
	public static final int FIELD = 48;

	public SecurityID(String data) {
		super(FIELD, data);
	}
}
