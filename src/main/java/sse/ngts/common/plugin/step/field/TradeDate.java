/*
 * Holds the date as a String field, tagged with FIELD through StringField.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

public class TradeDate extends StringField {
	public static final int FIELD = 75;

	public TradeDate(String data) {
		super(FIELD, data);
	}
}
