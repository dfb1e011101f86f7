package sse.ngts.common.plugin.view.util;

import net.infonode.docking.ViewSerializer;
import net.infonode.docking.util.ViewFactoryManager;
import net.infonode.docking.util.WindowMenuUtil;
import sse.ngts.common.plugin.view.ui.EzViewport;

/**
 * Only static helpers live here. The returned viewport is not kept, so each call builds a separate
 * docking area.
 */
public class EzDockingUtil {
	/**
	 * A docking area whose views the serializer writes and reads; with the popup menu, a right
	 * click on a window offers to show, close, minimize, maximize, restore it.
	 */
	public static EzViewport createRootWindow(ViewFactoryManager views, ViewSerializer serializer,
			boolean createWindowPopupMenu) {
		EzViewport viewport = new EzViewport(serializer);
		if (createWindowPopupMenu) {
			viewport.setPopupMenuFactory(WindowMenuUtil.createWindowMenuFactory(views, true));
		}
		return viewport;
	}
}
