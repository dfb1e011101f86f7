/*
 * Chart panel with zoom-drag, the popup menu and axis traces turned off. For a full-size chart,
 * moving the mouse over the plot converts the pointer's x position to a minute and finds that
 * minute's item in the first dataset. It then passes that item's price, average, volume, time and
 * the price axis's central value to the float panel's setLabelTxt. The float window is created and
 * shown on the first setFloatPanel call. The chart must be an EzFreeChart and the float panel a
 * ChartPopwinPanel, or the casts in the listener throw.
 */
package sse.ngts.eztrader.plugin.market.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.JPanel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.PlotEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.ui.RectangleEdge;

import sse.ngts.common.jstockchart.ChartPanel;
import sse.ngts.common.jstockchart.EzFreeChart;
import sse.ngts.common.plugin.view.ui.swing.window.JEzFloatWindow;

public class EzChartPanel extends ChartPanel{
	
	private static final long serialVersionUID = -3130687508043964354L;
	/**
	 * This empty override means drag events are not handled by the superclass.
	 */
	public void mouseDragged(MouseEvent e) {
	
	}
	boolean isSmallChart = false;
	
	private JPanel floatPanel;
	
	private JEzFloatWindow floatWindows;
	
	public EzChartPanel(JFreeChart chart, boolean isSmallChart) {
		super(chart);
		this.isSmallChart = isSmallChart;
		init();
		addChartMouseListener(new ChartMouseListener() {  
            public void chartMouseClicked(ChartMouseEvent event) {  

            }                                                                                    
            public void chartMouseMoved(ChartMouseEvent event) {  
            	
            	// Small charts show no hover readout.
            	if(EzChartPanel.this.isSmallChart) return;
            	  
            	EzFreeChart chart = (EzFreeChart) event.getChart();
            	
            	if (event.getEntity() instanceof PlotEntity) {
            		PlotEntity entity = (PlotEntity)event.getEntity();
                	XYPlot plot = (XYPlot) entity.getPlot();
        		
                	int xPoint = event.getTrigger().getX();
            		int yPoint = event.getTrigger().getY();
            		// Screen coordinates are converted into Java2D space because the subplot data
            		// areas are measured in that space.
            		Point2D point2d = translateScreenToJava2D(new Point(xPoint,yPoint));
            		
            		ChartRenderingInfo info = getChartRenderingInfo();
            		
            		// A negative index means the pointer is outside every subplot, and nothing is
            		// updated.
            		int index = info.getPlotInfo().getSubplotIndex(point2d);             		
                    if(index >= 0){
                    	Rectangle2D rectData = info.getPlotInfo().getSubplotInfo(index).getDataArea();
                        ValueAxis xVvalue = plot.getDomainAxis();
                        RectangleEdge xRectEdge = plot.getDomainAxisEdge();
                        
                		if( null != xVvalue && chart.getTimeSeriesPlot().getDataset(0).size() > 0)
                		{                			
                			// The domain axis value is in milliseconds. It is truncated to a Date
                			// and then to the minute that contains it.
                			double dx = xVvalue.java2DToValue(point2d.getX(), rectData, xRectEdge);
                			Date date = new Date((long)dx);
                			
                			RegularTimePeriod time = RegularTimePeriod.createInstance(Minute.class,date, TimeZone.getDefault());
                			int n = 0;
                			n = chart.getTimeSeriesPlot().getDataset(0).getPriceTimeSeries().getTimeSeries().getIndex(time);
                			// A minute not in the series yields -(insertion point) - 1. Taking
                			// abs(n) - 1 recovers the insertion point, the next later item; for
                			// example, n = -4 becomes 3.
                			n = n<0?Math.abs(n) - 1:n;
                			// The number of items of Stock and stock index is not same. So there is some problem when get the item which is not exist
                			if(n > chart.getTimeSeriesPlot().getDataset(0).getVolumeTimeSeries().getItemCount()-1)  n = chart.getTimeSeriesPlot().getDataset(0).getVolumeTimeSeries().getItemCount()-1;
                			Number averPrice = chart.getTimeSeriesPlot().getDataset(0).getAverageTimeSeries().getTimeSeries().getDataItem(n).getValue();
                			Number volume = chart.getTimeSeriesPlot().getDataset(0).getVolumeTimeSeries().getDataItem(n).getValue();
                			Number currPrice = chart.getTimeSeriesPlot().getDataset(0).getPriceTimeSeries().getTimeSeries().getDataItem(n).getValue();
                			// Hour and minute are zero-padded, so 9:05 becomes "09:05".
                			String hour = date.getHours()<10? "0"+date.getHours():""+date.getHours();
                			String minute = date.getMinutes()<10?"0"+date.getMinutes():""+date.getMinutes();
                			String currTime = hour + ":" + minute;
                			// The price axis's central value is sent under the previousClose key.
                			// The popup uses it as the reference for the change, the rate and the
                			// colours.
                			Number centerPrice = chart.getTimeSeriesPlot().getTimeseriesArea().getPriceArea().getLogicPriceAxis().getCentralValue();
                			
                			Number maxPrice = chart.getTimeSeriesPlot().getDataset(0).getMaxPrice();
                			Number minPrice = chart.getTimeSeriesPlot().getDataset(0).getMinPrice();
                			HashMap map = new HashMap<>();
                			map.put("currPrice", currPrice);
                			map.put("avgPrice", averPrice);
                			map.put("volume", volume );
                			map.put("currTime", currTime);
                			map.put("preClosePrice", centerPrice);

                			map.put("maxPrice", maxPrice);
                			map.put("minPrice", minPrice);
                			// setFloatPanel must have been given a ChartPopwinPanel before
                			// hovering. If no panel was set, the call below throws
                			// NullPointerException.
                			ChartPopwinPanel popPanel = (ChartPopwinPanel)getFloatPanel();
                			popPanel.setLabelTxt(map);
                		}
                    }
            	}
            }  
        });  
	}

	
	private void init() {
		this.setZoomDraggedEnable(false);		
		this.setPopupMenu(null);
		this.setVerticalAxisTrace(false);
		this.setHorizontalAxisTrace(false);
	}
	
	public void setFloatPanel(JPanel floatPanel) {
		this.floatPanel = floatPanel;
		// The window is built only on the first call. Later calls change what getFloatPanel
		// returns, but not the panel shown in the window.
		if( floatWindows == null ){
			floatWindows = createFloatPanelOwner(floatPanel);
			floatWindows.setVisible(true); 
		}
	}

	private JEzFloatWindow createFloatPanelOwner(JPanel floatPanel) {
		JEzFloatWindow window = new JEzFloatWindow(this,floatPanel);
		return window;
	}
	
	public JPanel getFloatPanel(){
		return this.floatPanel;
	}
}
