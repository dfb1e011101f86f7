package sse.ngts.common.plugin.view.ui;

import java.awt.Component;

import javax.swing.Icon;

import net.infonode.docking.View;

/**
 * A docked view of the main window.
 */
public class EzView extends View {
	private static final long serialVersionUID = 1L;

	public EzView(String title, Icon icon, Component component) {
		// The title and icon label the view; the component is what it shows.
		super(title, icon, component);
	}
}
