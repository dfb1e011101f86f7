/*
 * Routes framework chain events for the vote module to actions: initialising the built-in vote
 * database, or opening one of three dialogs. processEvent switches on the event id and calls one
 * private helper. Any id that is not listed falls through to default and does nothing. The meeting
 * detail dialog is built from the VoteCompanyOrder carried as the event data.
 */
package sse.ngts.eztrader.plugin.vote;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.MainFrame;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;
import sse.ngts.eztrader.plugin.vote.database.jdbc.EzTraderJDBCVoteDAOMgr;
import sse.ngts.eztrader.plugin.vote.ui.VoteManageDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderManageDlg;
import sse.ngts.eztrader.plugin.vote.ui.VoteOrderQueryDlg;

/**
 * 投票计票功能事件处理器
 */
public class VoteHandlerImpl extends SimpleHandler {
    private static final Logger log = Logger.getLogger(VoteHandlerImpl.class);

    @Override
    public boolean processEvent(Event event) throws Exception {
        switch(event.getId()) {
            // 内置数据库初始化
            case EzTraderEID.EID_APP_DB_INIT:
                handleDbInit();
                break;
            // 投票管理主窗口
            case EzTraderEID.EID_VOTE_MANAGER_DLG:
                showVoteManageDlg();
                break;
                
            // 委托查询
            case EzTraderEID.EID_VOTE_QUERY_DLG:
                showVoteOrderQueryDlg();
                break;
                
            // 股东大会投票窗口
            case EzTraderEID.EID_VOTE_DETAILED_DLG:
                showVoteDlg(event);
                break;
            default:
                break;
        }
        // Returns true for every event, whether or not a case matched.
        return true;
    }
    
    private void showVoteManageDlg() {
        // Unlike the other two dialogs, this one is obtained through getInstance and is not
        // positioned against the main frame here.
        final VoteOrderManageDlg dlg = VoteOrderManageDlg.getInstance();
        
        dlg.setVisible(true);
    }
    
    
    /**
     * 显示委托查询窗口
     */
    private void showVoteOrderQueryDlg() {
        // A new query dialog is built for each event, owned by the main frame, with true as the
        // second argument.
        VoteOrderQueryDlg dlg = new VoteOrderQueryDlg(
                UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }
    
    /**
     * param event:  data为VoteCompanyOrder类型
     */
    private void showVoteDlg(Event event) {
        // The cast throws ClassCastException if the event carries other data; null data passes
        // straight to the dialog constructor.
        VoteCompanyOrder companyMeetingInfo = (VoteCompanyOrder)event.getData();
        final MainFrame mFrame = UIManager.getInstance().getFrame();
        // Passes false where the query dialog passes true, and builds a fresh dialog for every
        // event.
        final VoteManageDlg dlg = new VoteManageDlg(mFrame, false, companyMeetingInfo);
        
        dlg.setLocationRelativeTo(mFrame);
        dlg.setVisible(true);
    }
    
    /**
     * 内置数据库初始化
     */
    private void handleDbInit() {
        try {
            // 初始化内置DB
            EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().init();
        } catch(Throwable e) {
            // Catching Throwable means any failure of init, errors included, is logged and shown
            // in an error box instead of leaving processEvent.
            log.error(e.getMessage(), e);
            
            JOptionPane.showConfirmDialog(null, 
                    "内置数据库初始化出错：" + e.getMessage(), 
                    "错误提示", JOptionPane.DEFAULT_OPTION, 
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
