/*
 * Reacts to three application events for the news plugin. On database init it prepares the news
 * table; on the status-light init it caches how many news rows are stored; on the query-dialog
 * event it resets the news light and opens the query dialog. Any other event id does nothing, and
 * processEvent returns true for every event it receives.
 */
package sse.ngts.eztrader.plugin.news;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant;
import sse.ngts.eztrader.plugin.news.database.jdbc.EzTraderJDBCNewsDAOMgr;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;
import sse.ngts.eztrader.plugin.news.ui.NewsOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

/**
 * 类说明：消息事件处理.
 * 
 */
public class NewsHandlerImpl extends SimpleHandler {

    private static final Logger log = Logger.getLogger(NewsHandlerImpl.class);
    
    @Override
    public boolean processEvent(Event event) throws Exception {
        switch (event.getId()) {
        // database init
        case EzTraderEID.EID_APP_DB_INIT:
            handleDbInit();
            break;
        // news count
        case EzTraderEID.EID_UI_LIGHT_INIT:
            handleNewsCount(event);
            break;
        // show news query dialog
        case EzTraderEID.EID_NEWS_QUERY_DLG:
            showNewsQueryDlg();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Stops the status-bar news timer and puts the green icon on the news light before showing the
     * dialog returned by NewsOrderQueryDlg.getInstance.
     */
    private void showNewsQueryDlg() {
        StatusBarPanel.newsIconTimer.stop();
        StatusBarPanel.lblightNews.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
        NewsOrderQueryDlg dlg = NewsOrderQueryDlg.getInstance();
        dlg.setVisible(true);
    }

    /**
     * Counts the news by loading every stored row. If getting the DAO or running the query fails,
     * the error is only logged and CacheZone is not updated.
     */
    private void handleNewsCount(Event event) {
        int count = 0;
        try {
            List<NewsOrder> list = EzTraderJDBCNewsDAOMgr.getNewsDAO().query();
            count = list.size();
            CacheZone.setNewsCount(count);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }

    }

    /**
     * A failure here is logged and also shown to the user as a modal error dialog carrying the
     * exception message. The method then returns normally.
     */
    private void handleDbInit() {
        try {
            EzTraderJDBCNewsDAOMgr.getNewsDAO().init();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            JOptionPane.showConfirmDialog(
                null, "内置数据库初始化出错：" + e.getMessage(),
                    "错误提示", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
