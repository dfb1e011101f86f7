/*
 * Typed String field; the constructor hands FIELD and the text to StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class Text extends StringField {
	public static final int FIELD = 58;

	public Text(String data) {
		super(FIELD, data);
	}
}
