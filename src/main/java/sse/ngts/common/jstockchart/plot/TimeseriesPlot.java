/*
 * Builds a combined plot from a dataset and an area. The upper plot draws the price and average
 * lines on the central price axis, with the rate axis as a second range axis and a marker at the
 * central price. The lower plot draws volume bars. Both plots share the area's date axis, which is
 * given the timeline. The axes keep the range last set on them, so tickRefresh has to be called
 * after the data changes.
 */
package sse.ngts.common.jstockchart.plot;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.TextAnchor;

import sse.ngts.common.jstockchart.area.PriceArea;
import sse.ngts.common.jstockchart.area.TimeseriesArea;
import sse.ngts.common.jstockchart.axis.logic.CentralValueAxis;
import sse.ngts.common.jstockchart.axis.logic.LogicNumberAxis;
import sse.ngts.common.jstockchart.dataset.TimeseriesDataset;

/**
 * A time-series chart's plot: the price and average lines above the volume bars, on the
 * area's time axis with the trading timeline.
 */
public class TimeseriesPlot {
	private TimeseriesDataset dataset;
	private SegmentedTimeline timeline;
	private TimeseriesArea timeseriesArea;
	private CombinedDomainXYPlot combinedDomainXYPlot;

	/**
	 * @param stock
	 *            the security shown (the chart's title names it)
	 */
	public TimeseriesPlot(TimeseriesDataset dataset, SegmentedTimeline timeline,
			TimeseriesArea timeseriesArea, String stock) {
		this.dataset = dataset;
		this.timeline = timeline;
		this.timeseriesArea = timeseriesArea;
		// With the timeline on the shared date axis, times that the timeline leaves out take no
		// width on either plot.
		timeseriesArea.getLogicDateAxis().setTimeline(timeline);

		PriceArea priceArea = timeseriesArea.getPriceArea();
		CentralValueAxis priceAxis = priceArea.getLogicPriceAxis();
		XYLineAndShapeRenderer priceRenderer = new XYLineAndShapeRenderer(true, false);
		priceRenderer.setSeriesPaint(0, priceArea.getPriceColor());
		XYPlot pricePlot = new XYPlot(dataset.getPriceTimeSeries(), null, priceAxis, priceRenderer);
		XYLineAndShapeRenderer averageRenderer = new XYLineAndShapeRenderer(true, false);
		averageRenderer.setSeriesPaint(0, Color.ORANGE);
		// No dataset is mapped to range axis 1, so the average line, like the price line, is drawn
		// against the price axis; the rate axis only labels the same range, which CentralValueAxis
		// keeps equal.
		pricePlot.setDataset(1, dataset.getAverageTimeSeries());
		pricePlot.setRenderer(1, averageRenderer);
		pricePlot.setRangeAxis(1, priceAxis.getRateAxis());
		ValueMarker central = new ValueMarker(priceAxis.getCentralValue(),
				priceArea.getCentralLabelPriceColor(), new BasicStroke(1f));
		// The label uses the price axis's tick format, so the central price reads like the price
		// ticks; a "0.00" formatter labels a central value of 10 as "10.00".
		central.setLabel(priceAxis.getTickUnit().valueToString(priceAxis.getCentralValue()));
		central.setLabelPaint(priceArea.getCentralLabelPriceColor());
		central.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		pricePlot.addRangeMarker(central);
		pricePlot.setBackgroundPaint(priceArea.getBackgroudColor());

		XYBarRenderer volumeRenderer = new XYBarRenderer();
		volumeRenderer.setBarPainter(new StandardXYBarPainter());
		volumeRenderer.setShadowVisible(false);
		volumeRenderer.setSeriesPaint(0, Color.GRAY);
		// The volume series is wrapped in its own collection because the dataset gives a bare
		// TimeSeries, while XYPlot needs an XY dataset.
		XYPlot volumePlot = new XYPlot(new TimeSeriesCollection(dataset.getVolumeTimeSeries()), null,
				timeseriesArea.getVolumeArea().getLogicVolumeAxis(), volumeRenderer);
		volumePlot.setBackgroundPaint(timeseriesArea.getVolumeArea().getBackgroudColor());

		combinedDomainXYPlot = new CombinedDomainXYPlot(timeseriesArea.getLogicDateAxis());
		// Weights 3 and 1 give the price plot three quarters of the height and the volume plot one
		// quarter.
		combinedDomainXYPlot.add(pricePlot, 3);
		combinedDomainXYPlot.add(volumePlot, 1);
	}

	/**
	 * Fits the price and volume axes to the data held.
	 */
	public void tickRefresh() {
		// An empty dataset leaves both axes as they are.
		if (dataset.size() == 0) {
			return;
		}
		// setLogicRange centres the range on the central value and keeps the rate axis in step:
		// with a central value of 10 and prices from 9.8 to 10.1, the half-width is max(0.1, 0.2,
		// 0.1) = 0.2, giving 9.8 to 10.2.
		timeseriesArea.getPriceArea().getLogicPriceAxis().setLogicRange(
				new Range(dataset.getMinPrice().doubleValue(), dataset.getMaxPrice().doubleValue()));
		LogicNumberAxis volumeAxis = timeseriesArea.getVolumeArea().getLogicVolumeAxis();
		// When every period has the same volume, the axis widens the empty range by one, so 500 to
		// 500 becomes 500 to 501.
		volumeAxis.setLogicRange(new Range(dataset.getMinVolume().doubleValue(), dataset.getMaxVolume()
				.doubleValue()));
	}

	/**
	 * The plot holds one dataset, at index 0.
	 */
	public TimeseriesDataset getDataset(int index) {
		return dataset;
	}

	public SegmentedTimeline getTimeline() {
		return timeline;
	}

	public TimeseriesArea getTimeseriesArea() {
		return timeseriesArea;
	}

	public CombinedDomainXYPlot getCombinedDomainXYPlot() {
		return combinedDomainXYPlot;
	}
}
