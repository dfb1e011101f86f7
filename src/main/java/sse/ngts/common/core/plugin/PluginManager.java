/*
 * Reads a platform's plugin list, builds each listed class through its no-argument constructor,
 * inits it and keeps it. startPlugins and stopPlugins walk only that kept list, so init has to run
 * first or they do nothing. Calling init again clears the list before reloading it.
 */
package sse.ngts.common.core.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.IHandlerMgr;

/**
 * Loads the plugins of a platform from its list file, plugins/&lt;PLATFORM&gt;.list: one plugin
 * class name a line, blank lines and lines starting with # left out. They are created and inited
 * in the list's order, started and stopped in the same order.
 */
public class PluginManager {
	private static final Logger log = Logger.getLogger(PluginManager.class);
	private static final PluginManager instance = new PluginManager();
	private static final String LIST_FOLDER = "plugins";
	private IHandlerMgr handlerMgr;
	private final List<Plugin> plugins = new ArrayList<Plugin>();

	public static PluginManager getInstance() {
		return instance;
	}

	public IHandlerMgr getHandlerMgr() {
		return handlerMgr;
	}

	public void setHandlerMgr(IHandlerMgr handlerMgr) {
		this.handlerMgr = handlerMgr;
	}

	/**
	 * The platform is upper-cased for the file name, so "abc" reads plugins/ABC.list; lines are
	 * trimmed before the blank and # checks, so an indented "# ..." line is dropped too.
	 */
	private List<String> readList(String platform) throws IOException {
		List<String> names = new ArrayList<String>();
		try (BufferedReader reader = Files.newBufferedReader(
				Paths.get(LIST_FOLDER, platform.toUpperCase() + ".list"), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					names.add(line);
				}
			}
		}
		return names;
	}

	public void init(String platform) {
		plugins.clear();
		List<String> names;
		try {
			names = readList(platform);
		} catch (IOException e) {
			log.error("no plugin list for platform " + platform, e);
			// A missing or unreadable list leaves no plugins, so the later start and stop calls do
			// nothing.
			return;
		}
		for (String name : names) {
			try {
				Plugin plugin = (Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
				// The plugin is kept before its init runs, and only reflective and cast failures
				// are caught, so an exception thrown from init ends the loading of the names after
				// it.
				plugins.add(plugin);
				plugin.init();
				log.info("plugin " + name + " inited");
			} catch (ReflectiveOperationException | ClassCastException e) {
				log.error("plugin " + name + " can not be loaded", e);
			}
		}
	}

	public void startPlugins(String platform) {
		// An exception from one plugin's start stops the later ones from starting, while
		// stopPlugins logs each failure and goes on.
		for (Plugin plugin : plugins) {
			plugin.start();
		}
	}

	public void stopPlugins(String platform) {
		for (Plugin plugin : plugins) {
			try {
				plugin.exit();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
