package sse.ngts.common.jstockchart.axis;

/**
 * Where a date tick's label lies against its tick: a trading phase's START label runs right of
 * the tick and its END label left of it, so the labels of two phases that meet do not overlap.
 */
public enum TickAlignment {
	/**
	 * With no alignment, addDateTick centres the label on its tick.
	 */
	START, END
}
