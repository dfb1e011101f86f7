/*
 * Reacts to three chain events. Database init creates the order table and the trade table, and two
 * menu events open the manage dialog and the query dialog. The manage dialog comes from a shared
 * getInstance, while a new modal query dialog is built for each request, so no query dialog state
 * carries over between openings.
 */
package sse.ngts.eztrader.plugin.postfixprice;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.ui.PostFixPriceOrderManageDlg;
import sse.ngts.eztrader.plugin.postfixprice.ui.PostFixPriceOrderQueryDlg;

/**
 * Opens the plugin's dialogs from its menu (206002901 manage, 206002903 query) and creates its
 * tables at login (206001221); every event is passed on.
 */
public class PostFixPriceHandlerImpl extends SimpleHandler {
    private static final Logger log = Logger.getLogger(PostFixPriceHandlerImpl.class);

    public boolean processEvent(Event event) throws Exception {
        switch (event.getId()) {
            case EzTraderEID.EID_APP_DB_INIT:
                handleDbInit();
                break;
            case EzTraderEID.EID_POSTFIXPRICE_MANAGER_DLG:
                PostFixPriceOrderManageDlg.getInstance().setVisible(true);
                break;
            case EzTraderEID.EID_POSTFIXPRICE_QUERY_DLG:
                // The dialog is modal, so setVisible blocks this handler until the dialog closes.
                PostFixPriceOrderQueryDlg dlg = new PostFixPriceOrderQueryDlg(UIManager.getInstance().getFrame(), true);
                dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
                dlg.setVisible(true);
                break;
            default:
                break;
        }
        return true;
    }

    private void handleDbInit() {
        try {
            // The order table is created before the trade table. If the first init throws, the
            // second is not attempted.
            EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().init();
            EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceTradeDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            // The failure is logged and shown but not rethrown, so processEvent still returns
            // true.
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }
}
