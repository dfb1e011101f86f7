/*
 * Routes the intention plugin's chain events: database initialisation sets up both intention DAOs,
 * and the two dialog events open the order management window or the order query window.
 * IntentionPlugin registers it on the handler manager, and it reports every event as processed.
 */
package sse.ngts.eztrader.plugin.intention;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.intention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.intention.ui.IntentionOrderManageDlg;
import sse.ngts.eztrader.plugin.intention.ui.IntentionOrderQueryDlg;

public class IntentionHandlerImpl extends SimpleHandler {
	private static final Logger log = Logger.getLogger(IntentionHandlerImpl.class);

	@Override
	public boolean processEvent(Event event) throws Exception {
		// Event IDs other than these three fall through to the default and are ignored, yet the
		// method still returns true.
		switch (event.getId()) {
		case EzTraderEID.EID_APP_DB_INIT:
			handleDbInit();
			break;
		case EzTraderEID.EID_INTENTION_MANAGER_DLG:
			showIntentionAddDlg();
			break;
		case EzTraderEID.EID_INTENTION_QUERY_DLG:
			showIntentionQueryDlg();
			break;
		default:
		}

		return true;
	}

	private void showIntentionAddDlg() {
		// The manage dialog comes from getInstance, whereas the query dialog below is built anew
		// on each event.
		IntentionOrderManageDlg dlg = IntentionOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}

	private void showIntentionQueryDlg() {
		IntentionOrderQueryDlg dlg = new IntentionOrderQueryDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}
	

	/**
	 * 内置数据库初始化操作
	 */
	private void handleDbInit() {
		try {
			EzTraderJDBCIntentionDAOMgr.getIntentionDAO().init();
			EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().init();
		} catch (Throwable e) {
			// A failure is logged and shown in a dialog but not rethrown, so processEvent still
			// returns true after a failed initialisation.
			log.error(e.getMessage(), e);
			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE);
		}
	}


}
