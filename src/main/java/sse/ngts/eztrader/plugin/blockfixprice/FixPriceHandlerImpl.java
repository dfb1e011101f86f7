/*
 * Routes events from the framework's handler chain for the fixed-price plugin. processEvent
 * switches on the event id: the database-init id prepares the order and trade DAOs, and three
 * dialog ids each open a dialog (order manage, order query or trade query). Ids it does not
 * recognise fall through to the default branch and are ignored.
 */
package sse.ngts.eztrader.plugin.blockfixprice;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceOrderManageDlg;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceOrderQueryDlg;
import sse.ngts.eztrader.plugin.blockfixprice.ui.FixPriceTradeQueryDlg;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;

public class FixPriceHandlerImpl extends SimpleHandler {
    private static final Logger log = Logger.getLogger(FixPriceHandlerImpl.class);

    public FixPriceHandlerImpl(){
        super();
    }


    public boolean processEvent(Event event) throws Exception {
         switch (event.getId()){

             // database initialize
             case EzTraderEID.EID_APP_DB_INIT:
                 handleDbInit();
                 break;
             // fix price order add
             case EzTraderEID.EID_FIX_PRICE_MANAGER_DLG:
                 showFixPriceOrderAddDlg();
                 break;
             // fix price order query
             case EzTraderEID.EID_FIX_PRICE_QUERY_DLG:
                 showFixPriceOrderQueryDlg();
                 break;
             // fix price trade query
             case EzTraderEID.EID_FIX_PRICE_TRADE_QUERY_DLG:
                    showFixPriceTradeQueryDlg();
                    break;

             default:
                 break;
        }

        // Returns true for every id, handled or not; only exceptions thrown while opening a dialog
        // leave this method abnormally.
        return true;
    }

    private void showFixPriceOrderAddDlg(){
        // The manage dialog is obtained through getInstance rather than constructed, while both
        // query dialogs are constructed anew on each event.
        FixPriceOrderManageDlg dlg = FixPriceOrderManageDlg.getInstance();
        dlg.setVisible(true);

    }

    private void showFixPriceOrderQueryDlg(){
        FixPriceOrderQueryDlg dlg = new FixPriceOrderQueryDlg(UIManager.getInstance().getFrame(), true);
        // Positions the dialog relative to the application's main frame before showing it.
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void showFixPriceTradeQueryDlg(){
        FixPriceTradeQueryDlg dlg = new FixPriceTradeQueryDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void handleDbInit() {
        // The order DAO is initialized before the trade DAO; if the first call throws, the second
        // is skipped.
        try {
            EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().init();
            EzTraderJDBCFixPriceDAOMgr.getFixPriceTradeDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错："
                    + e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }
}
