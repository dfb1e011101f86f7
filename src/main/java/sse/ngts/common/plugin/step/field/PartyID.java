/*
 * Typed String field; the constructor hands FIELD and the identifier to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class PartyID extends StringField {
	public static final int FIELD = 448;

	public PartyID(String data) {
		super(FIELD, data);
	}
}
