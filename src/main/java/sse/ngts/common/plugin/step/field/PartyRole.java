/*
 * Typed int field; the constructor passes FIELD and the role to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class PartyRole extends IntField {
	public static final int FIELD = 452;

	public PartyRole(int data) {
		super(FIELD, data);
	}
}
