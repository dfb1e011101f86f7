/*
 * Holds the volume axis and background colour of the lower volume plot; TimeseriesPlot.tickRefresh
 * refits that axis to the smallest and largest period volumes.
 */
package sse.ngts.common.jstockchart.area;

import java.awt.Color;

import sse.ngts.common.jstockchart.axis.logic.LogicNumberAxis;

/**
 * The volume part of a time-series chart: its axis and colour.
 */
public class VolumeArea {
	private LogicNumberAxis logicVolumeAxis;
	/**
	 * White until it is set.
	 */
	private Color backgroudColor = Color.WHITE;

	public VolumeArea(LogicNumberAxis logicVolumeAxis) {
		this.logicVolumeAxis = logicVolumeAxis;
	}

	public LogicNumberAxis getLogicVolumeAxis() {
		return logicVolumeAxis;
	}

	public Color getBackgroudColor() {
		return backgroudColor;
	}

	public void setBackgroudColor(Color backgroudColor) {
		this.backgroudColor = backgroudColor;
	}
}
