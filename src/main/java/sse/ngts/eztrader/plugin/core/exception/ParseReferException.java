/*
 * Checked exception that carries only a caller-supplied message string, with no cause attached.
 */
package sse.ngts.eztrader.plugin.core.exception;

public class ParseReferException extends Exception {

	private static final long serialVersionUID = -1920781082335261924L;

	public ParseReferException(String info) {
		super(info);
	}
}
