package sse.ngts.common.jstockchart.model;

import java.util.Date;

/**
 * One trade of the time series: its time, price and volume.
 */
public class TimeseriesItem {
	private Date time;
	private double price;
	private double volume;

	/**
	 * Volume is summed per item and weights the average, so it must be this trade's own, not a
	 * running total.
	 */
	public TimeseriesItem(Date time, double price, double volume) {
		this.time = time;
		this.price = price;
		this.volume = volume;
	}

	public Date getTime() {
		return time;
	}

	public double getPrice() {
		return price;
	}

	public double getVolume() {
		return volume;
	}
}
