/*
 * Holds one character as one-character text; getValue returns its first character.
 */
package sse.ngts.common.plugin.step;

public class CharField extends Field {
	public CharField(int field, char data) {
		super(field, String.valueOf(data));
	}

	public char getValue() {
		return toString().charAt(0);
	}
}
