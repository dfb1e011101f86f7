package sse.ngts.common.plugin.view.ui.component;

import javax.swing.JButton;

/**
 * The button of the dialogs.
 */
public class EzButton extends JButton {
	/**
	 * Adds no behaviour to JButton; only the serialization version is fixed.
	 */
	private static final long serialVersionUID = 1L;
}
