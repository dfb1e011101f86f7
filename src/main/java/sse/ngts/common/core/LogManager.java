package sse.ngts.common.core;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j from ./cfg/log4j.properties when that file is there.
 */
public class LogManager {
	public static final String LOG_CONFIG = "./cfg/log4j.properties";

	public static void init() {
		// When the file is missing or is a directory, configure is not called and log4j keeps its
		// current setup.
		if (new File(LOG_CONFIG).isFile()) {
			PropertyConfigurator.configure(LOG_CONFIG);
		}
	}
}
