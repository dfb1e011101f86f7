/*
 * Lists the user's own quote orders in one table and keeps it in step with the shared event chain.
 * The constructor builds the table and appends a handler. While the user is logged in, the
 * data-load event refills the table from the quote DAO. Add, update and delete events each change
 * one row, using the QuoteOrder carried as event data.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import java.awt.BorderLayout;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;
import sse.ngts.eztrader.plugin.quote.ui.QuoteOrderTablePanel;

public class SelfOrderArea extends JEzPanel
{
    private static final long serialVersionUID = 6046727999658772905L;
    private static Logger log = Logger.getLogger(SelfOrderArea.class);

    // 本方确定报价列表
    private QuoteOrderTablePanel quoteOrderPanel;

    public SelfOrderArea()
    {
        initComponents();

        rigisterEventHandler();
    }

    private void initComponents()
    {
        quoteOrderPanel = new QuoteOrderTablePanel();

        setLayout(new BorderLayout());
        add(quoteOrderPanel, BorderLayout.CENTER);
    }

    private void rigisterEventHandler()
    {
        ChainServiceImpl.getInstance().getChain()
        .addLast("SelfquoteHandler", new SimpleHandler()
        {
            @Override
            public boolean processEvent(Event event) throws Exception
            {
                // All events are ignored until login has succeeded, and the handler returns true
                // on every path.
                if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
                {
                    return true;
                }

                switch (event.getId())
                {
                case EzTraderEID.EID_UI_DATA_LOAD:
                    handleShowQuoteOrder(event);
                    break;
                case EzTraderEID.EID_QUOTE_UI_ADD:
                    handleAddQuoteOrder(event);
                    break;
                case EzTraderEID.EID_QUOTE_SELF_UI_DELETE:
                    handleDeleteQuoteOrder(event);
                    break;
                case EzTraderEID.EID_QUOTE_SELF_UI_UPDATE:
                    handleUpdateQuoteOrder(event);
                    break;
                default:
                    break;
                }

                return true;
            }
        });
    }

    private void handleShowQuoteOrder(Event event)
    {
        List<QuoteOrder> list = null;
        try
        {
            // The table is cleared first, so a null or empty query result, or a query that throws,
            // leaves it empty.
            quoteOrderPanel.removeAllElement();
            list = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().querySelfQuote();
            if (list == null || list.isEmpty()) { return; }

            quoteOrderPanel.addRows(list, false);
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleAddQuoteOrder(Event event)
    {
        // The cast runs outside the try, so a payload that is not a QuoteOrder throws
        // ClassCastException out of processEvent instead of being logged here. The update and
        // delete handlers have the same shape.
        QuoteOrder order = (QuoteOrder) event.getData();
        try
        {
            if (order == null) { return; }

            // Only orders with status 1, 7 or 2 are added and any other status is dropped without
            // a log entry; both branches add the row the same way.
            if (order.getStatus() == 1 || order.getStatus() == 7)
            {
                quoteOrderPanel.addRow(order, false);
            }
            else if(order.getStatus() == 2)
            {
                quoteOrderPanel.addRow(order, false);
            }
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleUpdateQuoteOrder(Event event)
    {
        QuoteOrder order = (QuoteOrder) event.getData();
        try
        {
            if (order == null) { return; }

            // updateRow reports whether the table changed. A false result is only logged with the
            // order's reff, and no row is inserted in its place.
            boolean isSucc = quoteOrderPanel.updateRow(order);
            if(isSucc == false)
            {
                log.info("界面更新失败 ,reff=" +  order.getReff());
            }
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

    private void handleDeleteQuoteOrder(Event event)
    {
        QuoteOrder order = (QuoteOrder) event.getData();
        try
        {
            if (order == null) { return; }

            // Only reached for a non-null payload, so removeRow always gets an order.
            quoteOrderPanel.removeRow(order);
        }
        catch (Throwable e)
        {
            log.error(e.getMessage(), e);
        }
    }

}
