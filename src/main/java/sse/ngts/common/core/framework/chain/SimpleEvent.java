/*
 * A plain Event whose id and text are fixed at construction, while its data and return data stay
 * settable, so handlers along the chain can replace the data and leave a result for the caller to
 * read.
 */
package sse.ngts.common.core.framework.chain;

public class SimpleEvent implements Event {
	private final int id;
	private Object data;
	private Object returnData;
	private final String txt;

	public SimpleEvent(int id, Object data, Object returnData, String txt) {
		this.id = id;
		this.data = data;
		this.returnData = returnData;
		this.txt = txt;
	}

	public int getId() {
		return id;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getReturnData() {
		return returnData;
	}

	public void setReturnData(Object returnData) {
		this.returnData = returnData;
	}

	public String getTxt() {
		return txt;
	}

	@Override
	public String toString() {
		return "Event[" + id + "]";
	}
}
