package sse.ngts.common.plugin.view.ui.swing.text;

/**
 * A securities account: letters and digits, as "A123456789".
 */
public class AccountDocument extends CharDocument {
	/**
	 * Adds no rule of its own to CharDocument's letters and digits.
	 */
	private static final long serialVersionUID = 1L;
}
