package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.LongField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class GeneralMeetingSeq extends LongField {
	/**
	 * Tag 8504, which Message reads as long, not int.
	 */
	public static final int FIELD = 8504;

	public GeneralMeetingSeq(long data) {
		super(FIELD, data);
	}
}
