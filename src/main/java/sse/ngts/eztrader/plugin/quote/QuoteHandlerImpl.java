/*
 * Routes quote-plugin events from the chain to dialogs and to the embedded quote database.
 * processEvent switches on the event ID. Dialog IDs open a dialog, and the DB-init ID initialises
 * three DAOs. The two status-update IDs take a Trade from the event data and write it to the local
 * quote or quote-match table. When a report's reff and pbu are not yet stored, the handler fires
 * EID_REQRESP with a stub order and queries once more before giving up. Quote updates then fire UI
 * events back into the same chain so dialogs can refresh.
 */
package sse.ngts.eztrader.plugin.quote;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.SwingCommon;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;
import sse.ngts.eztrader.plugin.quote.ui.MarketQuoteQueryDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteMatchDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteMatchQueryDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderManageDlg;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderQueryDlg;

/**
 * Quote handler.
 */
public class QuoteHandlerImpl extends SimpleHandler {
    private static final Logger log = Logger.getLogger(QuoteHandlerImpl.class);

    /**
     * Returns true for every event, including IDs that match no case and are ignored. Exceptions
     * thrown before a handler's own try block, such as a failed cast of the event data, propagate
     * to the caller.
     */
    public boolean processEvent(Event event) throws Exception {
        switch (event.getId()) {
            case EzTraderEID.EID_APP_DB_INIT:
                handleDbInit();
                break;
            case EzTraderEID.EID_QUOTE_MANAGER_DLG:
                // 弹出报价Dialog
                showQuoteAddDlg();
                break;
            case EzTraderEID.EID_QUOTE_QUERY_DLG:
                showQuoteQueryDlg();
                break;
            case EzTraderEID.EID_QUOTE_STATUS_DB_UPDATE:
                handleQuoteUpdate(event);
                break;
            case EzTraderEID.EID_QUOTE_MATCH_QUERY_DLG:
                showQuoteMatchQueryDlg();
                break;
            case EzTraderEID.EID_QUOTE_MATCH_STATUS_DB_UPDATE:
                handleQuoteMatchUpdate(event);
                break;
            case EzTraderEID.EID_QUOTE_MARKET_QUERY_DLG:
                showMarketQueryDlg();
                break;
            case EzTraderEID.EID_QUOTE_MATCH_DLG:
                showQuoteMatchDlg(event);
                break;
        }

        return true;
    }

    /**
     * 初始化数据库。
     */
    private void handleDbInit() {
        // The three DAOs are initialised in this order. If one throws, the later ones are skipped,
        // and the error is only logged and shown in a dialog, so the application carries on.
        try {
            EzTraderJDBCQuoteDAOMgr.getQuoteDAO().init();
            EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().init();
            EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(),
                "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 显示报价对话框。
     */
    private void showQuoteAddDlg() {
        // The manage dialog comes from getInstance and is not positioned here, unlike the query
        // dialogs, which are built new on each event.
        QuoteOrderManageDlg dlg = QuoteOrderManageDlg.getInstance();
        dlg.setVisible(true);
    }

    /**
     * 显示报价查询对话框。
     */
    private void showQuoteQueryDlg() {
        // A new dialog is built for each event, given the main frame as owner and placed relative
        // to it.
        QuoteOrderQueryDlg dlg = new QuoteOrderQueryDlg(
            UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    /**
     * 显示报价成交查询对话框。
     */
    private void showQuoteMatchQueryDlg() {
        QuoteMatchQueryDlg dlg = new QuoteMatchQueryDlg(
            UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    /**
     * 将收到的报价回报更新到本地报价单，然后发出相应的通知事件。
     *
     * @param event tunnel event
     */
    private void handleQuoteUpdate(Event event) {
        // The cast runs outside the try block, so data that is not a Trade raises
        // ClassCastException out of processEvent instead of being logged.
        Trade quoteTrade = (Trade) event.getData();
        try {
            // check the order exist or not
            QuoteOrder orgOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().
                query(quoteTrade.getReff(), quoteTrade.getPbu());
            // The order is not stored yet, so fire EID_REQRESP with a stub carrying only reff and
            // pbu, then query once more. If the order is still absent, the report is dropped with
            // no update and no UI event.
            if (orgOrder == null) {
                QuoteOrder order = new QuoteOrder();
                order.setReff(quoteTrade.getReff());
                order.setPbu(quoteTrade.getPbu());
                Event event2 = new SimpleEvent(EzTraderEID.EID_REQRESP, order, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event2);
                orgOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().
                    query(quoteTrade.getReff(), quoteTrade.getPbu());
                if (orgOrder == null) {
                    return;
                }
            }
            
            // tradeToQuoteOrder changes and returns orgOrder itself, so newOrder and orgOrder are
            // the same object.
            QuoteOrder newOrder = tradeToQuoteOrder(quoteTrade, orgOrder);
            EzTraderJDBCQuoteDAOMgr.getQuoteDAO().update(newOrder);

            // 通知对话框
            if (newOrder.getStatus() == 6) {
                // Status 6 fires the self-delete event and any other status fires the self-update
                // event. In both branches the self event goes out before EID_QUOTE_UI_UPDATE.
                Event event2 = new SimpleEvent(EzTraderEID.EID_QUOTE_SELF_UI_DELETE, newOrder, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event2);
                Event event3 = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_UPDATE, newOrder, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event3);
            } else {
                Event event3 = new SimpleEvent(EzTraderEID.EID_QUOTE_SELF_UI_UPDATE, newOrder, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event3);
                Event event2 = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_UPDATE, newOrder, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event2);
            }
        } catch (Throwable e) {
            // Any failure inside the try, including DAO errors, is logged, and none of the UI
            // events are fired.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 收到成交回报，本地更新成交。
     *
     * @param event tunnel event
     */
    private void handleQuoteMatchUpdate(Event event) {
        Trade quoteTrade = (Trade) event.getData();
        // The match record is built from the report before the lookup and outside the try block,
        // so null event data raises NullPointerException to the caller.
        QuoteMatchOrder quoteOrder = tradeToQuoteMatchOrder(quoteTrade);
        try {
            // check the order exist or not
            QuoteMatchOrder orgOrder = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().
                query(quoteTrade.getReff(), quoteTrade.getPbu());
            // The same lookup, request and second query as for quote orders. If the record is
            // still missing, nothing is written.
            if (orgOrder == null) {
                QuoteMatchOrder order = new QuoteMatchOrder();
                order.setReff(quoteTrade.getReff());
                order.setPbu(quoteTrade.getPbu());
                Event event2 = new SimpleEvent(EzTraderEID.EID_REQRESP, order, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event2);
                orgOrder = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().
                    query(quoteTrade.getReff(), quoteTrade.getPbu());
                if (orgOrder == null) {
                    return;
                }
            }

            // The stored record only confirms that it exists. The object passed to update is the
            // one built from the report, not orgOrder, so nothing from the stored record is merged
            // in.
            EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().update(quoteOrder);
        } catch (Throwable e) {
            // Failures here are logged at info level, not error.
            log.info(e.getMessage(), e);
        }
    }

    /**
     * 显示成交报价详情对话框。
     *
     * @param event 事件
     */
    private void showQuoteMatchDlg(Event event) {
        QuoteMatchDlg dlg = new QuoteMatchDlg(
            UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());

        // Event data must be a QuoteMatchOrder. initData runs before setVisible so the dialog
        // opens with that order loaded.
        QuoteMatchOrder order = (QuoteMatchOrder) event.getData();
        dlg.initData(order);
        dlg.setVisible(true);
    }

    /**
     * 捕捉交易所报价单状态更新
     */
    private static QuoteOrder tradeToQuoteOrder(Trade report,
                                                QuoteOrder orgOrder) {
        // Merges a report into the stored order in place, starting with the security.
        orgOrder.setSecurity(report.getSecurity());

        // 需要跟之前订单进行合并（买方卖方同时更新）
        if (orgOrder.getSide() == '0') {
            if (report.getSide() == '1') {
                orgOrder.setLeaveQty(report.getLeaveQty());
                orgOrder.setLeaveQty2(orgOrder.getLeaveQty2());
            } else {
                orgOrder.setLeaveQty2(report.getLeaveQty());
                orgOrder.setLeaveQty(orgOrder.getLeaveQty());
            }
        } else {
            orgOrder.setLeaveQty(report.getLeaveQty());
            orgOrder.setLeaveQty2(orgOrder.getLeaveQty2());
        }

        // Status 5 is never overwritten. Otherwise a side '0' order needs both quantities at zero
        // for status 6, while other sides need only leaveQty at zero, and anything else gives 7.
        // Example: a side '0' order has leaveQty 100 and leaveQty2 50. A side '1' report with 0
        // gives 0 and 50, so status 7. A later side '2' report with 0 gives 0 and 0, so status 6.
        if (orgOrder.getStatus() != 5) {
            // 更新状态
            int status;
            if (orgOrder.getSide() == '0') {
                if (orgOrder.getLeaveQty() == 0 && orgOrder.getLeaveQty2() == 0) {
                    status = 6;
                } else {
                    status = 7;
                }
            } else {
                if (orgOrder.getLeaveQty() == 0) {
                    status = 6;
                } else {
                    status = 7;
                }
            }
            orgOrder.setStatus(status);
        }
        return orgOrder;
    }

    /**
     * 将交易所回报转换为报价成交对象。
     *
     * @param report 交易所回报对象
     * @return QuoteMatchOrder对象
     */
    private static QuoteMatchOrder tradeToQuoteMatchOrder(Trade report) {
        QuoteMatchOrder order = new QuoteMatchOrder();
        order.setPbu(report.getPbu());
        order.setReff(report.getReff());
        order.setSecurity(report.getSecurity());
        // Status is copied from the report's ordStatus, unlike quote orders, whose status is
        // worked out from the remaining quantities.
        order.setStatus(report.getOrdStatus());
        order.setLeaveQty(report.getLeaveQty());
        return order;
    }

    /**
     * 显示市场报价查询对话框。
     */
    private void showMarketQueryDlg() {
        MarketQuoteQueryDlg dlg = new MarketQuoteQueryDlg(
            UIManager.getInstance().getFrame(), true);
        // This dialog is placed by SwingCommon.centerWindow rather than relative to the main
        // frame.
        SwingCommon.centerWindow(dlg);
        dlg.setVisible(true);
    }
}
