/*
 * Static counterpart that builds the same intraday price-and-volume chart, keeping the timeline,
 * dataset, chart and date axis in static fields shared by every call. createChartData first runs
 * init, which builds the timeline only on the first call and adopts its tick list. On every call
 * init re-anchors the timeline start to the given trade date and adds the gaps between trading
 * phases. It then loads the items into a new dataset, derives the axis ranges from it, and wraps
 * the plot in an EzFreeChart with fixed formats and the default title colour.
 */
package sse.ngts.common.jstockchart;

import java.text.DecimalFormat;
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
 * Factory class that provide common method for chart Generation, building
 * the timeline from the date ticks.
 */
public class JStockChartFactory {
	private static final Logger log = Logger
			.getLogger(JStockChartFactory.class);
	/**
	 * Built on the first init call and reused afterwards; each later trade date moves its start
	 * time and adds its own gaps to it.
	 */
	private static EzSegmentedTimeline timeline = null;
	private static TimeseriesDataset dataset = null;
	private static EzFreeChart chart = null;
	private static LogicDateAxis logicDate = null;
	// Add the starttime, endtime flag for datetick
	private final static String TIMESEGMENT_START_FLAG = "START";
	/**
	 * Matched ignoring case against each tick's flag.
	 */
	private static final String TIMESEGMENT_END_FLAG = "END";
	/**
	 * Starts null and is replaced by the timeline's own tick list once the timeline is built.
	 */
	private static List<DateTick> dateTickList = null;

	private static final int DEFAULT_PRICE_TICK_COUNT = 9;
	private static final int DEFAULT_VOLUME_TICK_COUNT = 5;

	/**
	 * Creates the timeline once and aligns its start time to the trade date.
	 */
	private static void init(Date tradeDate) {
		// Only the first call builds the timeline and adopts its tick list; debug logging prints
		// each tick as its time followed by its flag.
		if (timeline == null) {
			timeline = new EzSegmentedTimeline(dateTickList);
			dateTickList = timeline.getDateTickList();
			if (log.isDebugEnabled()) {
				for (DateTick rec : dateTickList) {
					log.debug(rec.getTimeTick() + rec.getFlag());
				}
			}
		}

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(tradeDate);
		cal.set(Calendar.MILLISECOND, 0);
		// Calendar.HOUR_OF_DAY is the 24-hour field, so any time in tradeDate leaves a 00:00 base.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);

		// The start minute counts from midnight, so 570 anchors the timeline at 09:30 of the trade
		// date.
		int beginTimeOfTimeline = timeline.getStartMinute();
		timeline.getSegmentedTimeline().setStartTime(
				cal.getTimeInMillis() + beginTimeOfTimeline * 60 * 1000L);
		// Runs on every call, so each trade date adds its gaps to the same shared timeline.
		setExceptionTime(tradeDate);
	}

	private static void setExceptionTime(Date tradeDate) {
		List<String> startList = timeline.getStartTaderPhaseDate();
		List<String> endList = timeline.getEndTaderPhaseDate();
		// Start and end lists of unequal size mean no gaps are added.
		if (startList.size() != endList.size()) {

			return;
		}
		if (startList.size() > 1) {
			// Pairs the end of phase i-1 with the start of phase i.
			for (int i = 1; i < startList.size(); i++) {
				String exceptEndTime = startList.get(i);
				String exceptStartTime = endList.get(i - 1);
				Minute startMinute = getMinute(tradeDate, exceptStartTime);
				Minute endMinute = getMinute(tradeDate, exceptEndTime);
				// This excludes the gap from one minute after end[i-1] up to one minute
				// before start[i], with no check that the gap is positive. For example, 11:30 to
				// 13:00 excludes 11:31 through 12:59.
				timeline.getSegmentedTimeline().addException(
						startMinute.getFirstMillisecond() + 60 * 1000,
						endMinute.getFirstMillisecond() - 60 * 1000);
			}
		}
	}

	/**
	 * Turns an "HH:mm" string into that minute of traderDate; no colon throws
	 * ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
	 */
	public static Minute getMinute(Date traderDate, String dateStr) {
		String[] hourAndMinute = dateStr.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(traderDate);
		calendar.set(Calendar.HOUR_OF_DAY,
				Integer.valueOf(hourAndMinute[0]).intValue());
		calendar.set(Calendar.MINUTE,
				Integer.valueOf(hourAndMinute[1]).intValue());
		return new Minute(calendar.getTime());
	}

	/**
	 * Create TimeSeries Graph Return: EzFreeChart
	 */
	public static EzFreeChart createTimeseriesChart(String title,
			TimeseriesDataset dataset, SegmentedTimeline timeline,
			TimeseriesArea timeseriesArea, boolean legend, String stock) {
		TimeseriesPlot timeseriesPlot = new TimeseriesPlot(dataset, timeline,
				timeseriesArea, stock);
		EzFreeChart chart = new EzFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT,
				timeseriesPlot, legend);
		chart.setTextAntiAlias(true);
		if (title != null) {
			// A title object exists only for a non-null title, hence the check; the colour is
			// always the default constant.
			chart.getTitle().setPaint(ChartConst.DEFAULT_TITLE_COLOR);
		}
		chart.setBackgroundPaint(timeseriesArea.getBackgroudColor());
		return chart;
	}

	/**
	 * Create TimeSeries Area Return: TimeSeries Area
	 * 
	 * @param centerPrice
	 *            :lastPrice
	 * @param tradeDate
	 *            :base date of the X-axis
	 */
	private static TimeseriesArea createTimeseriesArea(double centerPrice,
			Date tradeDate) {
		// Create LogicPriceAxis: Priceaxis of timesegment
		Range rangePrice = new Range(dataset.size() == 0 ? centerPrice
				: dataset.getMinPrice().doubleValue(), dataset.size() == 0 ? centerPrice
				: dataset.getMaxPrice().doubleValue());
		// Price labels use two decimals here, and no rate formatter is set on the axis.
		CentralValueAxis logicPriceAxis = new CentralValueAxis(centerPrice,
				rangePrice, DEFAULT_PRICE_TICK_COUNT,
				new DecimalFormat("0.00"));
		PriceArea priceArea = new PriceArea(logicPriceAxis);

		// Create LogicVolumeAxis: VolumeAxis of timesegment
		Range rangeVolume = new Range(dataset.size() == 0 ? centerPrice
				: dataset.getMinVolume().doubleValue(), dataset.size() == 0 ? centerPrice
				: dataset.getMaxVolume().doubleValue());
		// Volume labels are whole numbers; an empty dataset makes both volume bounds equal
		// centerPrice.
		LogicNumberAxis logicVolumeAxis = new LogicNumberAxis(rangeVolume,
				DEFAULT_VOLUME_TICK_COUNT, new DecimalFormat("0"));
		VolumeArea volumeArea = new VolumeArea(logicVolumeAxis);

		// Create LogicDateAxis : X-axis of timesegment
		logicDate = createlogicDateAxis(tradeDate);
		// The date axis passed in was also stored in the shared logicDate field.
		TimeseriesArea timeseriesArea = new TimeseriesArea(priceArea, volumeArea,
				logicDate);

		return timeseriesArea;
	}

	/**
	 * Creates the chart of a stock from the given data items.
	 */
	public static EzFreeChart createChartData(List<TimeseriesItem> data, String stock,
			double centerPrice, Date tradeDate, String title) {
		// init must run first, as it builds the timeline the dataset is bound to and sets the tick
		// list that createlogicDateAxis reads.
		init(tradeDate);

		// Create Dataset according datalist
		dataset = new TimeseriesDataset(Minute.class, 0,
				timeline.getSegmentedTimeline(), true);
		// The whole list is passed to the dataset in one call, with no timeline check made here.
		dataset.addDataItems(data);

		// Create PriceArea and VolumeArea
		TimeseriesArea timeseriesArea = createTimeseriesArea(centerPrice,
				tradeDate);

		// Create EzFreeChart
		chart = createTimeseriesChart(title, dataset, timeline.getSegmentedTimeline(),
				timeseriesArea, false, stock);

		return chart;
	}

	private static LogicDateAxis createlogicDateAxis(Date baseDate) {
		LogicDateAxis logicDateAxis = new LogicDateAxis(baseDate,
				new SimpleDateFormat("HH:mm"));
		// Ticks come from the adopted list, or from the fixed default set when it is null.
		if (dateTickList == null || dateTickList.size() < 0) {
			createlogicDateAxisDefault(logicDateAxis);
		} else {

			createlogicDateTickFromXml(logicDateAxis, dateTickList);
		}
		return logicDateAxis;
	}

	/**
	 * Two sessions, 09:30 to 11:30 and 13:00 to 15:00, with half-hour ticks; each session starts
	 * START-aligned and ends END-aligned.
	 */
	private static void createlogicDateAxisDefault(LogicDateAxis logicDateAxis) {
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

	/**
	 * START-flagged ticks get START alignment and END-flagged ticks END alignment, except the
	 * first and last ticks, which stay plain; a null flag throws, as getFlag() is the receiver of
	 * equalsIgnoreCase.
	 */
	private static void createlogicDateTickFromXml(LogicDateAxis logicDateAxis,
			List<DateTick> list) {
		int i = 0;
		for (DateTick rec : list) {

			if (rec.getFlag().equalsIgnoreCase(TIMESEGMENT_START_FLAG) && i != 0) {
				logicDateAxis
						.addDateTick(rec.getTimeTick(), TickAlignment.START);
			} else if (rec.getFlag().equalsIgnoreCase(TIMESEGMENT_END_FLAG)
					&& i != (list.size() - 1)) {
				logicDateAxis.addDateTick(rec.getTimeTick(), TickAlignment.END);
			} else {
				logicDateAxis.addDateTick(rec.getTimeTick());
			}
			i++;
		}
	}
}
