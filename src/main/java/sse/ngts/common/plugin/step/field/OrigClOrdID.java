/*
 * Typed String field; the constructor hands FIELD and the identifier to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class OrigClOrdID extends StringField {
	public static final int FIELD = 41;

	public OrigClOrdID(String data) {
		super(FIELD, data);
	}
}
