package sse.ngts.common.core;

/**
 * The client's version, as shown in the title and on the status bar.
 */
public class Version {
	private static final String VERSION = "1.0";
	private static final Version instance = new Version();

	public static Version getInstance() {
		return instance;
	}

	/**
	 * Both getters return the same constant, so the title and the status bar always show the same
	 * text.
	 */
	public String getVersionAttr() {
		return VERSION;
	}

	public String getFEVersion() {
		return VERSION;
	}
}
