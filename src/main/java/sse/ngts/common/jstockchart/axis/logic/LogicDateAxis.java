/*
 * Builds a time axis from explicit "HH:mm" ticks on one base date. Each added tick widens the axis
 * range to the span between the earliest and latest tick. When the axis is drawn, these ticks are
 * used as they are, in the order they were added, instead of ticks the axis works out itself.
 */
package sse.ngts.common.jstockchart.axis.logic;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTick;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

import sse.ngts.common.jstockchart.axis.TickAlignment;

/**
 * Time axis of one trading day whose ticks are the given times of that day; its range runs from
 * the earliest tick to the latest.
 */
public class LogicDateAxis extends DateAxis {
	private static final long serialVersionUID = -1563254318427045457L;
	private Date baseDate;
	private DateFormat format;
	private List<DateTick> ticks = new ArrayList<DateTick>();
	private Date first, last;

	public LogicDateAxis(Date baseDate, DateFormat format) {
		this.baseDate = baseDate;
		this.format = format;
	}

	/**
	 * @param time
	 *            "HH:mm" on the base date, its label centred on the tick
	 */
	public void addDateTick(String time) {
		addDateTick(time, null);
	}

	public void addDateTick(String time, TickAlignment alignment) {
		// Expects "HH:mm": text without a colon fails on the missing second part, and parts that
		// are not numbers fail in parseInt.
		String[] hourAndMinute = time.split(":");
		Calendar cal = Calendar.getInstance();
		cal.setTime(baseDate);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date date = cal.getTime();
		// START anchors the label's top-left corner at the tick, so the text runs right; END
		// anchors its top-right corner, so the text runs left; null centres the label.
		TextAnchor anchor = alignment == TickAlignment.START ? TextAnchor.TOP_LEFT
				: alignment == TickAlignment.END ? TextAnchor.TOP_RIGHT : TextAnchor.TOP_CENTER;
		ticks.add(new DateTick(date, format.format(date), anchor, TextAnchor.CENTER, 0.0));
		if (first == null || date.before(first)) {
			first = date;
		}
		if (last == null || date.after(last)) {
			last = date;
		}
		// The range is set only once two different times are known, so a single tick, or repeats
		// of it, keep the axis's own range; adding "09:30" and then "15:00" sets 09:30 to 15:00.
		if (first.before(last)) {
			setRange(first, last);
		}
	}

	public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
		return ticks;
	}
}
