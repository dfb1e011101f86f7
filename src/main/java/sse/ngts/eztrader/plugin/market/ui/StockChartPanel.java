/*
 * Draws an intraday price time-series chart for one security from trade-detail rows read through
 * the market DAO. showChart resets the incremental state, loads every row and builds a new chart.
 * updateChart then loads only rows after the stored id and merges them into the existing dataset.
 * loadData and convertoTimeSeries share fromId, maxDateTime and lstPrice, which track the last row
 * id and the latest trade. Every path depends on initChart having built chartApp from the business
 * date and session ticks.
 */
package sse.ngts.eztrader.plugin.market.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.jstockchart.ChartManager;
import sse.ngts.common.jstockchart.EzFreeChart;
import sse.ngts.common.jstockchart.model.TimeseriesItem;
import sse.ngts.common.jstockchart.timeline.DateTick;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.GlobleTimes;
import sse.ngts.eztrader.plugin.market.cache.MarketCacheZone;
import sse.ngts.eztrader.plugin.market.database.jdbc.EzTraderJDBCMarketDAOMgr;
import sse.ngts.eztrader.plugin.market.entity.MarketPrice;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;

public class StockChartPanel extends JEzPanel {
	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(StockChartPanel.class);

	/**
	 * Stays null when initChart returns early.
	 */
	private EzChartPanel chartPanel = null;

	/**
	 * Replaced by a new chart on each showChart call.
	 */
	private EzFreeChart chart = null;
	
	//当前显示的股票
	public String currentStock = "";
	//当前股票的最新价格
	private double lstPrice = -1d;

	/**
	 * Built once from the business date and session ticks, then reused for every chart this panel
	 * creates.
	 */
	private ChartManager chartApp = null;
	public EzChartPanel getEzChartPanel(){
		return chartPanel;
	}
	
	/**
	 * The field initializer for isSmallChart runs before this body, so initChart sees the value
	 * passed in here.
	 */
	public StockChartPanel(boolean isSmallChart){
		this.isSmallChart = isSmallChart;
		initChart();
	}

	boolean isSmallChart = false;
	/**
	 * Resetting fromId to 0 and clearing the latest time and price makes the next load fetch every
	 * row for the new security.
	 */
	public void showChart(String Stock) {

		currentStock = Stock;
		fromId = 0l;
		lstPrice = -1d;
		maxDateTime = null;

		List<TimeseriesItem> list = loadData(Stock);

		// 生成图表
		creatChart(Stock, list);

	}
	
	//每次加载的最大id。用于补充加载增量数据
	private long fromId = 0l;
	
	private Date maxDateTime = null;
	
	/**
	 * Synchronized so that a showChart and an updateChart on this panel cannot interleave their
	 * updates to fromId and the latest-trade state.
	 */
	private synchronized List<TimeseriesItem> loadData(String Stock) {
		List<TimeseriesItem> chartData = new ArrayList<TimeseriesItem>();
		List<MarketTradeDetail> list = null;
		
		try {
			list = EzTraderJDBCMarketDAOMgr.getMarketTradeDetailDAO()
					.query(Stock, fromId);
		} catch (Throwable e) {
			log.error(e.getMessage(),e);
		}
		
		Date currentDate = Utils.getMergeTime();
		double volume = 0d;
		
		if (list != null && !list.isEmpty()) {
			// The id of the last row returned becomes the starting point for the next incremental
			// query.
			fromId = list.get(list.size() - 1).getId();
			chartData = convertoTimeSeries(list);
		
		}else if(lstPrice < 0 || maxDateTime == null){
			return chartData;
		}
		//补点
		if(maxDateTime != null && currentDate.compareTo(maxDateTime) >= 0){
			TimeseriesItem newItem  = new TimeseriesItem(currentDate,lstPrice,volume);
			if(chart.getTimeSeriesPlot().getTimeline().containsDomainValue(newItem.getTime())){
				chartData.add(newItem);
			}
		}
		return chartData;
	}

	/**
	 * Rows with no price or an unparseable timestamp are skipped. The latest time and its price
	 * are updated only for a strictly later time, so on a tie the first row wins. This happens
	 * before the quantity check, so a row with a negative quantity is logged and dropped but can
	 * still set the last price.
	 */
	public List<TimeseriesItem> convertoTimeSeries(List<MarketTradeDetail> tradeList){
		List<TimeseriesItem> list = new ArrayList<TimeseriesItem>();
		
		for(MarketTradeDetail rec : tradeList){
			  
			if(null == rec.getPrice()){
				continue;
			}
			
			Date time = Utils.getTradeDateTime(rec.getTimeStamp());

			if(null == time){
				continue;
			}
			
			if(maxDateTime == null || maxDateTime.compareTo(time) < 0){
				maxDateTime = time;
				lstPrice = rec.getPrice().doubleValue();
			}
			
			double price = rec.getPrice().doubleValue();
			long volume = rec.getQty();
			
			if (volume >= 0) {
				// 添加到图表中
				TimeseriesItem item = new TimeseriesItem(time, price, volume);
				list.add(item);
			}else{
				log.warn("error date qty:"+volume);
			}
		}
		return list;
	}

	/**
	 * 按增量数据添加到图表中
	 * 
	 * @param dataItems
	 */
	private void addDataToChart(List<TimeseriesItem> dataItems) {
		// 添加到chart中
		chart.getTimeSeriesPlot().getDataset(0).updateDataItems(dataItems);
		chart.getTimeSeriesPlot().tickRefresh();
		
	}

	/**
	 * 更新图表
	 */
	public void updateChart() {
		// 获取最新的成交明细数据
		if (currentStock==null || currentStock.isEmpty() ) {
			return;
		}
		// The chart is null when initChart returned early.
		if(chart==null){
			log.warn("chart is null....");
			return;
		}
		// Fetches only rows after fromId and merges them with updateDataItems.
		List<TimeseriesItem> list = loadData(currentStock);
		if (list != null && !list.isEmpty()) {
			addDataToChart(list);
		}

	}

	/**
	 * Null data is treated as empty. The title is the security name, three spaces, then the code.
	 */
	private void creatChart(String stock, List<TimeseriesItem> data) {
		
		if (data == null) {
			data = new ArrayList<TimeseriesItem>();
		}

		MarketPrice trade = MarketCacheZone.getMarketPrice(stock);
		// With no cached price for the stock the chart is still rebuilt, with a centre line of 0.
		// Element 0 of the last-price array is the chart centre line; null gives 0.
		double centerPrice = (trade == null || trade.getLstPriceArray()[0] == null) ? 0d : trade
				.getLstPriceArray()[0].doubleValue();

		String title = CacheZone.getSecurityName(stock) + "   " + stock;
		
		chart = chartApp.createChartData(data, stock, centerPrice, title);

		chartPanel.setChart(chart);
		chart.getTimeSeriesPlot().tickRefresh();
		
	}

	private void initChart() {

		// Without a business date or trading-session ticks, chartApp and chartPanel stay null and the
		// panel is empty.
		Date bizDate = CacheZone.getBizDateInDate();
		if (bizDate == null) {
			log.error(" bizDate is null");
			return;
		}
		List<DateTick> ticks = genDateTicks() ;
		
		if (ticks == null || ticks.isEmpty() ) {
			log.error("DateTick isEmpty");
			return;
		}

		chartApp = new ChartManager(bizDate, genDateTicks()); 

		// The small chart uses this panel's background, a red price line and blue centre label and
		// title.
		if (isSmallChart) {
			chartApp.setColor(this.getBackground());
			chartApp.setPriceColor(Color.RED);
			chartApp.setCentralLableColor(Color.BLUE);
			chartApp.setTitleColor(Color.BLUE);
		}
		
		List<TimeseriesItem> emptyData = new ArrayList<TimeseriesItem>();
		// A placeholder chart with no data and a blank title gives the panel something to paint
		// before the first showChart.
		chart = chartApp.createChartData(emptyData, "", 0d, "");
		chartPanel = new EzChartPanel(chart, isSmallChart); // 将所画的图paint主面板布

		this.setLayout(new BorderLayout());

		this.add(chartPanel, BorderLayout.CENTER);

	}
	
	/**
	 * 根据全局时间段生成图表的开始、结束刻度
	 */
	private List<DateTick> genDateTicks(){
			
		// Each session time must hold at least four characters in HHmm form, for example "0930"
		// becomes "09:30". Each map entry adds a start tick followed by an end tick, in the order
		// the key set is iterated.
		List<DateTick> dateTickList = new ArrayList<DateTick>();
		
		for(String key : CacheZone.getGlobleTimesMap().keySet()){
			GlobleTimes value = CacheZone.getGlobleTimesMap().get(key);
			
			String startTick = value.getBeginTime().substring(0, 2)+":"+value.getBeginTime().substring(2, 4);
			String endTick = value.getEndTime().substring(0, 2)+":"+value.getEndTime().substring(2, 4);
			//时段开始
			DateTick dt = new DateTick(startTick,DateTick.FLAG_START) ;
			dateTickList.add(dt);
			//时段结束
			dt = new DateTick(endTick,DateTick.FLAG_END) ;
			dateTickList.add(dt);
		}
		return dateTickList ;
	}

	/**
	 * Returns the chart currently shown, or null if initChart returned early.
	 */
	public EzFreeChart getChart() {
		return chart;
	}

	public void setChart(EzFreeChart chart) {
		this.chart = chart;
	}



}
