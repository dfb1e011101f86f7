/*
 * Lazily creates and caches one Controller: DefaulController on the BTP platform, ATPController
 * otherwise. Later calls return the cached instance.
 */
package sse.ngts.eztrader.plugin.app.ctrl;

import sse.ngts.eztrader.plugin.app.ctrl.atp.ATPController;
import sse.ngts.eztrader.plugin.app.ctrl.def.DefaulController;
import sse.ngts.eztrader.plugin.core.common.Utils;

public class ControllerFactory {
	static Controller ctrl = null;

	/***
	 * 根据平台类型，产生不同的三方API对接器
	 * @return
	 */
	public static Controller getController() {
		if (ctrl == null) {
			if (Utils.isBtpPlatform()) {
				ctrl = new DefaulController();
			} else {
				ctrl = new ATPController();
			}
		}
		return ctrl;
	}
}
