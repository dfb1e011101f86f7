/*
 * Shows market trade data in three tabs: a price summary fed from MarketCacheZone, a table of
 * every trade detail, and a table holding only trade details whose ApplID is "FAT". The
 * constructor builds the tabs and appends a handler to the shared event chain. While the user is
 * logged in, the data-load event rebuilds the price table from the cache and both detail tables
 * from the market DAO. Later add and update events change single rows without reloading. Each step
 * catches Throwable and logs it, so a failure here does not propagate into the chain.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.market.cache.MarketCacheZone;
import sse.ngts.eztrader.plugin.market.database.jdbc.EzTraderJDBCMarketDAOMgr;
import sse.ngts.eztrader.plugin.market.entity.MarketPrice;
import sse.ngts.eztrader.plugin.market.entity.MarketTradeDetail;
import sse.ngts.eztrader.plugin.market.ui.MarketPriceTablePanel;
import sse.ngts.eztrader.plugin.market.ui.MarketTradeDetailTablePanel;

public class MarketTradeArea extends JEzPanel
{

    private static final long serialVersionUID = 3538832219804068960L;
    private static Logger log = Logger.getLogger(MarketTradeArea.class);

    private JTabbedPane marketTabbedPane;
    private MarketPriceTablePanel marketTradeTablePanel;
    /**
     * marketTradeDetailTablePanel receives every trade detail while xyTradeDetailTablePanel
     * receives only the "FAT" subset, so each "FAT" record appears in both tables.
     */
    private MarketTradeDetailTablePanel marketTradeDetailTablePanel;
    private MarketTradeDetailTablePanel xyTradeDetailTablePanel;

    public MarketTradeArea()
    {
        initComponents();
        rigisterEventHandler();
    }

    private void initComponents()
    {
        marketTabbedPane = new JTabbedPane();
        marketTradeTablePanel = new MarketPriceTablePanel();
        marketTradeDetailTablePanel = new MarketTradeDetailTablePanel();
        xyTradeDetailTablePanel = new MarketTradeDetailTablePanel();

        marketTabbedPane.addTab("成交汇总", marketTradeTablePanel);
        marketTabbedPane.addTab("逐笔成交", marketTradeDetailTablePanel);
        marketTabbedPane.addTab("协议交易逐笔成交", xyTradeDetailTablePanel);

        setLayout(new BorderLayout());
        add(marketTabbedPane, BorderLayout.CENTER);

    }

    private void rigisterEventHandler()
    {
        ChainServiceImpl.getInstance().getChain().addLast("EzMarketHandler",
                        new SimpleHandler()
                        {
                            public boolean processEvent(Event event)
                                            throws Exception
                            {
                                // Events are dropped until UserContext reports LOGIN_OK; true is
                                // returned either way.
                                if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
                                    return true;

                                switch (event.getId())
                                {
                                case EzTraderEID.EID_UI_DATA_LOAD:
                                    // Prices load before trades; the two calls share no state, and
                                    // each clears and refills only its own tables.
                                    loadMarketPrice();
                                    loadMarketTrade();
                                    break;
                                case EzTraderEID.EID_MARKET_TRADER_UI_ADD:
                                    handleAddMarketTrade(event);
                                    break;
                                case EzTraderEID.EID_MARKET_PRICE_UI_ADD:
                                    handleAddMarketPrice(event);
                                    break;
                                case EzTraderEID.EID_MARKET_PRICE_UI_UPDATE:
                                    handleUpdateMarketPrice(event);
                                    break;
                                default:
                                    break;
                                }

                                return true;
                            }
                        });

    }

    private void loadMarketPrice()
    {
        List<MarketPrice> list = null;
        try
        {
            // The table is emptied before the cache is read, so an empty cache map leaves an empty
            // table after the early return.
            marketTradeTablePanel.removeAllElement();

            Map<String, MarketPrice> map = MarketCacheZone.getMarketPriceMap();
            Collection<MarketPrice> c = map.values();
            if (c.isEmpty())
            {
                return;
            }

            // The map's values are copied into a fresh list so addRows gets a List; row order
            // follows the map's iteration order.
            Iterator<MarketPrice> it = c.iterator();
            list = new ArrayList<MarketPrice>();
            while (it.hasNext())
            {
                list.add(it.next());
            }

            marketTradeTablePanel.addRows(list, true);
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleAddMarketPrice(Event event)
    {
        try
        {
            // The event data must be a MarketPrice; any other type throws ClassCastException,
            // which is caught and logged with no row added.
            MarketPrice price = (MarketPrice) event.getData();
            marketTradeTablePanel.addRow(price, true);
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleUpdateMarketPrice(Event event)
    {
        try
        {
            MarketPrice price = (MarketPrice) event.getData();
            marketTradeTablePanel.updateRow(price);
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void loadMarketTrade()
    {
        try
        {
            // Both detail tables are cleared before the query, so if the query throws they stay
            // empty until the next load.
            marketTradeDetailTablePanel.removeAllElement();
            xyTradeDetailTablePanel.removeAllElement();

            List<MarketTradeDetail> list = EzTraderJDBCMarketDAOMgr
                            .getMarketTradeDetailDAO().query();
            // An empty result returns with both tables already cleared.
            if (list.isEmpty()) { return; }

            for (MarketTradeDetail rec : list)
            {
                // ApplID is trimmed before comparing, so a padded "FAT " still matches. A null
                // ApplID throws in trim before that record is added, which ends the loop and keeps
                // only the rows added so far.
                String appID = rec.getApplID().trim();
                marketTradeDetailTablePanel.addRow(rec, true);
                if (appID.equals("FAT")) // 协议交易
                {
                    xyTradeDetailTablePanel.addRow(rec, true);
                }
            }
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleAddMarketTrade(Event event)
    {
        try
        {
            MarketTradeDetail trade = (MarketTradeDetail) event
                            .getData();
            // A null payload is ignored. Otherwise the same routing as loadMarketTrade applies to
            // one record: it is appended to the full table and, when its ApplID is "FAT", to the
            // third tab as well.
            if (trade == null) { return; }
            String appID = trade.getApplID().trim();
            marketTradeDetailTablePanel.addRow(trade, true);
            if (appID.equals("FAT")) // 协议交易
            {
                xyTradeDetailTablePanel.addRow(trade, true);
            }
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

}
