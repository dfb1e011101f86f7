/*
 * Tag 664 as a text field, read by Message.getConfirmID.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class ConfirmID extends StringField {
	public static final int FIELD = 664;

	public ConfirmID(String data) {
		super(FIELD, data);
	}
}
