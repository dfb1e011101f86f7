/*
 * Typed int field; its constructor passes FIELD and the count to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class NoPartySubIDs extends IntField {
	public static final int FIELD = 802;

	public NoPartySubIDs(int data) {
		super(FIELD, data);
	}
}
