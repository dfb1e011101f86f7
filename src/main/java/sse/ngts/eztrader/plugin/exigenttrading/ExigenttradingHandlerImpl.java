/*
 * Routes chain events for this plugin to their handlers: database initialisation, opening the
 * manage and query dialogs, applying trade status updates to stored orders, and passing
 * request/response records to ExigenttradingDataProcessor. A status update looks up the stored
 * order by reff and PBU and copies the trade's fields onto it. It then persists the status and
 * fires a UI update event so open views refresh. Each path logs its errors and does not rethrow
 * them, so one bad event does not break the chain.
 */
package sse.ngts.eztrader.plugin.exigenttrading;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.exigenttrading.ctrl.ExigenttradingDataProcessor;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.EzTraderJDBCExigenttradingDAOMgr;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderManageDlg;
import sse.ngts.eztrader.plugin.exigenttrading.ui.ExigenttradingOrderQueryDlg;

public class ExigenttradingHandlerImpl extends SimpleHandler {
	private static final Logger log = Logger.getLogger(ExigenttradingHandlerImpl.class);

	@Override
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
			case EzTraderEID.EID_APP_DB_INIT:// initialize db
				handleDbInit();
				break;
			case EzTraderEID.EID_EXIGENTTRADING_MANAGER_DLG:
				showExigenttradingAddDlg();
				break;
			case EzTraderEID.EID_EXIGENTTRADING_QUERY_DLG:
				showExigenttradingQueryDlg();
				break;
			// Agreement and exigent-trading status updates both carry a Trade and take the same
			// path.
			case EzTraderEID.EID_AGREEMENT_STATUS_DB_UPDATE:
			case EzTraderEID.EID_EXIGENTTRADING_STATUS_DB_UPDATE:
				handleExigenttradingUpdate(event);
				break;
			case EzTraderEID.EID_EXIGENTTRADING_DATA_PROCESS:
				handleExigenttradingResResponse(event);
				break;
			default:
				break;
		}
		return true;
	}

	private void showExigenttradingAddDlg() {
		// The manage dialog is obtained through getInstance rather than constructed, while the
		// query dialog below is created fresh each time with the modal flag set to true.
		ExigenttradingOrderManageDlg dlg = ExigenttradingOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}

	private void showExigenttradingQueryDlg() {
		ExigenttradingOrderQueryDlg dlg = new ExigenttradingOrderQueryDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}

	private void handleExigenttradingUpdate(Event event) {
		Trade exigentTrade = (Trade) event.getData();
		try {
			ExigenttradingOrder orgOrder = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO()
					.query(exigentTrade.getReff(), exigentTrade.getPbu());
			if (orgOrder == null) {
				// unknown order: ask for it to be added, then look it up again
				ExigenttradingOrder order = new ExigenttradingOrder();
				order.setReff(exigentTrade.getReff());
				order.setPbu(exigentTrade.getPbu());
				Event event2 = new SimpleEvent(
						EzTraderEID.EID_REQRESP, order,
						null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event2);
				orgOrder = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO()
						.query(exigentTrade.getReff(), exigentTrade.getPbu());
				// If no handler on the chain stored a row for this reff and PBU while the
				// EID_REQRESP event was processed, the update is dropped without any message.
				if (orgOrder == null){
					return;
				}
			}

			ExigenttradingOrder exigenttradingOrder = tradeToExigenttradingOrder(exigentTrade, orgOrder);
			EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().updateStatus(exigenttradingOrder);

			Event event2 = new SimpleEvent(
					EzTraderEID.EID_EXIGENTTRADING_UI_UPDATE,
					exigenttradingOrder, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event2);
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}
	}

	private void handleExigenttradingResResponse(Event event) {
		// Events without a ReqResp payload are ignored.
		if (event.getData() == null || !(event.getData() instanceof ReqResp)) {
			return;
		}
		ReqResp rec = (ReqResp) event.getData();
		// A new processor is made per event; it holds no instance state, only a static logger.
		ExigenttradingDataProcessor processer = new ExigenttradingDataProcessor();

		try {
			processer.processResponse(rec);
		} catch (Throwable e) {
			log.warn(e.getMessage(), e);
		}

	}

	/**
	 * Mutates and returns the same orgOrder, so the row's other stored fields are kept while PBU,
	 * counterpart PBU, reff, security and status come from the trade report.
	 */
	private static ExigenttradingOrder tradeToExigenttradingOrder(Trade report,
	                                                              ExigenttradingOrder orgOrder) {
		orgOrder.setPbu(report.getPbu());
		orgOrder.setOppPbu(report.getOppPbu());
		orgOrder.setReff(report.getReff());
		orgOrder.setSecurity(report.getSecurity());
		orgOrder.setStatus(report.getOrdStatus());
		return orgOrder;
	}

	/**
	 * On failure the error is logged and shown in an error dialog, but the application keeps
	 * running.
	 */
	private void handleDbInit() {

		try {
			EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().init();
		} catch (Throwable e) {
			log.error(e.getMessage(), e);

			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(), "错误提示",
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		}

	}

}
