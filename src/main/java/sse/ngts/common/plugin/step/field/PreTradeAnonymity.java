/*
 * Typed int field; the constructor hands FIELD and the value to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class PreTradeAnonymity extends IntField {
	public static final int FIELD = 1091;

	public PreTradeAnonymity(int data) {
		super(FIELD, data);
	}
}
