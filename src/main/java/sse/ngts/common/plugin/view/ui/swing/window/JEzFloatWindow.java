package sse.ngts.common.plugin.view.ui.swing.window;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * A window without a frame that floats over the top left corner of its owner component. Once
 * made visible it shows whenever the owner is on the screen, and follows it when it moves.
 */
public class JEzFloatWindow extends JWindow {
	private static final long serialVersionUID = 1L;
	private final Component owner;
	private boolean wanted;

	public JEzFloatWindow(Component owner, JPanel panel) {
		this.owner = owner;
		getContentPane().add(panel);
		setAlwaysOnTop(true);
		// Never takes the focus from the owner's window.
		setFocusableWindowState(false);
		pack();
		owner.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				follow();
			}
		});
		owner.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			public void ancestorMoved(HierarchyEvent e) {
				follow();
			}
		});
	}

	@Override
	public void setVisible(boolean visible) {
		// The wish is kept, so the window comes back when the owner shows again.
		wanted = visible;
		follow();
	}

	private void follow() {
		// getLocationOnScreen needs the owner on the screen, hence the isShowing check before it.
		boolean show = wanted && owner.isShowing();
		if (show) {
			Point point = owner.getLocationOnScreen();
			setLocation(point.x + 5, point.y + 5);
		}
		// Changed only on a difference, so repeated events do not show the window again.
		if (show != isVisible()) {
			super.setVisible(show);
		}
	}
}
