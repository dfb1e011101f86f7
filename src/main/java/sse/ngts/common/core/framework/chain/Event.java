package sse.ngts.common.core.framework.chain;

/**
 * An event fired through the handler chain: its id, the data it carries and the text that goes
 * with it. Handlers may replace the data and set return data for the caller to read back.
 */
public interface Event {
	int getId();

	Object getData();

	void setData(Object data);

	Object getReturnData();

	/**
	 * This is how a handler answers; the caller reads the value after fireEvent returns.
	 */
	void setReturnData(Object returnData);

	String getTxt();
}
