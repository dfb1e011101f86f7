/*
 * Typed int field; the constructor passes FIELD and the type to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class PartySubIDType extends IntField {
	public static final int FIELD = 803;

	public PartySubIDType(int data) {
		super(FIELD, data);
	}
}
