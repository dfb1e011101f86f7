package sse.ngts.common.plugin.step;

/**
 * A STEP tag with its value as written in the message text.
 */
public class Field {
	/**
	 * The tag number; value is the text written after '='.
	 */
	private final int field;
	private final String value;

	protected Field(int field, String value) {
		this.field = field;
		this.value = value;
	}

	public int getField() {
		return field;
	}

	public String toString() {
		return value;
	}
}
