/*
 * Handles two chain events: database initialisation calls init on the trade DAO, and the
 * self-trade query event opens a TradeQueryDlg centred on the main frame. Any other event id falls
 * through without action.
 */
package sse.ngts.eztrader.plugin.trade;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.trade.jdbc.EzTraderJDBCTradeDAOMgr;
import sse.ngts.eztrader.plugin.trade.ui.TradeQueryDlg;

public class TradeHandlerImpl extends SimpleHandler {

    private final static Logger log = Logger.getLogger(TradeHandlerImpl.class);

    @Override
    public boolean processEvent(Event event) throws Exception {
        switch (event.getId()) {
        case EzTraderEID.EID_APP_DB_INIT:
            handleDbInit();
            break;
        case EzTraderEID.EID_SELF_TRADE_QUERY_DLG:
            showQuoteTradeQueryDlg();
            break;
        default:
            break;
        }
        return true;
    }

    private void showQuoteTradeQueryDlg() {
        TradeQueryDlg dlg = new TradeQueryDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void handleDbInit() {
        // Catching Throwable means even an Error from DAO init is logged and shown in a dialog
        // instead of escaping processEvent.
        try {
            EzTraderJDBCTradeDAOMgr.getTradeDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(),e);
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(), "错误提示",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

}
