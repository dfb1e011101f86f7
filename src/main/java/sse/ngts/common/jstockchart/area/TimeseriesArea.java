/*
 * Groups the price area, the volume area and the date axis that TimeseriesPlot lays out as one
 * chart: the plot uses this date axis as the domain both parts share and reads each area's axis
 * and colours.
 */
package sse.ngts.common.jstockchart.area;

import java.awt.Color;

import sse.ngts.common.jstockchart.axis.logic.LogicDateAxis;

/**
 * A time-series chart's layout: the price area above the volume area, on a shared time axis.
 */
public class TimeseriesArea {
	private PriceArea priceArea;
	private VolumeArea volumeArea;
	private LogicDateAxis logicDateAxis;
	/**
	 * The chart-wide background colour, white until it is set.
	 */
	private Color backgroudColor = Color.WHITE;

	public TimeseriesArea(PriceArea priceArea, VolumeArea volumeArea, LogicDateAxis logicDateAxis) {
		this.priceArea = priceArea;
		this.volumeArea = volumeArea;
		this.logicDateAxis = logicDateAxis;
	}

	public PriceArea getPriceArea() {
		return priceArea;
	}

	public VolumeArea getVolumeArea() {
		return volumeArea;
	}

	public LogicDateAxis getLogicDateAxis() {
		return logicDateAxis;
	}

	public Color getBackgroudColor() {
		return backgroudColor;
	}

	public void setBackgroudColor(Color backgroudColor) {
		this.backgroudColor = backgroudColor;
	}
}
