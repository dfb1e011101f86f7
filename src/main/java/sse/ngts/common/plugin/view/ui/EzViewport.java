package sse.ngts.common.plugin.view.ui;

import net.infonode.docking.RootWindow;
import net.infonode.docking.ViewSerializer;

/**
 * The docking area of the main window, which holds the views.
 */
public class EzViewport extends RootWindow {
	private static final long serialVersionUID = 1L;

	public EzViewport(ViewSerializer viewSerializer) {
		// The serializer writes and reads the views when a layout is saved or loaded.
		super(viewSerializer);
	}
}
