/*
 * Typed String field whose constructor passes FIELD and the request identifier to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class PartyDetailsListRequestID extends StringField {
	public static final int FIELD = 1505;

	public PartyDetailsListRequestID(String data) {
		super(FIELD, data);
	}
}
