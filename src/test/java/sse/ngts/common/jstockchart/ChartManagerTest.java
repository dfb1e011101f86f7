/*
 * Draws a price and volume chart from trades and checks which trades the chart keeps. The first
 * test builds the trading sessions by hand and charts two trades. It then adds a trade at a minute
 * already charted and one after the midday break, and renders an image. The second test gives no
 * sessions and checks that trades outside the sessions read from the timeline XML are dropped.
 */
package sse.ngts.common.jstockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import sse.ngts.common.jstockchart.dataset.TimeseriesDataset;
import sse.ngts.common.jstockchart.model.TimeseriesItem;
import sse.ngts.common.jstockchart.timeline.DateTick;
import sse.ngts.common.jstockchart.util.DateUtils;

public class ChartManagerTest {
	/**
	 * Every trade falls on the chart's own date, so only the hour and minute vary.
	 */
	static Date at(int hour, int minute) {
		return DateUtils.createDate(2024, 3, 5, hour, minute);
	}

	@Test
	public void chartOfTradesIsDrawn() {
		// the sessions as StockChartPanel makes them from the trading phases
		List<DateTick> ticks = Arrays.asList(new DateTick("09:30", DateTick.FLAG_START),
				new DateTick("11:30", DateTick.FLAG_END), new DateTick("13:00", DateTick.FLAG_START),
				new DateTick("15:00", DateTick.FLAG_END));
		ChartManager manager = new ChartManager(DateUtils.createDate(2024, 3, 5), ticks);
		// An empty chart is built first; the later call on the same manager must still chart
		// normally after it.
		manager.createChartData(new ArrayList<TimeseriesItem>(), "", 0d, "");
		EzFreeChart chart = manager.createChartData(Arrays.asList(new TimeseriesItem(at(9, 31), 100.1, 300),
				new TimeseriesItem(at(10, 0), 100.5, 200)), "010107", 100.0, "bond 010107");
		TimeseriesDataset dataset = chart.getTimeSeriesPlot().getDataset(0);
		// The 10:00 item falls on a minute already charted, so its volume 100 is added to the
		// earlier 200, giving 300 at index 1, and its price 99.8 becomes the minimum. The 13:05
		// item adds a third point, so the size is 3, not 4.
		dataset.updateDataItems(Arrays.asList(new TimeseriesItem(at(10, 0), 99.8, 100),
				new TimeseriesItem(at(13, 5), 99.9, 50)));
		chart.getTimeSeriesPlot().tickRefresh();

		BufferedImage image = chart.createBufferedImage(600, 400);
		assertNotNull(image);
		assertEquals(3, dataset.size());
		assertEquals(300.0, dataset.getVolumeTimeSeries().getDataItem(1).getValue().doubleValue(), 0);
		assertEquals(99.8, dataset.getMinPrice().doubleValue(), 0);
	}

	@Test
	public void tradesOutsideTheSessionsOfTimelineXmlAreDropped() {
		// A null tick list makes the manager use the sessions from the timeline XML.
		ChartManager manager = new ChartManager(DateUtils.createDate(2024, 3, 5), null);
		EzFreeChart chart = manager.createChartData(Arrays.asList(new TimeseriesItem(at(9, 0), 1, 1),
				new TimeseriesItem(at(10, 0), 1, 1), new TimeseriesItem(at(12, 0), 1, 1),
				new TimeseriesItem(at(13, 0), 1, 1), new TimeseriesItem(at(15, 30), 1, 1)), "", 1, "");
		// Only two of the five trade times (9:00, 10:00, 12:00, 13:00, 15:30) fall inside those
		// sessions.
		assertEquals(2, chart.getTimeSeriesPlot().getDataset(0).size());
	}
}
