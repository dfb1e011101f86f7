package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class DesignationInstruction extends CharField {
	/**
	 * Tag 8502, whose value Message reads as one char.
	 */
	public static final int FIELD = 8502;

	public DesignationInstruction(char data) {
		super(FIELD, data);
	}
}
