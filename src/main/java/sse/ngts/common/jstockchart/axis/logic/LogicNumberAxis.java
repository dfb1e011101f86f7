package sse.ngts.common.jstockchart.axis.logic;

import java.text.NumberFormat;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.data.Range;

/**
 * Number axis that spreads a fixed count of ticks evenly from the lower to the upper bound of
 * its range, rather than at round numbers.
 */
public class LogicNumberAxis extends NumberAxis {
	private static final long serialVersionUID = 2186545218370683370L;
	private int tickCount;
	private NumberFormat formatter;

	public LogicNumberAxis(Range range, int tickCount, NumberFormat formatter) {
		this.tickCount = tickCount;
		this.formatter = formatter;
		applyRange(range);
	}

	/**
	 * Sets the range and the ticks over it; a range of a single value is widened by one.
	 */
	public void setLogicRange(Range range) {
		applyRange(range);
	}

	private void applyRange(Range range) {
		if (range.getLength() == 0) {
			// Example: volumes all 500 give 500 to 501, since an axis range needs a positive
			// length.
			range = new Range(range.getLowerBound(), range.getLowerBound() + 1);
		}
		setRange(range);
		// tickCount must be at least 2. Example: 9.7 to 10.3 with 5 ticks gives steps of 0.15.
		setTickUnit(createTickUnit(range.getLength() / (tickCount - 1)));
	}

	protected NumberTickUnit createTickUnit(double size) {
		return new NumberTickUnit(size, formatter);
	}

	protected double calculateLowestVisibleTickValue() {
		// Ticks start at the lower bound itself, not at a round number above it.
		return getLowerBound();
	}

	protected int calculateVisibleTickCount() {
		return tickCount;
	}
}
