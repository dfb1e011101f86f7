package sse.ngts.common.plugin.config;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;

/**
 * A page of the settings dialog. A page with no children is shown as a tab, titled with its
 * component's name.
 */
public interface IConfig {
	List<IConfig> getChildren();

	Component getComponent();

	Icon getIcon();

	/** Stores the page's values; false keeps the dialog open. */
	boolean handleApply();

	/**
	 * Called on every page for Cancel and for closing the dialog window.
	 */
	void handleCancel();

	void handleDefault();

	/**
	 * False keeps the dialog open, and the pages after this one are not handled.
	 */
	boolean handleOk();

	/** Shows the stored values again. */
	void refresh();
}
