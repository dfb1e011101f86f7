package sse.ngts.common.plugin.view.ui.swing.text;

/**
 * A price: digits with at most one decimal point.
 */
public class PriceDocumnet extends SimpleDocument {
	private static final long serialVersionUID = 1L;

	public PriceDocumnet() {
		// Accepts "12", "12." and ".5"; a second point, as in "1.2.", is refused.
		pattern = "\\d*(\\.\\d*)?";
	}
}
