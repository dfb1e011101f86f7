/*
 * Creates the six docked views of the trading screen and arranges them in the main viewport.
 * initDock must run first: it creates each view once, wrapping a new area panel whose constructor
 * appends its own event-chain handler, and registers the view in the main panel's ViewMap. dock
 * then reads the viewport from UIManager and lays the six views out as nested split windows. It
 * saves that layout as the "EzBond" perspective and fires flash events for pending enquiries or
 * news. undock later replaces the layout and relies on the viewport that dock stored.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import javax.swing.SwingUtilities;

import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.EzView;
import sse.ngts.common.plugin.view.ui.EzViewport;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant;
import sse.ngts.eztrader.plugin.view.ui.MainPanel;

public class ViewController
{
    /**
     * These views stay null until initDock creates them, and dock places them straight into split
     * windows, so dock depends on initDock having run.
     */
    EzView quoteInternalFrame = null;
    EzView intensionFrame = null;
    EzView marketInternalFrame = null;
    EzView chartInternalFrame = null;
    EzView selfOrderInternalFrame = null;
    EzView selfTradeInternalFrame = null;

    /**
     * Set by dock and read by undock, so undock depends on dock having run first.
     */
    EzViewport viewport = null;

    public void dock()
    {
        viewport = UIManager.getInstance().getViewport();
        viewport.getWindowBar(Direction.LEFT).setEnabled(true);
        viewport.getWindowBar(Direction.RIGHT).setEnabled(true);
        viewport.getWindowBar(Direction.DOWN).setEnabled(true);

        // The outer split gives the left column 71% of the width and the right column 29%. In each
        // column the top view takes 33% of the height and the remaining 67% is split in half. On
        // the left the quote view therefore gets 33% and the intention and market views about
        // 33.5% each. The right column repeats this with the chart view on top and the own-order
        // and own-trade views below.
        viewport
        .setWindow(new SplitWindow(true,
                        0.71f, // 左右的比例
                        new SplitWindow(false, 0.33f,// 上下的比例
                                        quoteInternalFrame,
                                        new SplitWindow(false, 0.5f,// 上下的比例
                                                        intensionFrame,
                                                        marketInternalFrame)),
                                        new SplitWindow(false, 0.33f,// 上下的比例
                                                        chartInternalFrame,
                                                        new SplitWindow(false, 0.5f,// 上下的比例
                                                                        selfOrderInternalFrame,
                                                                        selfTradeInternalFrame))));

        // The arranged layout is stored as the "EzBond" perspective before the view menu items are
        // rebuilt.
        UIManager
        .getInstance()
        .addPerspective(
                        "EzBond",
                        UIManager.getInstance().convertToPerspective(viewport));
        UIManager.getInstance().buildViewMenuItems();

        quoteInternalFrame.requestFocus();


        // Each flash event is fired only when its CacheZone count is positive and carries no data.
        // The three checks are independent, so anywhere from zero to three events may fire.
        if (CacheZone.getEnquiryCount() > 0)
        {
            Event enquiryEvent = new SimpleEvent(EzTraderEID.EID_ENQUIRY_FLASH, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(enquiryEvent);
        }
        if(CacheZone.getBenquiryCount() > 0)
        {
            Event benquiryEvent = new SimpleEvent(EzTraderEID.EID_BENQUIRY_FLASH, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(benquiryEvent);
        }

        if(CacheZone.getNewsCount() > 0)
        {
            Event newsEvent = new SimpleEvent(EzTraderEID.EID_NEWS_FLASH, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(newsEvent);
        }

    }

    public void initDock()
    {
        ViewMap viewmap = ((MainPanel) UIManager.getInstance().getMainPanel())
        .getViewmap();
        // ViewMap ids are handed out in creation order, 0 to 5 when all six views are new. If some
        // already exist, the ids shift: with the quote view already present, the intention view
        // takes id 0.
        int initId = 0;

        // The null checks make initDock repeatable: an existing view keeps its panel, so each area
        // constructor, and its handler registration, runs once per controller.
        if (quoteInternalFrame == null)
        {
            quoteInternalFrame = UIManager.getInstance().createView("报价信息",
                            new MarketOrderArea(), false, true, true, true);
            quoteInternalFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_QUOTE);
            viewmap.addView(initId++, quoteInternalFrame);
        }

        if (intensionFrame == null)
        {
            intensionFrame = UIManager.getInstance().createView("意向信息",
                            new MarketIntentionOrderArea(), false, true, true, true);
            intensionFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_QUOTE);
                            viewmap.addView(initId++, intensionFrame);
        }

        if (marketInternalFrame == null)
        {
            marketInternalFrame = UIManager.getInstance().createView("行情信息",
                            new MarketTradeArea(), false, true, true, true);
            marketInternalFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_MARKET);
            viewmap.addView(initId++, marketInternalFrame);
        }

        if (chartInternalFrame == null)
        {
            chartInternalFrame = UIManager.getInstance().createView("价格信息图",
                            new ChartArea(), false, true, true, true);
            chartInternalFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_CHART);
            viewmap.addView(initId++, chartInternalFrame);
        }

        if (selfOrderInternalFrame == null)
        {
            selfOrderInternalFrame = UIManager.getInstance().createView(
                            "本方确定报价", new SelfOrderArea(), false, true, true,
                            true);
            selfOrderInternalFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_SELFORDER);
            viewmap.addView(initId++, selfOrderInternalFrame);
        }

        if (selfTradeInternalFrame == null)
        {
            selfTradeInternalFrame = UIManager.getInstance().createView(
                            "本方成交信息", new SelfTradeArea(), false, true, true, true);
            selfTradeInternalFrame.getViewProperties().setIcon(
                            EzTraderUIConstant.ICON_SELFTRADE);
            viewmap.addView(initId++, selfTradeInternalFrame);
        }
    }



    public void undock()
    {
        // The layout swap is posted to the Swing event thread through invokeLater, so it runs
        // after the current event finishes; a bare TabWindow replaces the whole split layout.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                viewport.setWindow(new TabWindow());
            }
        });
    }
}
