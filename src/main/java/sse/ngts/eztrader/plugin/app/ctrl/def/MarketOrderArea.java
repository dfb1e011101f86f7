/*
 * Shows market bid quotes in three tabs, one per instrument sub type, and keeps them current by
 * listening on the shared event chain. The constructor builds the tabs and then appends a handler
 * to the chain. While the user is logged in, both the initial data-load event and the market-quote
 * update event trigger a full reload. A reload reads quotes from the quote DAO in two passes and
 * merges them through a MarketBidQuoteLink into bid-quote rows. It then empties all three tables
 * and refills them by looking up each row's instrument in CacheZone.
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
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.MarketBidQuote;
import sse.ngts.eztrader.plugin.quote.entity.MarketBidQuoteLink;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;
import sse.ngts.eztrader.plugin.quote.ui.MarketBidQuoteTablePanel;

public class MarketOrderArea extends JEzPanel
{
    private static final long serialVersionUID = 3776969580303886842L;
    private static Logger log = Logger.getLogger(MarketOrderArea.class);

    /**
     * Tab order follows the addTab calls below, so bondPane1 is index 0, companyPanel index 1 and
     * ppbPanel index 2.
     */
    private JTabbedPane boqTabbed;

    private MarketBidQuoteTablePanel bondPane1;
    private MarketBidQuoteTablePanel companyPanel;
    private MarketBidQuoteTablePanel ppbPanel;


    public MarketOrderArea()
    {
        initComponents();

        // Registration comes after initComponents because the handler writes to the three table
        // panels, which must exist before any event can reach it.
        rigisterEventHandler();
    }

    private void initComponents()
    {
        boqTabbed = new JTabbedPane();

        bondPane1 = new MarketBidQuoteTablePanel();
        companyPanel = new MarketBidQuoteTablePanel();
        ppbPanel = new MarketBidQuoteTablePanel();

        boqTabbed.addTab("国债现券", bondPane1);
        boqTabbed.addTab("公司债现券", companyPanel);
        boqTabbed.addTab("私募债现券", ppbPanel);


        setLayout(new BorderLayout());
        add(boqTabbed, BorderLayout.CENTER);
    }

    private void rigisterEventHandler()
    {
        ChainServiceImpl.getInstance().getChain().addLast(
                "MarketQuoteAreaHandler", new SimpleHandler()
                {
                    @Override
                    public boolean processEvent(Event event) throws Exception
                    {
                        // Every event is ignored until UserContext reports LOGIN_OK, and the
                        // handler returns true on that path as on every other.
                        if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
                        {
                            return true;
                        }

                        switch (event.getId())
                        {
                        // Both the initial load and a quote update rebuild the whole view from the
                        // database; the event's payload is never read.
                        case EzTraderEID.EID_UI_DATA_LOAD:
                            handleLoadMarketQuote(event);
                            break;
                        case EzTraderEID.EID_MARKET_QUOTE_UI_UPDATE:
                            handleLoadMarketQuote(event);
                            break;
                        default:
                            break;
                        }

                        return true;
                    }
                });
    }

    private void handleLoadMarketQuote(Event event)
    {
        try
        {
            // Two queries, keyed '1' and '2', feed the same link object, so the single
            // toMarketBidQuote result combines both result sets.
            List<MarketQuote> list = EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().query('1');
            MarketBidQuoteLink link = new MarketBidQuoteLink();
            link.parseMarketQuoteList(list, '1');
            list = EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().query('2');
            link.parseMarketQuoteList(list, '2');
            List<MarketBidQuote> buyQuoteList = link.toMarketBidQuote();

            // Tables are cleared only after both queries and the merge succeed, so if either
            // throws, the catch below runs and the old rows stay; a failure inside the loop
            // instead leaves the tables partly refilled.
            bondPane1.removeAllElement();
            companyPanel.removeAllElement();
            ppbPanel.removeAllElement();

            for (MarketBidQuote rec : buyQuoteList)
            {
                // Routing uses the trimmed sub type: "GBF" goes to the first tab, "CPF" to the
                // second and "PPB" to the third, so "CPF " with a trailing space still lands in
                // companyPanel. Rows whose instrument is missing from the cache, has a null sub
                // type or has any other code are logged and left out.
                Instrument instr = CacheZone.getInstrument(rec.getSecurity());
                if (instr != null && instr.getInstrSubType() != null)
                {
                    if (instr.getInstrSubType().trim().equals("GBF"))
                    {
                        bondPane1.addRow(rec, true);
                    }
                    else if (instr.getInstrSubType().trim().equals("CPF"))
                    {
                        companyPanel.addRow(rec, true);
                    }
                    else if (instr.getInstrSubType().trim().equals("PPB"))
                    {
                        ppbPanel.addRow(rec, true);
                    }
                    else
                    {
                        log.warn("invalid InstrType"+instr.getInstrSubType());
                    }
                }
                else
                {
                    log.warn(rec.getSecurity() + " 未找到基础信息或产品类型不正确");
                }
            }
        }
        catch (Throwable e)
        {
            // Throwable is caught so any failure in the reload is logged here instead of escaping
            // processEvent.
            log.error(e.getMessage(), e);
        }
    }
}
