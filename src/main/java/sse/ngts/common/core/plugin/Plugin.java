package sse.ngts.common.core.plugin;

/**
 * A part of the application that the PluginManager loads: init registers it, start puts it on
 * the screen, exit ends it.
 */
public interface Plugin {
	/**
	 * Called right after the no-argument constructor, in list order. start comes later, once every
	 * plugin has been inited.
	 */
	void init();

	void start();

	void exit();
}
