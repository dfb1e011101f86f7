/*
 * Typed String field; the constructor hands FIELD and the sub-identifier to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class PartySubID extends StringField {
	public static final int FIELD = 523;

	public PartySubID(String data) {
		super(FIELD, data);
	}
}
