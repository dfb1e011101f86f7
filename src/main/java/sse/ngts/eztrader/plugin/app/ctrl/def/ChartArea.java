/*
 * A panel that wraps a StockChartPanel and reacts to chain events. An update event redraws the
 * chart, and a show event switches it to the stock code carried in the event. The handler is
 * appended to the shared chain when the panel is constructed, and it ignores every event until the
 * user context reports LOGIN_OK.
 */
package sse.ngts.eztrader.plugin.app.ctrl.def;

import java.awt.BorderLayout;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.market.ui.StockChartPanel;

/**
 * 个股信息面板类
 * <p>描述: 个股信息面板类</p>
 * <p>主题: EzTrader</p>
 */
public class ChartArea extends JEzPanel
{
	private static final long serialVersionUID = 7791290698477848102L;
	
	StockChartPanel chart = null;
	
	public ChartArea()
	{
		chart = new StockChartPanel(true);
		
		initComponents();
		
		rigisterEventHandler();
	}
	
	private void initComponents()
	{
		setLayout(new BorderLayout());
		
		add(chart, BorderLayout.CENTER);
	}
	
	/**
	 * 注册事件处理器，监听事件队列
	 */
	private void rigisterEventHandler()
    {
        ChainServiceImpl.getInstance().getChain().addLast("ChartAreaHandle", new SimpleHandler()
		{
            @Override
			public boolean processEvent(Event event) throws Exception
			{
            	// Before login, events pass through untouched, but the handler still returns true
            	// as it does for every event.
            	if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
    			{
    				return true;
    			}
            	
                switch (event.getId())
				{
                	// 刷新图表
                	case EzTraderEID.EID_MARKET_CHART_UPDATE:
                		handleUpdateChart();
                		break;
                		
                	// 股票信息显示
                	case EzTraderEID.EID_MARKET_CHART_SHOW:
                		handleChartShow(event);
                		break;
				}
                
                return true;
            }

        });
    }
	
	/**
	 * 处理股票信息显示事件
	 */
	private void handleChartShow(Event event)
	{
		// The event data is expected to be the stock code as a String.
		String stock = (String)event.getData();
		
		// Skips when no chart object exists yet or when the requested stock is already the current
		// one, which avoids redrawing the same chart.
		if(chart.getChart() == null || stock.equals(chart.currentStock))
		{
			return;
		}
		
		chart.showChart(stock);
	}
	
	/**
	 * 处理刷新图表事件
	 */
	private void handleUpdateChart()
	{
		if(chart == null)
		{
			return;
		}
		
		chart.updateChart();
	}
}
