/*
 * Routes chain events for the intention feature: the manage and query event ids open their
 * dialogs, and the database-init id initializes the intention DAO and then the market intention
 * DAO. processEvent returns true for every id, including ids that fall through to the default
 * branch and do nothing.
 */
package sse.ngts.eztrader.plugin.blockintention;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.ui.IntentionOrderManageDlg;
import sse.ngts.eztrader.plugin.blockintention.ui.IntentionOrderQueryDlg;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;

public class IntentionHandlerImpl extends SimpleHandler {

    private static final Logger log = Logger.getLogger(IntentionHandlerImpl.class);

    @Override
    public boolean processEvent(Event event) throws Exception {
        switch (event.getId()) {
            case EzTraderEID.EID_INTENTION_MANAGER_DLG:
                showIntentionAddDlg();
                break;
            case EzTraderEID.EID_INTENTION_QUERY_DLG:
                showIntentionQueryDlg();
                break;
            case EzTraderEID.EID_APP_DB_INIT:
                handleDbInit();
                break;
            default:
                break;
        }
        return true;
    }

    private void showIntentionAddDlg() {
        // The manage dialog comes from getInstance, so every manage event shows the same dialog
        // object again rather than building a new one.
        IntentionOrderManageDlg dlg = IntentionOrderManageDlg.getInstance();
        dlg.setVisible(true);
    }

    private void showIntentionQueryDlg() {
        // A new query dialog is built on each query event, owned by the main frame and centred on
        // it before it is shown.
        IntentionOrderQueryDlg dlg = new IntentionOrderQueryDlg(UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }

    private void handleDbInit() {
        try {
            // The two DAOs are initialized in this order, so if the first init throws, the second
            // is skipped. The error is logged and shown in a dialog but not rethrown, and
            // processEvent still returns true.
            EzTraderJDBCIntentionDAOMgr.getIntentionDAO().init();
            EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().init();
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + ex.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

}
