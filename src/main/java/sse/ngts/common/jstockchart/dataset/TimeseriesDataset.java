package sse.ngts.common.jstockchart.dataset;

import java.util.List;
import java.util.TimeZone;

import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;

import sse.ngts.common.jstockchart.model.TimeseriesItem;

/**
 * The series of one security's chart, one item a period: the last price, the average price
 * (amount over volume since the first item) and the volume traded in the period. All three
 * hold the same periods, so an index picks the same period in each.
 */
public class TimeseriesDataset {
	private Class<? extends RegularTimePeriod> periodClass;
	private SeriesCollection price = new SeriesCollection("price");
	private SeriesCollection average = new SeriesCollection("average");
	private TimeSeries volume = new TimeSeries("volume");
	/**
	 * Running totals over every item since the dataset was made; they are never reset.
	 */
	private double amount = 0, totalVolume = 0;

	/**
	 * A collection of a single series, for a plot to draw.
	 */
	public static class SeriesCollection extends TimeSeriesCollection {
		private static final long serialVersionUID = -6237018431446497614L;

		SeriesCollection(String key) {
			super(new TimeSeries(key));
		}

		public TimeSeries getTimeSeries() {
			return getSeries(0);
		}
	}

	/**
	 * The other arguments are not needed here: the plot's date axis applies the timeline and
	 * the average line is always kept.
	 * 
	 * @param periodClass
	 *            the period the items are gathered in, e.g. Minute
	 */
	public TimeseriesDataset(Class<? extends RegularTimePeriod> periodClass, int interval,
			SegmentedTimeline timeline, boolean isAverage) {
		this.periodClass = periodClass;
	}

	/**
	 * Adds an item to its period: the period's price becomes the item's, its volume grows by
	 * the item's.
	 */
	public void updateDataItem(TimeseriesItem item) {
		// The item's time falls into a period in the JVM's default time zone.
		RegularTimePeriod period = RegularTimePeriod.createInstance(periodClass, item.getTime(),
				TimeZone.getDefault());
		// Items should come in time order. Each period stores the running average as it stands
		// when its item arrives, so a late item for an earlier period changes only that period.
		amount += item.getPrice() * item.getVolume();
		totalVolume += item.getVolume();
		TimeSeriesDataItem old = volume.getDataItem(period);
		// Volume adds up within a period, while the price below is the last item's.
		volume.addOrUpdate(period, item.getVolume() + (old == null ? 0 : old.getValue().doubleValue()));
		price.getTimeSeries().addOrUpdate(period, item.getPrice());
		// Example: 100 at 10, then 300 at 11, give 4300 / 400 = 10.75. With no volume yet, the
		// price stands in.
		average.getTimeSeries().addOrUpdate(period, totalVolume == 0 ? item.getPrice() : amount / totalVolume);
	}

	public void updateDataItems(List<TimeseriesItem> items) {
		for (TimeseriesItem item : items) {
			updateDataItem(item);
		}
	}

	public void addDataItem(TimeseriesItem item) {
		updateDataItem(item);
	}

	public void addDataItems(List<TimeseriesItem> items) {
		updateDataItems(items);
	}

	/**
	 * @return the number of periods held
	 */
	public int size() {
		// Every item puts its period into all three series, so the volume count is the count of
		// each.
		return volume.getItemCount();
	}

	public Number getMinPrice() {
		return price.getTimeSeries().getMinY();
	}

	public Number getMaxPrice() {
		return price.getTimeSeries().getMaxY();
	}

	public Number getMinVolume() {
		return volume.getMinY();
	}

	public Number getMaxVolume() {
		return volume.getMaxY();
	}

	public SeriesCollection getPriceTimeSeries() {
		return price;
	}

	public SeriesCollection getAverageTimeSeries() {
		return average;
	}

	public TimeSeries getVolumeTimeSeries() {
		return volume;
	}
}
