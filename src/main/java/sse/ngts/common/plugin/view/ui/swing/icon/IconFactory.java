package sse.ngts.common.plugin.view.ui.swing.icon;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class IconFactory {
	private static final Logger log = Logger.getLogger(IconFactory.class);

	/**
	 * The image at a classpath path, else at a file path; null when there is none.
	 */
	public static ImageIcon getImageIcon(String path) {
		// A class loader path has no leading slash; a classpath entry wins over a file at the same
		// path.
		URL url = IconFactory.class.getClassLoader().getResource(path);
		if (url != null) {
			return new ImageIcon(url);
		}
		if (new java.io.File(path).isFile()) {
			return new ImageIcon(path);
		}
		log.warn("image not found: " + path);
		return null;
	}
}
