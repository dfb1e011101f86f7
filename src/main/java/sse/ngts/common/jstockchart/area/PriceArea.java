package sse.ngts.common.jstockchart.area;

import java.awt.Color;

import sse.ngts.common.jstockchart.axis.logic.CentralValueAxis;

/**
 * The price part of a time-series chart: its axis and colours.
 */
public class PriceArea {
	/**
	 * The plot takes the price line and the central marker from this axis, and tickRefresh refits
	 * it.
	 */
	private CentralValueAxis logicPriceAxis;
	/**
	 * The colours are read once, when TimeseriesPlot is built; changing them later leaves a plot
	 * already built as it was.
	 */
	private Color backgroudColor = Color.WHITE;
	private Color priceColor = Color.BLUE;
	private Color centralLabelPriceColor = Color.RED;

	public PriceArea(CentralValueAxis logicPriceAxis) {
		this.logicPriceAxis = logicPriceAxis;
	}

	public CentralValueAxis getLogicPriceAxis() {
		return logicPriceAxis;
	}

	public Color getBackgroudColor() {
		return backgroudColor;
	}

	public void setBackgroudColor(Color backgroudColor) {
		this.backgroudColor = backgroudColor;
	}

	public Color getPriceColor() {
		return priceColor;
	}

	public void setPriceColor(Color priceColor) {
		this.priceColor = priceColor;
	}

	/**
	 * @return the colour of the line and label at the central price
	 */
	public Color getCentralLabelPriceColor() {
		return centralLabelPriceColor;
	}

	public void setCentralLabelPriceColor(Color centralLabelPriceColor) {
		this.centralLabelPriceColor = centralLabelPriceColor;
	}
}
