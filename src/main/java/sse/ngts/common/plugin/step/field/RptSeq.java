/*
 * Typed int field; the constructor passes FIELD and the number to IntField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class RptSeq extends IntField {
	public static final int FIELD = 83;

	public RptSeq(int data) {
		super(FIELD, data);
	}
}
