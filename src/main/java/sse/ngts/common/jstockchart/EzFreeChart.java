/*
 * JFreeChart that draws the combined domain plot of a TimeseriesPlot and keeps that TimeseriesPlot
 * for later access.
 */
package sse.ngts.common.jstockchart;

import java.awt.Font;

import org.jfree.chart.JFreeChart;

import sse.ngts.common.jstockchart.plot.TimeseriesPlot;

public class EzFreeChart extends JFreeChart {
	private static final long serialVersionUID = -2534141791310967477L;
	private TimeseriesPlot timeSeriesPlot;

	public EzFreeChart(String title, Font titleFont, TimeseriesPlot plot,
			boolean createLegend) {
		// The plot must be non-null, as its combined plot is read before the field is set; the
		// setter changes only the stored reference, not what is drawn.
		super(title, titleFont, plot.getCombinedDomainXYPlot(), createLegend);
		timeSeriesPlot = plot;
	}

	/**
	 * @return the timeSeriesPlot
	 */
	public TimeseriesPlot getTimeSeriesPlot() {
		return timeSeriesPlot;
	}

	/**
	 * @param timeSeriesPlot the timeSeriesPlot to set
	 */
	public void setTimeSeriesPlot(TimeseriesPlot timeSeriesPlot) {
		this.timeSeriesPlot = timeSeriesPlot;
	}

}
