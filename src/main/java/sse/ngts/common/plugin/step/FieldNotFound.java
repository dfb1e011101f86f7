package sse.ngts.common.plugin.step;

/**
 * Thrown when a message or group is asked for a tag it does not hold.
 */
public class FieldNotFound extends Exception {
	private static final long serialVersionUID = 1L;

	public FieldNotFound(int field) {
		// Also thrown for a tag whose value was set to null.
		super("Field [" + field + "] was not found in message.");
	}
}
