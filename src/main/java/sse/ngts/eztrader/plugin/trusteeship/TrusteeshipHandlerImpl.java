/*
 * Receives events from the chain and, by event ID, initializes the trusteeship data in the
 * built-in database, shows the shared management dialog, or opens a new query dialog over the main
 * frame. Events with any other ID pass through untouched.
 */
package sse.ngts.eztrader.plugin.trusteeship;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.EzTraderJDBCTrusteeshipDAOMgr;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderManageDlg;
import sse.ngts.eztrader.plugin.trusteeship.ui.TrusteeshipOrderQueryDlg;

/**
 * 托管插件的事件处理句柄：按事件ID初始化内置数据库或打开托管对话框
 */
public class TrusteeshipHandlerImpl extends SimpleHandler  {
private static final Logger			log				= Logger.getLogger(TrusteeshipHandlerImpl.class);
	@Override
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
		case EzTraderEID.EID_APP_DB_INIT: // 初始化内置数据库
			handleDbInit();
			break;
		case EzTraderEID.EID_TRUSTEESHIP_MANAGER_DLG: // 新增托管指令
			showTrusteeshipAddDlg();
			break;
		case EzTraderEID.EID_TRUSTEESHIP_QUERY_DLG: // 查询托管指令
			showTrusteeshipQueryDlg();
			break;
		default:
			break;
		}
		// Returns true for every event, including IDs this handler ignores.
		return true;
	}
	
	
	private void showTrusteeshipAddDlg() {
		// The management dialog comes from getInstance, so repeated opens show the same object,
		// while the query dialog is constructed anew each time.
		TrusteeshipOrderManageDlg dlg = TrusteeshipOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}

	private void showTrusteeshipQueryDlg() {
		TrusteeshipOrderQueryDlg dlg = new TrusteeshipOrderQueryDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
		
	}
	private void handleDbInit () {
		try {
			EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().init();
		} catch (Throwable e) {
			// A failed init is logged and shown to the user but not rethrown, so event processing
			// carries on.
			log.error(e.getMessage(), e);
			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(),
					"错误提示", JOptionPane.CLOSED_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}
}
