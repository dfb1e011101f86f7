package sse.ngts.common.core.util;

import java.util.jar.JarFile;

/**
 * The health check: each jar given must be there and open as a jar.
 */
public class JarIntegralityCheck {
	private static final JarIntegralityCheck instance = new JarIntegralityCheck();
	private String[] jars;

	public static JarIntegralityCheck getInstance() {
		return instance;
	}

	public void setJars(String[] jars) {
		this.jars = jars;
	}

	/**
	 * Null when every jar passes, else the text naming the first that fails.
	 */
	public String executeCheck() {
		// setJars must be called first: a null array throws NullPointerException here, while an
		// empty one passes.
		for (String jar : jars) {
			// A missing or unreadable jar already fails in the JarFile constructor.
			try (JarFile file = new JarFile(jar)) {
				file.size();
			} catch (Exception e) {
				return "jar " + jar + " failed its check: " + e.getMessage();
			}
		}
		return null;
	}
}
