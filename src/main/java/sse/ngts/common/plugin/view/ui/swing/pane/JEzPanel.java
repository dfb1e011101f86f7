package sse.ngts.common.plugin.view.ui.swing.pane;

import javax.swing.JPanel;

/**
 * The panel the views, areas and tables are built on.
 */
public class JEzPanel extends JPanel {
	/**
	 * Adds no behaviour to JPanel; only the serialization version is fixed.
	 */
	private static final long serialVersionUID = 1L;
}
