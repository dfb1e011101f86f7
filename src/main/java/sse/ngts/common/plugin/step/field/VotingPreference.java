package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.LongField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class VotingPreference extends LongField {
	/**
	 * Tag 8511, which Message reads as long.
	 */
	public static final int FIELD = 8511;

	public VotingPreference(long data) {
		super(FIELD, data);
	}
}
