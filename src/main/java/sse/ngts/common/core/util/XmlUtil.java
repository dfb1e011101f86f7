package sse.ngts.common.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes dom4j documents from a file path.
 */
public class XmlUtil {
	private static final Logger log = Logger.getLogger(XmlUtil.class);

	/**
	 * The document of the file, or null when it is missing or not well formed.
	 */
	public static Document xml2Doc(String path) {
		File file = new File(path);
		// Checking first gives a plain log line for a missing file instead of a reader exception.
		if (!file.isFile()) {
			log.error("xml file not found: " + path);
			return null;
		}
		try {
			return new SAXReader().read(file);
		} catch (Exception e) {
			log.error("xml file can not be read: " + path, e);
			return null;
		}
	}

	public static boolean doc2Xml(Document doc, String path) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		// The file is truncated on open, so a failure partway through leaves it incomplete.
		try (OutputStream out = new FileOutputStream(path)) {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			// Flushes the writer's own buffer before the stream closes, so all of the text reaches
			// the file.
			writer.flush();
			return true;
		} catch (Exception e) {
			log.error("xml file can not be written: " + path, e);
			return false;
		}
	}
}
