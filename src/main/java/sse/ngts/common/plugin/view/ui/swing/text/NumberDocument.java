package sse.ngts.common.plugin.view.ui.swing.text;

/**
 * Digits only: quantities, codes, trading units.
 */
public class NumberDocument extends SimpleDocument {
	private static final long serialVersionUID = 1L;

	public NumberDocument() {
		// Signs, separators and spaces are refused; an empty field is allowed.
		pattern = "\\d*";
	}
}
