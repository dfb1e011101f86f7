package sse.ngts.common.plugin.view.ui.swing.popupmenu;

import javax.swing.JPopupMenu;

/**
 * The right-click menu of the tables.
 */
public class JEzPopupMenu extends JPopupMenu {
	/**
	 * Adds no behaviour to JPopupMenu; only the serialization version is fixed.
	 */
	private static final long serialVersionUID = 1L;
}
