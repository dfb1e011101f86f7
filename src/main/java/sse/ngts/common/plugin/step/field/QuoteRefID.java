package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class QuoteRefID extends StringField {
	/**
	 * Tag 8509, which Message.getQuoteRefID reads as plain text.
	 */
	public static final int FIELD = 8509;

	public QuoteRefID(String data) {
		super(FIELD, data);
	}
}
