/*
 * Shows the user's own trades in two tabs: one row per trade loaded from the trade DAO, and
 * accumulated statistics read from TradeCacheZone. The handler appended to the event chain acts
 * only after login. The data-load event refreshes both tabs, and a separate stats event refreshes
 * only the statistics. A trade-add event appends one row to the first tab.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.trade.cache.TradeCacheZone;
import sse.ngts.eztrader.plugin.trade.entity.TradeStat;
import sse.ngts.eztrader.plugin.trade.jdbc.EzTraderJDBCTradeDAOMgr;
import sse.ngts.eztrader.plugin.trade.ui.TradeStatTablePanel;
import sse.ngts.eztrader.plugin.trade.ui.TradeTablePanel;

public class SelfTradeArea extends JEzPanel
{
    private static final long serialVersionUID = 2134571356690016989L;
    private static Logger log = Logger.getLogger(SelfTradeArea.class);

    private JTabbedPane lineTabbedPane;

    // 逐笔信息
    TradeTablePanel quoteTradeTablePanel;
    TradeStatTablePanel quoteTradeStatTablePanel;

    public SelfTradeArea()
    {
        initComponents();
        rigisterEventHandler();
    }

    private void initComponents()
    {
        lineTabbedPane = new JTabbedPane();
        quoteTradeTablePanel = new TradeTablePanel();
        quoteTradeStatTablePanel = new TradeStatTablePanel();

        lineTabbedPane.addTab("逐笔信息", quoteTradeTablePanel);
        lineTabbedPane.addTab("累计信息", quoteTradeStatTablePanel);

        setLayout(new BorderLayout());
        add(lineTabbedPane, BorderLayout.CENTER);
    }

    private void rigisterEventHandler() {
        ChainServiceImpl.getInstance().getChain().addLast(
                "EzSelfTradeInfoHandler", new SimpleHandler() {
                    public boolean processEvent(Event event) throws Exception {
                        if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
                        {
                            return true;
                        }

                        // The initial load runs the trade query before the statistics; the
                        // statistics event rebuilds only the second tab and leaves the per-trade
                        // tab untouched.
                        switch (event.getId()) {
                        case EzTraderEID.EID_UI_DATA_LOAD:
                            handleTradeDataLoad();
                            handleTradeStats();
                            break;
                        case EzTraderEID.EID_SELF_STATA_TRADE_UI_LOAD:
                            handleTradeStats();
                            break;
                        case EzTraderEID.EID_SELF_TRADE_UI_ADD:
                            handleTradeDataAdd(event);
                            break;
                        default:
                            break;
                        }

                        return true;
                    }
                });
    }

    private void handleTradeDataLoad() {
        List<Trade> list = null;
        try {
            // A query failure is logged and leaves list null; the table is still cleared below and
            // the method returns, so the first tab ends up empty.
            list = EzTraderJDBCTradeDAOMgr.getTradeDAO().query();
        }
        catch (Throwable e) {
            log.error(e.getMessage(), e);
        }

        quoteTradeTablePanel.removeAllElement();

        if (list == null || list.isEmpty()) { return; }

        try {
            quoteTradeTablePanel.addRows(list, true);
        }
        catch (Throwable e) {
            log.error(e.getMessage(), e);
        }

    }

    private void handleTradeDataAdd(Event event) {
        // The cast runs before the try, so a payload of another type throws out of processEvent,
        // while a null payload is passed straight to addRow.
        Trade tade = (Trade) event.getData();
        try {
            quoteTradeTablePanel.addRow(tade, true);
        }
        catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    private void handleTradeStats() {
        // There is no try block here, so an exception from the cache or either panel call
        // propagates out of processEvent. Because the table is cleared before the read, an empty
        // statistics list leaves it empty.
        quoteTradeStatTablePanel.removeAllElement();

        List<TradeStat> list = TradeCacheZone.getTradeStat();
        if (list.isEmpty()) { return; }

        quoteTradeStatTablePanel.addRows(list, true);
    }
}
