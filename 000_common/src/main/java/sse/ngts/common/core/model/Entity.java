package sse.ngts.common.core.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A business object kept in a database and shown in the tables, with the time it was recorded
 * (yyyyMMdd-HH:mm:ss.SSS, as STEP times are written).
 */
public class Entity extends Model implements Cloneable {
	private static final long serialVersionUID = 1L;
	private String timeStamp;

	public void setId(long id) {
		setId(Long.valueOf(id));
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTimeStamp(Date time) {
		this.timeStamp = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS").format(time);
	}
}
