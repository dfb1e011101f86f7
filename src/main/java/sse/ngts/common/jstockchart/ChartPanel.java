package sse.ngts.common.jstockchart;

import org.jfree.chart.JFreeChart;

/**
 * JFreeChart panel whose zooming by mouse drag can be switched off.
 */
public class ChartPanel extends org.jfree.chart.ChartPanel {
	private static final long serialVersionUID = 4431869432146618046L;

	public ChartPanel(JFreeChart chart) {
		super(chart);
	}

	/**
	 * Turns zooming by dragging a rectangle with the mouse on or off.
	 */
	public void setZoomDraggedEnable(boolean enable) {
		// Switches drag zooming on both axes at once.
		setMouseZoomable(enable);
	}
}
