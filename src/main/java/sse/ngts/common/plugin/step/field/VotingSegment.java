package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class VotingSegment extends StringField {
	/**
	 * Tag 8513, which Message.getVotingSegment reads as plain text.
	 */
	public static final int FIELD = 8513;

	public VotingSegment(String data) {
		super(FIELD, data);
	}
}
