package sse.ngts.common.plugin.view.ui.swing.date;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

/**
 * A date picker that shows and gives its date as "yyyy/MM/dd", or "-- 请选择 --" when no date
 * is picked.
 */
public class JEzDatePicker extends JXDatePicker {
	private static final long serialVersionUID = 1L;
	private static final String FORMAT = "yyyy/MM/dd";

	public JEzDatePicker() {
		setFormats(FORMAT);
	}

	public void setSelectedDate(Date date) {
		setDate(date);
	}

	public String getSelectedDateString() {
		// A new format is made on each call, as SimpleDateFormat is not thread-safe; it uses the
		// same pattern the picker shows.
		return getDate() == null ? "-- 请选择 --" : new SimpleDateFormat(FORMAT).format(getDate());
	}
}
