/*
 * Routes chain events for the agreement plugin to four jobs: database initialisation, opening the
 * manage dialog, opening the query dialog, and saving order status from trade reports. A status
 * update looks up the stored order by reff and PBU. If none is found, it fires a request-response
 * event and queries again. It then copies the trade fields onto the order, saves its status and
 * fires a UI update event. Failures are logged rather than rethrown; a database-init failure also
 * shows an error dialog.
 */
package sse.ngts.eztrader.plugin.agreement;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.agreement.database.jdbc.EzTraderJDBCAgreementDAOMgr;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderManageDlg;
import sse.ngts.eztrader.plugin.agreement.ui.AgreementOrderQueryDlg;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;

public class AgreementHandlerImpl extends SimpleHandler {

	private static final Logger log = Logger.getLogger(AgreementHandlerImpl.class);

	/**
	 * Returns true for every event id, including ids that fall to the default branch and are
	 * ignored.
	 */
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
		case EzTraderEID.EID_APP_DB_INIT:
			handleDbInit();
			break;
		case EzTraderEID.EID_AGREEMENT_MANAGER_DLG:
			showAgreementAddDlg();
			break;
		case EzTraderEID.EID_AGREEMENT_QUERY_DLG:
			showAgreementQueryDlg();
			break;
		case EzTraderEID.EID_AGREEMENT_STATUS_DB_UPDATE:
			handleAgreementUpdate(event);
			break;
		default:
			break;
		}
		return true;
	}
	
	private void showAgreementAddDlg() {
		// The manage dialog comes from getInstance, while the query dialog below is built anew on
		// each request and centred on the main frame.
		AgreementOrderManageDlg dlg = AgreementOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}
	
	private void showAgreementQueryDlg() {
		AgreementOrderQueryDlg dlg = new AgreementOrderQueryDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}
	
	private void handleAgreementUpdate(Event event) {
		Trade agreementTrade = (Trade) event.getData();
		try {
			AgreementOrder orgOrder = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(agreementTrade.getReff(), 
					agreementTrade.getPbu());
			// With no stored order for this reff and PBU, an EID_REQRESP event carrying a bare
			// order with only those two keys is fired, and the database is queried again; if it is
			// still empty, the update is dropped.
			if (null == orgOrder) {
				AgreementOrder order = new AgreementOrder();
				order.setReff(agreementTrade.getReff());
				order.setPbu(agreementTrade.getPbu());
				Event event2 = new SimpleEvent(
						EzTraderEID.EID_REQRESP, order, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event2);
				
				orgOrder = EzTraderJDBCAgreementDAOMgr
						.getAgreementDAO().query(agreementTrade.getReff(),
								agreementTrade.getPbu());
				if (null == orgOrder) {
					return;
				}
			}
			
			AgreementOrder agreementOrder = tradeToAgreementOrder(agreementTrade, orgOrder);
			EzTraderJDBCAgreementDAOMgr.getAgreementDAO().updateStatus(agreementOrder);
			Event event2 = new SimpleEvent(
					EzTraderEID.EID_AGREEMENT_UI_UPDATE, agreementOrder, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event2);
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}
	}
	
	/**
	 * Changes and returns the passed order itself, so its fields not set here keep their stored
	 * values.
	 */
	private static AgreementOrder tradeToAgreementOrder(Trade report, AgreementOrder order) {
		order.setPbu(report.getPbu());
		order.setReff(report.getReff());
		order.setSecurity(report.getSecurity());
		order.setSide(report.getSide());
		order.setStatus(report.getOrdStatus());
		return order;
	}
	
	private void handleDbInit() {
		try {
			EzTraderJDBCAgreementDAOMgr.getAgreementDAO().init(); 
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
	        // 提示用户数据库初始化出错
	        JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + 
	        		e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, 
	        		JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
