/*
 * Tag 26 as a text field, read by Message.getIOIRefID.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class IOIRefID extends StringField {
	public static final int FIELD = 26;

	public IOIRefID(String data) {
		super(FIELD, data);
	}
}
