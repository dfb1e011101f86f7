package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * 全局时间表: a trading phase and its times (HHmmss...), a reference row of table C.
 */
public class GlobleTimes {
	private String phaseId;
	/**
	 * Times are kept as strings, so ordering them textually only works while every value has the
	 * same fixed width.
	 */
	private String beginTime;
	private String endTime;

	public String getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(String phaseId) {
		this.phaseId = phaseId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
