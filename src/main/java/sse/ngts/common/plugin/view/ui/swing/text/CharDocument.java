/*
 * Restricts a SimpleDocument's whole text to ASCII letters and digits.
 */
package sse.ngts.common.plugin.view.ui.swing.text;

/**
 * Letters and digits only.
 */
public class CharDocument extends SimpleDocument {
	private static final long serialVersionUID = 1L;

	public CharDocument() {
		pattern = "[0-9A-Za-z]*";
	}
}
