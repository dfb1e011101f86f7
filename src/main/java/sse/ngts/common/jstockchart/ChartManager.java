/*
 * Builds an intraday price-and-volume chart for one trade date on a SegmentedTimeline that skips
 * the gaps between trading phases. The constructor builds the timeline at once, anchoring its
 * start to the trade date and excluding the gaps between phases. The setters only change colours
 * and formats, which are read when a chart is made. createChartData fills a new dataset with the
 * items that lie on the timeline, derives the price and volume ranges from it in
 * createTimeseriesArea, and wraps the plot in an EzFreeChart. The dataset, chart and date axis of
 * the latest call stay in fields until the next call replaces them.
 */
package sse.ngts.common.jstockchart;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.data.Range;
import org.jfree.data.time.Minute;

import sse.ngts.common.jstockchart.area.PriceArea;
import sse.ngts.common.jstockchart.area.TimeseriesArea;
import sse.ngts.common.jstockchart.area.VolumeArea;
import sse.ngts.common.jstockchart.axis.TickAlignment;
import sse.ngts.common.jstockchart.axis.logic.CentralValueAxis;
import sse.ngts.common.jstockchart.axis.logic.LogicDateAxis;
import sse.ngts.common.jstockchart.axis.logic.LogicNumberAxis;
import sse.ngts.common.jstockchart.dataset.TimeseriesDataset;
import sse.ngts.common.jstockchart.model.TimeseriesItem;
import sse.ngts.common.jstockchart.plot.TimeseriesPlot;
import sse.ngts.common.jstockchart.timeline.DateTick;
import sse.ngts.common.jstockchart.timeline.EzSegmentedTimeline;
import sse.ngts.common.jstockchart.util.ChartConst;

/**
 * Builds intraday time-series charts on a segmented timeline created from the
 * given date ticks.
 */
public class ChartManager {
	/**
	 * Created in the constructor; its start minute and phase bounds set the start time and the
	 * excluded gaps, and it decides which items are kept.
	 */
	private EzSegmentedTimeline timeline = null;
	/**
	 * Replaced by each createChartData call and read by createTimeseriesArea for the axis ranges,
	 * so it must be filled before the area is built.
	 */
	private TimeseriesDataset dataset = null;
	private EzFreeChart chart = null;
	private LogicDateAxis logicDate = null;
	/**
	 * Ticks handed to the timeline and later to the date axis; when null the axis uses the fixed
	 * default ticks.
	 */
	private List<DateTick> dateTickList = null;

	/**
	 * Tick counts passed to the price axis and the volume axis.
	 */
	private final int DEFAULT_PRICE_TICK_COUNT = 9;
	private final int DEFAULT_VOLUME_TICK_COUNT = 5;
	private Date tradeDate = null;
	/**
	 * Colours left null keep the areas' own defaults; only non-null values are applied.
	 */
	private Color backgroudColor = null, priceColor = null,
			centralLableColor = null;
	private Color titleColor = ChartConst.DEFAULT_TITLE_COLOR;
	/**
	 * Price and rate label formats for the price axis; values set through the setters take effect
	 * on the next createChartData.
	 */
	private NumberFormat priceFormatter = new DecimalFormat("0.000"),
			rateFormatter = new DecimalFormat("0.000%");
	private static final Logger log = Logger.getLogger(ChartManager.class);

	/**
	 * tradeDate must be non-null, since initTimeline reads it straight away.
	 */
	public ChartManager(Date tradeDate, List<DateTick> dateTickList) {
		this.dateTickList = dateTickList;
		this.tradeDate = tradeDate;
		initTimeline();
	}

	public void setColor(Color backgroudColor) {
		this.backgroudColor = backgroudColor;
	}

	public void setPriceColor(Color priceColor) {
		this.priceColor = priceColor;
	}

	public void setCentralLableColor(Color centralLableColor) {
		this.centralLableColor = centralLableColor;
	}

	public void setRateFormatter(NumberFormat rateFormatter) {
		this.rateFormatter = rateFormatter;
	}

	public void setPriceFormatter(NumberFormat priceFormatter) {
		this.priceFormatter = priceFormatter;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	private void initTimeline() {
		// The guard leaves an existing timeline in place and only re-anchors it.
		if (timeline == null) {
			timeline = new EzSegmentedTimeline(dateTickList);
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(tradeDate);
		cal.set(Calendar.MILLISECOND, 0);
		// Calendar.HOUR_OF_DAY is the 24-hour field, so the base is midnight of the trade date
		// whatever time of day the trade date carries.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);

		// getStartMinute is added as minutes past midnight, so a start minute of 570 puts the
		// timeline start at 09:30 of the trade date.
		int beginTimeOfTimeline = timeline.getStartMinute();
		// The 1000L factor makes the millisecond offset a long before it is added to the midnight
		// time.
		timeline.getSegmentedTimeline().setStartTime(
				cal.getTimeInMillis() + beginTimeOfTimeline * 60 * 1000L);
		// Gaps are added only after the timeline exists with its start time.
		setExceptionTime();
	}

	/**
	 * Excludes the break between each trading phase and the next, from the end of phase i-1 to the
	 * start of phase i, trimmed by one minute at each edge so both boundary minutes stay on the
	 * axis.
	 */
	private void setExceptionTime() {
		List<String> startList = timeline.getStartTaderPhaseDate();
		List<String> endList = timeline.getEndTaderPhaseDate();
		// Start and end lists of unequal size leave the timeline with no excluded gaps.
		if (startList.size() != endList.size()) {

			return;
		}
		// A single phase has no break; the loop starts at 1 so each start is paired with the
		// previous end.
		if (startList.size() > 1) {
			for (int i = 1; i < startList.size(); i++) {
				String exceptEndTime = startList.get(i);
				String exceptStartTime = endList.get(i - 1);
				Minute startMinute = getMinute(exceptStartTime);
				Minute endMinute = getMinute(exceptEndTime);
				// A gap is excluded only when it is longer than one minute: 11:30 to 13:00
				// excludes 11:31 through 12:59, while 11:30 to 11:31 differs by exactly 60000 ms
				// and is only logged.
				if(endMinute.compareTo(startMinute) > 0 &&
						(endMinute.getFirstMillisecond() -  startMinute.getFirstMillisecond()) > 60*1000)
				{
				timeline.getSegmentedTimeline().addException(
						startMinute.getFirstMillisecond() + 60 * 1000,
						endMinute.getFirstMillisecond() - 60 * 1000);
				}
				else
				{
					log.info("No need to set exception : starttime " + exceptStartTime + " last endtime " + exceptEndTime +
							" are continuous");
				}
				
			}
		}
	}

	/**
	 * Turns an "HH:mm" string into that minute of the trade date; a string with no colon throws
	 * ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
	 */
	public Minute getMinute(String dateStr) {
		String[] hourAndMinute = dateStr.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(tradeDate);
		calendar.set(Calendar.HOUR_OF_DAY,
				Integer.valueOf(hourAndMinute[0]).intValue());
		calendar.set(Calendar.MINUTE,
				Integer.valueOf(hourAndMinute[1]).intValue());
		// Minute keeps only the minute, so any seconds carried over from tradeDate are dropped.
		Minute mit = new Minute(calendar.getTime());
		return mit;
	}

	public EzFreeChart createTimeseriesChart(String title,
			TimeseriesDataset dataset, SegmentedTimeline timeline,
			TimeseriesArea timeseriesArea, boolean legend, String stock) {
		/**
		 * Create TimeSeries Graph Return: EzFreeChart
		 */
		TimeseriesPlot timeseriesPlot = new TimeseriesPlot(dataset, timeline,
				timeseriesArea, stock);
		EzFreeChart chart = new EzFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT,
				timeseriesPlot, legend);
		// The title paint is set only when there is a title, because JFreeChart creates no title
		// object for a null title.
		chart.setTextAntiAlias(true);
		if (title != null) {
			chart.getTitle().setPaint(titleColor);
		}
		// The chart background follows the area colour, so a colour set through setColor also
		// fills the margin around the plot.
		chart.setBackgroundPaint(timeseriesArea.getBackgroudColor());
		return chart;
	}

	/**
	 * @param centerPrice
	 *            :lastPrice
	 * @param tradeDate
	 *            :base date of the X-axis
	 */
	private TimeseriesArea createTimeseriesArea(double centerPrice, Date tradeDate) {
		/**
		 * Create TimeSeries Area Return: TimeSeries Area
		 */
		/**
		 * Create LogicPriceAxis: Priceaxis of timesegment
		 */
		Range rangePrice = new Range(dataset.size() == 0 ? centerPrice
				: dataset.getMinPrice().doubleValue(), dataset.size() == 0 ? centerPrice
				: dataset.getMaxPrice().doubleValue());
		// The price axis is centred on centerPrice over the dataset's min and max price, or over a
		// zero-width range at centerPrice when the dataset is empty.
		CentralValueAxis logicPriceAxis = new CentralValueAxis(centerPrice,
				rangePrice, DEFAULT_PRICE_TICK_COUNT, priceFormatter);
		logicPriceAxis.setRateFormatter(rateFormatter);
		PriceArea priceArea = new PriceArea(logicPriceAxis);
		if (backgroudColor != null) {
			priceArea.setBackgroudColor(backgroudColor);
		}
		if (priceColor != null) {
			priceArea.setPriceColor(priceColor);
		}
		if (centralLableColor != null) {
			priceArea.setCentralLabelPriceColor(centralLableColor);
		}
		/**
		 * Create LogicVolumeAxis: VolumeAxis of timesegment
		 */
		Range rangeVolume = new Range(dataset.size() == 0 ? centerPrice
				: dataset.getMinVolume().doubleValue(), dataset.size() == 0 ? centerPrice
				: dataset.getMaxVolume().doubleValue());
		// Volume labels are whole numbers; an empty dataset also makes both volume bounds equal
		// centerPrice.
		LogicNumberAxis logicVolumeAxis = new LogicNumberAxis(rangeVolume,
				DEFAULT_VOLUME_TICK_COUNT, new DecimalFormat("0"));
		VolumeArea volumeArea = new VolumeArea(logicVolumeAxis);
		if (backgroudColor != null) {
			volumeArea.setBackgroudColor(backgroudColor);
		}
		/**
		 * Create LogicDateAxis : X-axis of timesegment
		 */
		logicDate = createlogicDateAxis(tradeDate);
		// Combines price area, volume area and date axis; the date axis is also kept in the
		// logicDate field.
		TimeseriesArea timeseriesArea = new TimeseriesArea(priceArea, volumeArea,
				logicDate);
		if (backgroudColor != null) {
			timeseriesArea.setBackgroudColor(backgroudColor);
		}
		return timeseriesArea;
	}

	/**
	 * Creates the chart of a stock from the given data items; items outside
	 * the timeline are skipped.
	 */
	public EzFreeChart createChartData(List<TimeseriesItem> data, String stock,
			double centerPrice, String title) {
		/**
		 * Create Dataset according datalist
		 */
		dataset = new TimeseriesDataset(Minute.class, 0,
				timeline.getSegmentedTimeline(), true);
		// Keeps only items whose time lies on the timeline, so items inside an excluded gap or
		// outside the segments are dropped.
		for (TimeseriesItem item : data) {
			if (timeline.getSegmentedTimeline().containsDomainValue(item.getTime())) {
				dataset.updateDataItem(item);
			}
		}
		/**
		 * Create PriceArea and VolumeArea
		 */
		TimeseriesArea timeseriesArea = createTimeseriesArea(centerPrice,
				tradeDate);
		/**
		 * Create EzFreeChart
		 */
		chart = createTimeseriesChart(title, dataset, timeline.getSegmentedTimeline(),
				timeseriesArea, false, stock);
		// The returned chart is also kept in the chart field until the next call.
		return chart;
	}

	private LogicDateAxis createlogicDateAxis(Date baseDate) {
		// Tick labels are formatted as 24-hour "HH:mm".
		LogicDateAxis logicDateAxis = new LogicDateAxis(baseDate,new SimpleDateFormat(
				"HH:mm"));
		// Ticks come from dateTickList, or from the fixed default set when it is null.
		if (dateTickList == null || dateTickList.size() < 0) {
			createlogicDateAxisDefault(logicDateAxis);
		} else {
			createlogicDateTickFromXml(logicDateAxis, dateTickList);
		}
		return logicDateAxis;
	}

	private void createlogicDateAxisDefault(LogicDateAxis logicDateAxis) {
		// Two sessions, 09:30 to 11:30 and 13:00 to 15:00, with half-hour ticks; each session's
		// first tick is START-aligned and its last END-aligned.
		logicDateAxis.addDateTick("09:30", TickAlignment.START);
		logicDateAxis.addDateTick("10:00");
		logicDateAxis.addDateTick("10:30");
		logicDateAxis.addDateTick("11:00");
		logicDateAxis.addDateTick("11:30", TickAlignment.END);
		logicDateAxis.addDateTick("13:00", TickAlignment.START);
		logicDateAxis.addDateTick("13:30");
		logicDateAxis.addDateTick("14:00");
		logicDateAxis.addDateTick("14:30");
		logicDateAxis.addDateTick("15:00", TickAlignment.END);
	}

	private void createlogicDateTickFromXml(LogicDateAxis logicDateAxis,
			List<DateTick> list) {
		// Start-flagged ticks become START-aligned and end-flagged ticks END-aligned, but the very
		// first and very last ticks keep the default alignment: 09:30 START, 11:30 END, 13:00
		// START, 15:00 END gives plain, END, START, plain. Every tick needs a non-null flag, since
		// getFlag() is the receiver of equalsIgnoreCase.
		int i = 0;
		for (DateTick rec : list) {
			if (rec.getFlag().equalsIgnoreCase(DateTick.FLAG_START) && i != 0) {
				logicDateAxis
						.addDateTick(rec.getTimeTick(), TickAlignment.START);
			} else if (rec.getFlag().equalsIgnoreCase(DateTick.FLAG_END)
					&& i != (list.size() - 1)) {
				logicDateAxis.addDateTick(rec.getTimeTick(), TickAlignment.END);
			} else {
				logicDateAxis.addDateTick(rec.getTimeTick());
			}
			i++;
		}
	}
}
