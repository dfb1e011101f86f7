/*
 * Typed int field; the constructor hands FIELD and the value to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class NoPartyIDs extends IntField {
	public static final int FIELD = 453;

	public NoPartyIDs(int data) {
		super(FIELD, data);
	}
}
