/*
 * Routes bond-issue events from the event chain to dialogs and to the local database. processEvent
 * switches on the event id. The database-init id prepares both DAO stores, and three ids open the
 * manage, order-query and trade-query dialogs. The status-update id takes a BondissueTrade, finds
 * its stored order by reff and pbu, folds the trade into it, writes the new status back and fires
 * a UI-update event with the changed order. Event ids not listed in the switch are ignored.
 */
package sse.ngts.eztrader.plugin.bondissue;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderManageDlg;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderQueryDlg;
import sse.ngts.eztrader.plugin.bondissue.ui.BondissueOrderTradeQueryDlg;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;

public class BondissueHandlerImpl extends SimpleHandler {
    private static final Logger log = Logger.getLogger(BondissueHandlerImpl.class);

    /**
     * Returns true after every event, handled or not; ids outside the switch fall through with no
     * action.
     */
    public boolean processEvent(Event event) throws Exception {
        switch(event.getId()) {
            case EzTraderEID.EID_APP_DB_INIT:
                this.handleDbInit();
                break;
            case EzTraderEID.EID_BONDISSUE_MANAGER_DLG:
                this.showBondissueAddDlg();
                break;
            case EzTraderEID.EID_BONDISSUE_QUERY_DLG:
                this.showBondissueQueryDlg();
                break;
            case EzTraderEID.EID_BONDISSUE_STATUS_DB_UPDATE:
                this.handleBondissueUpdate(event);
                break;
            case EzTraderEID.EID_BONDISSUE_TRADE_QUERY_DLG:
                this.showBondissueTradeQueryDlg();
        }

        return true;
    }

    private void showBondissueAddDlg() {
        // The manage dialog is obtained through getInstance instead of being constructed, unlike
        // the two query dialogs below.
        BondissueOrderManageDlg dlg = BondissueOrderManageDlg.getInstance();
        dlg.setVisible(true);
    }

    private void showBondissueQueryDlg() {
        // Each query event builds a new dialog on the main frame, passing true to the constructor,
        // and centres it on that frame before showing it.
        BondissueOrderQueryDlg dlg = new BondissueOrderQueryDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void showBondissueTradeQueryDlg() {
        BondissueOrderTradeQueryDlg dlg = new BondissueOrderTradeQueryDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void handleBondissueUpdate(Event event) {
        // The event data must be a BondissueTrade; any other type throws ClassCastException here,
        // before the try block, so this method does not catch it.
        BondissueTrade bondIssue = (BondissueTrade)event.getData();

        try {
            // The first lookup uses the cached business date, while the retry below uses the
            // business date carried by the trade.
            BondissueOrder orgOrder = EzTraderJDBCBondissueDAOMgr.getBondissueDAO().query(bondIssue.getReff(), bondIssue.getPbu(), CacheZone.getBizDate());
            if(orgOrder == null) {
                // Unknown order: fire an event so it gets loaded, then look it up again
                BondissueOrder order = new BondissueOrder();
                order.setReff(bondIssue.getReff());
                order.setPbu(bondIssue.getPbu());
                SimpleEvent loadEvent = new SimpleEvent(EzTraderEID.EID_REQRESP, order, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(loadEvent);
                orgOrder = EzTraderJDBCBondissueDAOMgr.getBondissueDAO().query(bondIssue.getReff(), bondIssue.getPbu(), bondIssue.getBizDate());
                // If the order is still missing after the load event, the trade is dropped with no
                // update and no log entry.
                if(orgOrder == null) {
                    return;
                }
            }

            // The order is changed in memory, then persisted, and only then announced, so
            // UI-update listeners receive an order whose status is already written.
            BondissueOrder bondissueOrder = tradeToBondissueOrder(bondIssue, orgOrder);
            EzTraderJDBCBondissueDAOMgr.getBondissueDAO().updateStatus(bondissueOrder);
            SimpleEvent updateEvent = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_UPDATE, bondissueOrder, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(updateEvent);
        } catch (Throwable e) {
            log.info(e.getMessage(), e);
        }

    }

    /**
     * Mutates and returns the same orgOrder instance that was passed in.
     */
    private static BondissueOrder tradeToBondissueOrder(BondissueTrade report, BondissueOrder orgOrder) {
        orgOrder.setPbu(report.getPbu());
        orgOrder.setAccount(report.getAccount());
        orgOrder.setReff(report.getReff());
        orgOrder.setSecurity(report.getSecurity());
        // Leave quantity drops by the traded amount, for example 1000 left and a 300 trade gives
        // 700.
        orgOrder.setLeaveQty(orgOrder.getLeaveQty() - report.getQty());
        // A stored status of 5 is kept whatever the report says; any other stored status is
        // replaced by the trade's ordStatus.
        if(orgOrder.getStatus() != 5) {
            orgOrder.setStatus(report.getOrdStatus());
        }

        return orgOrder;
    }

    private void handleDbInit() {
        try {
            // The order store is initialised before the trade store, and if the first throws, the
            // second is not attempted.
            EzTraderJDBCBondissueDAOMgr.getBondissueDAO().init();
            EzTraderJDBCBondissueDAOMgr.getBondissueTradeDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            // On failure the user gets an error dialog with the exception text, and the method
            // then returns normally.
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }

    }
}
