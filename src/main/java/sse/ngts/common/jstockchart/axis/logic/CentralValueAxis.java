package sse.ngts.common.jstockchart.axis.logic;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.data.Range;

/**
 * Price axis centred on a reference price (the previous close): its range reaches as far above
 * as below that price, and its twin, the rate axis, labels the same ticks with their change
 * from it in percent.
 */
public class CentralValueAxis extends LogicNumberAxis {
	private static final long serialVersionUID = -2707291830545390745L;
	private double centralValue;
	private NumberFormat rateFormatter = new DecimalFormat("0.00%");
	private LogicNumberAxis rateAxis;

	public CentralValueAxis(double centralValue, Range range, int tickCount, NumberFormat formatter) {
		// The range is centred before the base class sets it and spreads its ticks over it.
		super(around(centralValue, range), tickCount, formatter);
		this.centralValue = centralValue;
		// The rate axis has the same range and tick count, so each percent label sits on a price
		// tick.
		rateAxis = new LogicNumberAxis(getRange(), tickCount, null) {
			private static final long serialVersionUID = 1L;

			protected NumberTickUnit createTickUnit(double size) {
				return new NumberTickUnit(size) {
					private static final long serialVersionUID = 1L;

					public String valueToString(double value) {
						// Example: 10.5 against a central 10 gives 0.05, shown as "5.00%". A
						// central value of 0 gives empty labels. rateFormatter is read at format
						// time, so setRateFormatter affects later labels.
						return centralValue == 0 ? "" : rateFormatter.format((value - centralValue) / centralValue);
					}
				};
			}
		};
	}

	/**
	 * The smallest range centred on the central value that holds the given one, and at least
	 * 1% of the central value (0.01 for a central value of 0) either side.
	 */
	private static Range around(double centralValue, Range range) {
		// Example: central 10 and range 9.8 to 10.3 give half 0.3, so 9.7 to 10.3.
		double half = Math.max(Math.abs(range.getUpperBound() - centralValue),
				Math.abs(centralValue - range.getLowerBound()));
		// The floor keeps the range open when every price equals the central value.
		half = Math.max(half, Math.max(Math.abs(centralValue) * 0.01, 0.01));
		return new Range(centralValue - half, centralValue + half);
	}

	public void setLogicRange(Range range) {
		super.setLogicRange(around(centralValue, range));
		// Keeps the rate axis on the same range as the price axis.
		rateAxis.setLogicRange(getRange());
	}

	public double getCentralValue() {
		return centralValue;
	}

	public void setRateFormatter(NumberFormat rateFormatter) {
		this.rateFormatter = rateFormatter;
	}

	public LogicNumberAxis getRateAxis() {
		return rateAxis;
	}
}
