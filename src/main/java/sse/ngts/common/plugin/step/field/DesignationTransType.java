package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.CharField;

/**
 * A STEP field of its own (no FIX tag).
 */
public class DesignationTransType extends CharField {
	/**
	 * Tag 8503, whose value Message reads as one char.
	 */
	public static final int FIELD = 8503;

	public DesignationTransType(char data) {
		super(FIELD, data);
	}
}
