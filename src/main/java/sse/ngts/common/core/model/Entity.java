package sse.ngts.common.core.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A business object kept in a database and shown in the tables, with the time it was recorded,
 * as text in the form "yyyyMMdd HH:mm:ss.SSS".
 */
public class Entity extends Model {
	private static final long serialVersionUID = 1L;
	public static final String TIMESTAMP_FORMAT = "yyyyMMdd HH:mm:ss.SSS";
	private String timeStamp;

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTimeStamp(Date date) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe. It
		// uses the default time zone, and a null date clears the stamp.
		this.timeStamp = date == null ? null : new SimpleDateFormat(TIMESTAMP_FORMAT).format(date);
	}
}
