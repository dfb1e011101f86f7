package sse.ngts.common.plugin.view.ui.swing;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SwingCommon {
	/**
	 * Puts the window in the middle of the screen.
	 */
	public static void centerWindow(Window window) {
		// Null centres the window on the screen; size it first, since the position depends on the
		// size.
		window.setLocationRelativeTo(null);
	}

	/**
	 * The window that holds the component, or null when it is in none.
	 */
	public static Window getParentWindow(Component component) {
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * Shows the menu where the mouse was pressed.
	 */
	public static void showPopupMenu(JPopupMenu popup, MouseEvent e) {
		// Event coordinates are relative to its component, which is what show expects.
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
