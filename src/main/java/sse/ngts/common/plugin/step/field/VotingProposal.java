package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.StringField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class VotingProposal extends StringField {
	/**
	 * Tag 8512, which Message.getVotingProposal reads as plain text.
	 */
	public static final int FIELD = 8512;

	public VotingProposal(String data) {
		super(FIELD, data);
	}
}
