/*
 * Builds an empty stock time series chart, shows it in a Swing frame, then replays a fixed list of
 * intraday price and volume rows into it one row at a time. Data flows from createFakeData, which
 * parses string rows into TimeseriesItem objects, through the loop in main, which adds each row
 * the plot's timeline accepts to the plot's first dataset and refreshes the plot. createFakeData
 * runs before createChart, so its change of the JVM default time zone is already in place when the
 * chart and its base date are built. The replay runs on the thread that called main and ends after
 * the last row, leaving the frame open.
 */
package sse.ngts.common.jstockchart.demo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import sse.ngts.common.jstockchart.ChartManager;
import sse.ngts.common.jstockchart.EzFreeChart;
import sse.ngts.common.jstockchart.dataset.TimeseriesDataset;
import sse.ngts.common.jstockchart.model.TimeseriesItem;
import sse.ngts.common.jstockchart.util.DateUtils;

/**
 * Shows a time series chart in a frame and feeds it fake intraday ticks one by one,
 * refreshing the chart after each accepted tick.
 */
public class ChartFrameDemo {


	/**
	 * The year of the default time. 
	 */
	private static final int YEAR = 2008;

	/**
	 * The month of the default time. 
	 */
	private static final int MONTH = 1;

	/**
	 * The date of the default time. 
	 */
	private static final int DATE = 1;

	/**
	 * Concatenating the double 21.0 with an empty string gives the text "21.0", which createChart
	 * turns back into the number 21.0 with Double.parseDouble. Most fake prices sit between about
	 * 20.4 and 22.1 around this value, but one row at 12:30 jumps to 30.77.
	 */
	private static final String CENTRAL_VALUE = 21.0 + "";

	/**
	 * Adds no behaviour to ChartPanel. Its only constructor passes the chart straight to the
	 * superclass, so it acts exactly like a plain ChartPanel.
	 */
	static class EzChartPanel extends ChartPanel {

		public EzChartPanel(JFreeChart chart) {
			super(chart);
		}
	}

	/**
	 * Main Method
	 * @param args Array of command-line parameters.
	 */
	public static void main(final String[] args) {

		// Parsing the rows first also runs the TimeZone.setDefault call inside createFakeData, so
		// the zone change happens before any chart object exists.
		List<TimeseriesItem> data = createFakeData();

		List<TimeseriesItem> emptyData = new ArrayList<TimeseriesItem>();
		// The chart starts with no items. Every point shown later comes from the replay loop
		// below, not from this list.
		EzFreeChart chart = createChart(emptyData);

		EzChartPanel p = new EzChartPanel(chart);
		// The first argument false turns off mouse drag zooming. The second argument only controls
		// how a zoom rectangle would be drawn, so it has no visible effect while zooming is off.
		p.setMouseZoomable(false, true);
		// Together with the next line, this draws crosshair lines that follow the mouse along both
		// axes, letting a user read a time and a price under the cursor.
		p.setVerticalAxisTrace(true);
		p.setHorizontalAxisTrace(true);

		ChartMouseListener cml = new ChartMouseListener() {

			@Override
			public void chartMouseClicked(ChartMouseEvent event) {

			}

			@Override
			public void chartMouseMoved(ChartMouseEvent event) {

			}
		};
		// Both handlers are empty, so registering this listener changes nothing about how the
		// panel reacts to clicks or moves.
		p.addChartMouseListener(cml);
		// Passing null removes the panel's right-click context menu, so its save, print and zoom
		// entries are not offered.
		p.setPopupMenu(null);

		JFrame f = new JFrame();
		// Closing the window ends the whole JVM, which also stops the replay loop if it is still
		// running.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The frame is made visible before the panel is added. pack then sizes the frame to the
		// panel's preferred size.
		f.setVisible(true);
		f.add(p);
		f.pack();

		// The dataset at index 0 is fetched once and changed in place. The plot holds the same
		// object, so tickRefresh sees each new item without the dataset being set again.
		TimeseriesDataset dataset = chart.getTimeSeriesPlot().getDataset(0);
		for (TimeseriesItem item : data) {
			// Rows whose time the plot's timeline does not contain are skipped, and no refresh is
			// made for them. For example, the 12:30 row lies between the 11:30 and 13:00 blocks,
			// so it appears only if the timeline covers that time.
			if (chart.getTimeSeriesPlot().getTimeline().containsDomainValue(item.getTime())) {
				dataset.addDataItem(item);
				// The refresh comes after each single add, so the chart redraws once per accepted
				// row rather than once at the end.
				chart.getTimeSeriesPlot().tickRefresh();
			}
			// The pause also runs for skipped rows, so every row in the list costs at least 10 ms
			// of replay time.
			try {
				// The 10 ms delay paces the replay so the chart can be watched filling in. If the
				// thread is interrupted, the exception is swallowed and the loop moves on to the
				// next row.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore.
			}
		}
	}

	/**
	 * Turns the fixed table into TimeseriesItem objects in table order. Each row holds a date
	 * string, a price and a volume. The rows are already sorted by time, so the returned list is
	 * in ascending time order with no duplicate times.
	 */
	private static List<TimeseriesItem> createFakeData() {

		List<TimeseriesItem> res = new ArrayList<TimeseriesItem>();
		// A single variable is reused for each new item. Each loop pass creates a fresh
		// TimeseriesItem, so every list entry is a separate object.
		TimeseriesItem tsi = null;
		try {
			// This changes the default zone for the whole JVM, not just for this method.
			// getTimeZone returns GMT for an ID it does not know. setDefault can throw
			// SecurityException when a security manager forbids the change. In that case Throwable
			// is caught and the earlier default stays in force.
			TimeZone.setDefault(TimeZone.getTimeZone("CST"));
		} catch (Throwable t) {
			// ignore
		}
		// each row: { date, price, volume }
		String data[][] = { { "	Tue Jan 01 09:30:30 CST 2008		", "21.8", "1965.0	" },
				{ "	Tue Jan 01 09:30:33 CST 2008		", "20.8", "1965.0	" },
				{ "	Tue Jan 01 09:30:43 CST 2008		", "21.8", "2965.0	" },
				{ "	Tue Jan 01 09:31:00 CST 2008		", "21.4", "1614.0	" },
				{ "	Tue Jan 01 09:32:00 CST 2008		", "21.44", "3480.0	" },
				{ "	Tue Jan 01 09:33:00 CST 2008		", "21.5", "1978.0	" },
				{ "	Tue Jan 01 09:34:00 CST 2008		", "21.5", "1219.0	" },
				{ "	Tue Jan 01 09:35:00 CST 2008		", "20.48", "2110.0	" },
				{ "	Tue Jan 01 09:35:10 CST 2008		", "20.48", "3110.0	" },
				{ "	Tue Jan 01 09:35:30 CST 2008		", "20.48", "5110.0	" },
				{ "	Tue Jan 01 09:36:00 CST 2008		", "20.38", "4519.0	" },
				{ "	Tue Jan 01 09:37:00 CST 2008		", "21.36", "1836.0	" },
				{ "	Tue Jan 01 09:38:00 CST 2008		", "21.29", "2786.0	" },
				{ "	Tue Jan 01 09:39:00 CST 2008		", "21.28", "2126.0	" },
				{ "	Tue Jan 01 09:40:00 CST 2008		", "21.25", "6958.0	" },
				{ "	Tue Jan 01 09:41:00 CST 2008		", "21.28", "1730.0	" },
				{ "	Tue Jan 01 09:42:00 CST 2008		", "21.25", "777.0	" },
				{ "	Tue Jan 01 09:43:00 CST 2008		", "21.26", "1033.0	" },
				{ "	Tue Jan 01 09:44:00 CST 2008		", "21.25", "1325.0	" },
				{ "	Tue Jan 01 09:45:00 CST 2008		", "21.2", "1903.0	" },
				{ "	Tue Jan 01 09:46:00 CST 2008		", "21.15", "1421.0	" },
				{ "	Tue Jan 01 09:47:00 CST 2008		", "21.0", "4230.0	" },
				{ "	Tue Jan 01 09:48:00 CST 2008		", "20.93", "1867.0	" },
				{ "	Tue Jan 01 09:49:00 CST 2008		", "20.93", "11779.0" },
				{ "	Tue Jan 01 09:50:00 CST 2008		", "20.95", "4156.0	" },
				{ "	Tue Jan 01 09:51:00 CST 2008		", "21.03", "512.0	" },
				{ "	Tue Jan 01 09:52:00 CST 2008		", "21.09", "640.0	" },
				{ "	Tue Jan 01 09:53:00 CST 2008		", "21.0", "1743.0	" },
				{ "	Tue Jan 01 09:54:00 CST 2008		", "21.01", "1164.0	" },
				{ "	Tue Jan 01 09:55:00 CST 2008		", "21.05", "655.0	" },
				{ "	Tue Jan 01 09:56:00 CST 2008		", "21.0", "1881.0	" },
				{ "	Tue Jan 01 09:57:00 CST 2008		", "21.99", "1018.0	" },
				{ "	Tue Jan 01 09:58:00 CST 2008		", "21.02", "2238.0	" },
				{ "	Tue Jan 01 09:59:00 CST 2008		", "21.0", "830.0	" },
				{ "	Tue Jan 01 10:00:00 CST 2008		", "20.01", "742.0	" },
				{ "	Tue Jan 01 10:00:06 CST 2008		", "21.11", "780.0	" },
				{ "	Tue Jan 01 10:00:12 CST 2008		", "21.21", "842.0	" },
				{ "	Tue Jan 01 10:00:18 CST 2008		", "21.31", "642.0	" },
				{ "	Tue Jan 01 10:00:24 CST 2008		", "21.01", "542.0	" },
				{ "	Tue Jan 01 10:00:30 CST 2008		", "20.91", "742.0	" },
				{ "	Tue Jan 01 10:00:36 CST 2008		", "21.01", "842.0	" },
				{ "	Tue Jan 01 10:01:00 CST 2008		", "21.05", "857.0	" },
				{ "	Tue Jan 01 10:02:00 CST 2008		", "21.05", "1833.0	" },
				{ "	Tue Jan 01 10:03:00 CST 2008		", "21.09", "1235.0	" },
				{ "	Tue Jan 01 10:04:00 CST 2008		", "21.1", "2825.0	" },
				{ "	Tue Jan 01 10:05:00 CST 2008		", "21.08", "1278.0	" },
				{ "	Tue Jan 01 10:06:00 CST 2008		", "21.08", "873.0	" },
				{ "	Tue Jan 01 10:07:00 CST 2008		", "21.06", "1070.0	" },
				{ "	Tue Jan 01 10:08:00 CST 2008		", "21.06", "595.0	" },
				{ "	Tue Jan 01 10:09:00 CST 2008		", "21.12", "2776.0	" },
				{ "	Tue Jan 01 10:10:00 CST 2008		", "21.15", "1140.0	" },
				{ "	Tue Jan 01 10:11:00 CST 2008		", "21.25", "2099.0	" },
				{ "	Tue Jan 01 10:12:00 CST 2008		", "21.18", "3313.0	" },
				{ "	Tue Jan 01 10:13:00 CST 2008		", "21.17", "2070.0	" },
				{ "	Tue Jan 01 10:14:00 CST 2008		", "21.1", "1392.0	" },
				{ "	Tue Jan 01 10:15:00 CST 2008		", "21.1", "860.0	" },
				{ "	Tue Jan 01 10:16:00 CST 2008		", "21.12", "694.0	" },
				{ "	Tue Jan 01 10:17:00 CST 2008		", "21.13", "234.0	" },
				{ "	Tue Jan 01 10:18:00 CST 2008		", "21.12", "901.0	" },
				{ "	Tue Jan 01 10:19:00 CST 2008		", "21.14", "419.0	" },
				{ "	Tue Jan 01 10:20:00 CST 2008		", "21.14", "568.0	" },
				{ "	Tue Jan 01 10:21:00 CST 2008		", "21.08", "1083.0	" },
				{ "	Tue Jan 01 10:22:00 CST 2008		", "21.01", "6319.0	" },
				{ "	Tue Jan 01 10:23:00 CST 2008		", "21.01", "1493.0	" },
				{ "	Tue Jan 01 10:24:00 CST 2008		", "21.01", "2453.0	" },
				{ "	Tue Jan 01 10:25:00 CST 2008		", "21.02", "1236.0	" },
				{ "	Tue Jan 01 10:26:00 CST 2008		", "21.0", "1354.0	" },
				{ "	Tue Jan 01 10:27:00 CST 2008		", "21.01", "554.0	" },
				{ "	Tue Jan 01 10:28:00 CST 2008		", "21.01", "824.0	" },
				{ "	Tue Jan 01 10:29:00 CST 2008		", "21.02", "1565.0	" },
				{ "	Tue Jan 01 10:30:00 CST 2008		", "21.02", "403.0	" },
				{ "	Tue Jan 01 10:31:00 CST 2008		", "21.02", "408.0	" },
				{ "	Tue Jan 01 10:32:00 CST 2008		", "20.99", "1986.0	" },
				{ "	Tue Jan 01 10:33:00 CST 2008		", "20.99", "368.0	" },
				{ "	Tue Jan 01 10:34:00 CST 2008		", "21.0", "2279.0	" },
				{ "	Tue Jan 01 10:35:00 CST 2008		", "21.04", "1688.0	" },
				{ "	Tue Jan 01 10:36:00 CST 2008		", "21.12", "1750.0	" },
				{ "	Tue Jan 01 10:37:00 CST 2008		", "21.15", "931.0	" },
				{ "	Tue Jan 01 10:38:00 CST 2008		", "21.08", "731.0	" },
				{ "	Tue Jan 01 10:39:00 CST 2008		", "21.1", "212.0	" },
				{ "	Tue Jan 01 10:40:00 CST 2008		", "21.1", "424.0	" },
				{ "	Tue Jan 01 10:41:00 CST 2008		", "21.17", "2266.0	" },
				{ "	Tue Jan 01 10:42:00 CST 2008		", "21.17", "1996.0	" },
				{ "	Tue Jan 01 10:43:00 CST 2008		", "21.18", "1285.0	" },
				{ "	Tue Jan 01 10:44:00 CST 2008		", "21.21", "741.0	" },
				{ "	Tue Jan 01 10:45:00 CST 2008		", "21.2", "457.0	" },
				{ "	Tue Jan 01 10:46:00 CST 2008		", "21.21", "947.0	" },
				{ "	Tue Jan 01 10:47:00 CST 2008		", "21.2", "393.0	" },
				{ "	Tue Jan 01 10:48:00 CST 2008		", "21.2", "219.0	" },
				{ "	Tue Jan 01 10:49:00 CST 2008		", "21.16", "171.0	" },
				{ "	Tue Jan 01 10:50:00 CST 2008		", "21.13", "596.0	" },
				{ "	Tue Jan 01 10:51:00 CST 2008		", "21.13", "1056.0	" },
				{ "	Tue Jan 01 10:52:00 CST 2008		", "21.52", "471.0	" },
				{ "	Tue Jan 01 10:53:00 CST 2008		", "21.1", "740.0	" },
				{ "	Tue Jan 01 10:54:00 CST 2008		", "21.1", "549.0	" },
				{ "	Tue Jan 01 10:55:00 CST 2008		", "22.08", "564.0	" },
				{ "	Tue Jan 01 10:56:00 CST 2008		", "21.05", "827.0	" },
				{ "	Tue Jan 01 10:57:00 CST 2008		", "21.09", "202.0	" },
				{ "	Tue Jan 01 10:58:00 CST 2008		", "21.07", "674.0	" },
				{ "	Tue Jan 01 10:59:00 CST 2008		", "21.08", "1279.0	" },
				{ "	Tue Jan 01 11:00:00 CST 2008		", "21.09", "1447.0	" },
				{ "	Tue Jan 01 11:01:00 CST 2008		", "21.13", "290.0	" },
				{ "	Tue Jan 01 11:02:00 CST 2008		", "21.14", "222.0	" },
				{ "	Tue Jan 01 11:03:00 CST 2008		", "21.13", "15.0	" },
				{ "	Tue Jan 01 11:04:00 CST 2008		", "21.11", "205.0	" },
				{ "	Tue Jan 01 11:05:00 CST 2008		", "21.09", "181.0	" },
				{ "	Tue Jan 01 11:06:00 CST 2008		", "21.09", "246.0	" },
				{ "	Tue Jan 01 11:07:00 CST 2008		", "21.09", "428.0	" },
				{ "	Tue Jan 01 11:08:00 CST 2008		", "21.1", "267.0	" },
				{ "	Tue Jan 01 11:09:00 CST 2008		", "21.12", "362.0	" },
				{ "	Tue Jan 01 11:10:00 CST 2008		", "21.1", "153.0	" },
				{ "	Tue Jan 01 11:11:00 CST 2008		", "21.09", "1017.0	" },
				{ "	Tue Jan 01 11:12:00 CST 2008		", "21.08", "686.0	" },
				{ "	Tue Jan 01 11:13:00 CST 2008		", "21.06", "141.0	" },
				{ "	Tue Jan 01 11:14:00 CST 2008		", "21.05", "222.0	" },
				{ "	Tue Jan 01 11:15:00 CST 2008		", "21.04", "227.0	" },
				{ "	Tue Jan 01 11:16:00 CST 2008		", "20.99", "3714.0	" },
				{ "	Tue Jan 01 11:17:00 CST 2008		", "20.95", "651.0	" },
				{ "	Tue Jan 01 11:18:00 CST 2008		", "20.92", "2570.0	" },
				{ "	Tue Jan 01 11:19:00 CST 2008		", "20.92", "1190.0	" },
				{ "	Tue Jan 01 11:20:00 CST 2008		", "20.88", "1450.0	" },
				{ "	Tue Jan 01 11:21:00 CST 2008		", "20.88", "832.0	" },
				{ "	Tue Jan 01 11:22:00 CST 2008		", "20.85", "1003.0	" },
				{ "	Tue Jan 01 11:23:00 CST 2008		", "20.85", "558.0	" },
				{ "	Tue Jan 01 11:24:00 CST 2008		", "20.85", "1451.0	" },
				{ "	Tue Jan 01 11:25:00 CST 2008		", "20.87", "1364.0	" },
				{ "	Tue Jan 01 11:26:00 CST 2008		", "20.8", "4480.0	" },
				{ "	Tue Jan 01 11:27:00 CST 2008		", "20.78", "1009.0	" },
				{ "	Tue Jan 01 11:28:00 CST 2008		", "20.73", "935.0	" },
				{ "	Tue Jan 01 11:29:00 CST 2008		", "20.67", "1658.0	" },
				{ "	Tue Jan 01 11:30:00 CST 2008		", "20.77", "550.0	" },

				{ "	Tue Jan 01 12:30:00 CST 2008		", "30.77", "550.0	" },

				{ "	Tue Jan 01 13:00:00 CST 2008		", "20.75", "6126.0	" },
				{ "	Tue Jan 01 13:01:00 CST 2008		", "20.7", "3230.0	" },
				{ "	Tue Jan 01 13:02:00 CST 2008		", "20.7", "622.0	" },
				{ "	Tue Jan 01 13:03:00 CST 2008		", "20.7", "1231.0	" },
				{ "	Tue Jan 01 13:04:00 CST 2008		", "20.71", "747.0	" },
				{ "	Tue Jan 01 13:05:00 CST 2008		", "20.75", "734.0	" },
				{ "	Tue Jan 01 13:06:00 CST 2008		", "20.75", "545.0	" },
				{ "	Tue Jan 01 13:07:00 CST 2008		", "20.75", "488.0	" },
				{ "	Tue Jan 01 13:08:00 CST 2008		", "20.75", "613.0	" },
				{ "	Tue Jan 01 13:09:00 CST 2008		", "20.72", "508.0	" },
				{ "	Tue Jan 01 13:10:00 CST 2008		", "20.7", "1079.0	" },
				{ "	Tue Jan 01 13:11:00 CST 2008		", "20.77", "929.0	" },
				{ "	Tue Jan 01 13:12:00 CST 2008		", "20.88", "487.0	" },
				{ "	Tue Jan 01 13:13:00 CST 2008		", "20.83", "480.0	" },
				{ "	Tue Jan 01 13:14:00 CST 2008		", "20.87", "291.0	" },
				{ "	Tue Jan 01 13:15:00 CST 2008		", "20.82", "896.0	" },
				{ "	Tue Jan 01 13:16:00 CST 2008		", "20.89", "210.0	" },
				{ "	Tue Jan 01 13:17:00 CST 2008		", "20.88", "1187.0	" },
				{ "	Tue Jan 01 13:18:00 CST 2008		", "20.84", "445.0	" },
				{ "	Tue Jan 01 13:19:00 CST 2008		", "20.94", "1574.0	" },
				{ "	Tue Jan 01 13:20:00 CST 2008		", "20.95", "473.0	" },
				{ "	Tue Jan 01 13:21:00 CST 2008		", "20.95", "613.0	" },
				{ "	Tue Jan 01 13:22:00 CST 2008		", "20.93", "1147.0	" },
				{ "	Tue Jan 01 13:23:00 CST 2008		", "20.89", "519.0	" },
				{ "	Tue Jan 01 13:24:00 CST 2008		", "20.9", "224.0	" },
				{ "	Tue Jan 01 13:25:00 CST 2008		", "20.84", "335.0	" },
				{ "	Tue Jan 01 13:26:00 CST 2008		", "20.85", "988.0	" },
				{ "	Tue Jan 01 13:27:00 CST 2008		", "20.85", "841.0	" },
				{ "	Tue Jan 01 13:28:00 CST 2008		", "20.81", "1225.0	" },
				{ "	Tue Jan 01 13:29:00 CST 2008		", "20.85", "109.0	" },
				{ "	Tue Jan 01 13:30:00 CST 2008		", "20.85", "209.0	" },
				{ "	Tue Jan 01 13:31:00 CST 2008		", "20.84", "216.0	" },
				{ "	Tue Jan 01 13:32:00 CST 2008		", "20.8", "704.0	" },
				{ "	Tue Jan 01 13:33:00 CST 2008		", "20.8", "449.0	" },
				{ "	Tue Jan 01 13:34:00 CST 2008		", "20.76", "663.0	" },
				{ "	Tue Jan 01 13:35:00 CST 2008		", "20.73", "271.0	" },
				{ "	Tue Jan 01 13:36:00 CST 2008		", "20.74", "1823.0	" },
				{ "	Tue Jan 01 13:37:00 CST 2008		", "20.7", "2312.0	" },
				{ "	Tue Jan 01 13:38:00 CST 2008		", "20.7", "680.0	" },
				{ "	Tue Jan 01 13:39:00 CST 2008		", "20.7", "438.0	" },
				{ "	Tue Jan 01 13:40:00 CST 2008		", "20.72", "1367.0	" },
				{ "	Tue Jan 01 13:41:00 CST 2008		", "20.77", "357.0	" },
				{ "	Tue Jan 01 13:42:00 CST 2008		", "20.78", "391.0	" },
				{ "	Tue Jan 01 13:43:00 CST 2008		", "20.78", "1776.0	" },
				{ "	Tue Jan 01 13:44:00 CST 2008		", "20.77", "711.0	" },
				{ "	Tue Jan 01 13:45:00 CST 2008		", "20.74", "1610.0	" },
				{ "	Tue Jan 01 13:46:00 CST 2008		", "20.75", "493.0	" },
				{ "	Tue Jan 01 13:47:00 CST 2008		", "20.76", "513.0	" },
				{ "	Tue Jan 01 13:48:00 CST 2008		", "20.82", "1172.0	" },
				{ "	Tue Jan 01 13:49:00 CST 2008		", "20.8", "545.0	" },
				{ "	Tue Jan 01 13:50:00 CST 2008		", "20.82", "540.0	" },
				{ "	Tue Jan 01 13:51:00 CST 2008		", "20.79", "1592.0	" },
				{ "	Tue Jan 01 13:52:00 CST 2008		", "20.74", "4120.0	" },
				{ "	Tue Jan 01 13:53:00 CST 2008		", "20.68", "3786.0	" },
				{ "	Tue Jan 01 13:54:00 CST 2008		", "20.65", "1132.0	" },
				{ "	Tue Jan 01 13:55:00 CST 2008		", "20.68", "988.0	" },
				{ "	Tue Jan 01 13:56:00 CST 2008		", "20.6", "5538.0	" },
				{ "	Tue Jan 01 13:57:00 CST 2008		", "20.55", "285.0	" },
				{ "	Tue Jan 01 13:58:00 CST 2008		", "20.6", "1548.0	" },
				{ "	Tue Jan 01 13:59:00 CST 2008		", "20.63", "839.0	" },
				{ "	Tue Jan 01 14:00:00 CST 2008		", "20.58", "564.0	" },
				{ "	Tue Jan 01 14:01:00 CST 2008		", "20.6", "1042.0	" },
				{ "	Tue Jan 01 14:02:00 CST 2008		", "20.63", "733.0	" },
				{ "	Tue Jan 01 14:03:00 CST 2008		", "20.68", "213.0	" },
				{ "	Tue Jan 01 14:04:00 CST 2008		", "20.69", "371.0	" },
				{ "	Tue Jan 01 14:05:00 CST 2008		", "20.65", "221.0	" },
				{ "	Tue Jan 01 14:06:00 CST 2008		", "20.58", "1134.0	" },
				{ "	Tue Jan 01 14:07:00 CST 2008		", "20.53", "1738.0	" },
				{ "	Tue Jan 01 14:08:00 CST 2008		", "20.5", "1215.0	" },
				{ "	Tue Jan 01 14:09:00 CST 2008		", "20.47", "1396.0	" },
				{ "	Tue Jan 01 14:10:00 CST 2008		", "20.54", "1139.0	" },
				{ "	Tue Jan 01 14:11:00 CST 2008		", "20.5", "999.0	" },
				{ "	Tue Jan 01 14:12:00 CST 2008		", "20.6", "2221.0	" },
				{ "	Tue Jan 01 14:13:00 CST 2008		", "20.55", "834.0	" },
				{ "	Tue Jan 01 14:14:00 CST 2008		", "20.6", "3569.0	" },
				{ "	Tue Jan 01 14:15:00 CST 2008		", "20.5", "2712.0	" },
				{ "	Tue Jan 01 14:16:00 CST 2008		", "20.5", "1077.0	" },
				{ "	Tue Jan 01 14:17:00 CST 2008		", "20.51", "2056.0	" },
				{ "	Tue Jan 01 14:18:00 CST 2008		", "20.5", "2111.0	" },
				{ "	Tue Jan 01 14:19:00 CST 2008		", "20.48", "888.0	" },
				{ "	Tue Jan 01 14:20:00 CST 2008		", "20.51", "1618.0	" },
				{ "	Tue Jan 01 14:21:00 CST 2008		", "20.49", "1022.0	" },
				{ "	Tue Jan 01 14:22:00 CST 2008		", "20.51", "1066.0	" },
				{ "	Tue Jan 01 14:23:00 CST 2008		", "20.53", "1549.0	" },
				{ "	Tue Jan 01 14:24:00 CST 2008		", "20.56", "312.0	" },
				{ "	Tue Jan 01 14:25:00 CST 2008		", "20.68", "1261.0	" },
				{ "	Tue Jan 01 14:26:00 CST 2008		", "20.7", "2193.0	" },
				{ "	Tue Jan 01 14:27:00 CST 2008		", "20.75", "361.0	" },
				{ "	Tue Jan 01 14:28:00 CST 2008		", "20.8", "2047.0	" },
				{ "	Tue Jan 01 14:29:00 CST 2008		", "20.78", "708.0	" },
				{ "	Tue Jan 01 14:30:00 CST 2008		", "20.7", "221.0	" },
				{ "	Tue Jan 01 14:31:00 CST 2008		", "20.72", "903.0	" },
				{ "	Tue Jan 01 14:32:00 CST 2008		", "20.71", "431.0	" },
				{ "	Tue Jan 01 14:33:00 CST 2008		", "20.69", "518.0	" },
				{ "	Tue Jan 01 14:34:00 CST 2008		", "20.85", "2734.0	" },
				{ "	Tue Jan 01 14:35:00 CST 2008		", "20.88", "485.0	" },
				{ "	Tue Jan 01 14:36:00 CST 2008		", "20.89", "362.0	" },
				{ "	Tue Jan 01 14:37:00 CST 2008		", "20.88", "453.0	" },
				{ "	Tue Jan 01 14:38:00 CST 2008		", "20.86", "329.0	" },
				{ "	Tue Jan 01 14:39:00 CST 2008		", "20.86", "447.0	" },
				{ "	Tue Jan 01 14:40:00 CST 2008		", "20.89", "475.0	" },
				{ "	Tue Jan 01 14:41:00 CST 2008		", "20.85", "499.0	" },
				{ "	Tue Jan 01 14:42:00 CST 2008		", "20.81", "284.0	" },
				{ "	Tue Jan 01 14:43:00 CST 2008		", "20.8", "1700.0	" },
				{ "	Tue Jan 01 14:44:00 CST 2008		", "20.75", "261.0	" },
				{ "	Tue Jan 01 14:45:00 CST 2008		", "20.76", "1730.0	" },
				{ "	Tue Jan 01 14:46:00 CST 2008		", "20.76", "406.0	" },
				{ "	Tue Jan 01 14:47:00 CST 2008		", "20.79", "740.0	" },
				{ "	Tue Jan 01 14:48:00 CST 2008		", "20.79", "161.0	" },
				{ "	Tue Jan 01 14:49:00 CST 2008		", "20.8", "454.0	" },
				{ "	Tue Jan 01 14:50:00 CST 2008		", "20.85", "1673.0	" },
				{ "	Tue Jan 01 14:51:00 CST 2008		", "20.89", "1680.0	" },
				{ "	Tue Jan 01 14:52:00 CST 2008		", "20.9", "988.0	" },
				{ "	Tue Jan 01 14:53:00 CST 2008		", "20.9", "968.0	" },
				{ "	Tue Jan 01 14:54:00 CST 2008		", "20.86", "626.0	" },
				{ "	Tue Jan 01 14:55:00 CST 2008		", "20.87", "674.0	" },
				{ "	Tue Jan 01 14:56:00 CST 2008		", "20.85", "941.0	" },
				{ "	Tue Jan 01 14:57:00 CST 2008		", "20.81", "379.0	" },
				{ "	Tue Jan 01 14:58:00 CST 2008		", "20.81", "942.0	" },
				{ "	Tue Jan 01 14:59:00 CST 2008		", "20.81", "1271.0	" },
				{ "	Tue Jan 01 15:00:00 CST 2008		", "20.81", "460.0	" }, };
		// Each row is parsed fully before it is added. If any row fails, the exception leaves main
		// before the frame is built, and no rows are replayed.
		for (int i = 0; i < data.length; i++) {
			// The date cells carry a leading tab and trailing tabs. trim removes them so the date
			// parser sees only text like "Tue Jan 01 09:30:30 CST 2008".
			String dateStr = data[i][0].trim();
			// The deprecated Date(String) constructor parses through Date.parse, which reads the
			// zone abbreviation in the text itself. It throws IllegalArgumentException when the
			// text cannot be parsed.
			Date date = new Date(dateStr);
			// Price and volume are trimmed before new Double, because most volume cells end in a
			// tab, for example "1965.0\t" becomes 1965.0. Bad numeric text would throw
			// NumberFormatException. The row "11779.0" has no tab, and trimming leaves it
			// unchanged.
			tsi = new TimeseriesItem(date, new Double(data[i][1].trim()), new Double(data[i][2].trim()));
			res.add(tsi);
		}

		return res;
	}

	/**
	 * Builds the chart through ChartManager, based on the fixed YEAR, MONTH and DATE fields, and
	 * always starts it with an empty item list.
	 */
	private static EzFreeChart createChart(List<TimeseriesItem> data) {
		// The date built from the three constants is passed as the manager's first argument,
		// together with null as its second. How MONTH is read (from zero or from one) is left to
		// DateUtils.createDate.
		ChartManager chartApp = new ChartManager(DateUtils.createDate(YEAR, MONTH, DATE), null);
		List<TimeseriesItem> emptyData = new ArrayList<TimeseriesItem>();
		// A fresh empty list, two empty strings and 21.0 (parsed from CENTRAL_VALUE) are passed.
		// The chart returned here is the one main wraps in the panel and feeds in its replay loop.
		EzFreeChart chart = chartApp.createChartData(emptyData, "", Double.parseDouble(CENTRAL_VALUE), "");
		return chart;
	}

}
