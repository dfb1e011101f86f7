package sse.ngts.eztrader.plugin.app;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;

/**
 * Starts the client. An argument, when given, is the user settings file to read instead of
 * ./cfg/EzTraderUser.ini; its [System] platform picks ATP or BTP.
 */
public class EzTraderMain {
	public static void main(String[] args) {
		if (args.length > 0) {
			EzTraderUserConfig.fileName = args[0];
		}
		// The path is set before startApplication, so anything that reads the user settings during
		// startup sees the chosen file. The same args are also passed on to the application.
		RuntimeManager.getInstance().startApplication(new EzTraderApp(), args);
	}
}
