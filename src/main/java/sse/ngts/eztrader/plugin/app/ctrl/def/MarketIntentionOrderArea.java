/*
 * A panel that shows market intention declarations in an IntentionDeclarationTablePanel and keeps
 * them in step with chain events. A data load event rebuilds the table from the market intention
 * DAO. Add and delete events insert or remove the IntentionOrder carried in the event. The handler
 * is registered at construction and ignores events until login succeeds. Each action logs failures
 * that arise inside its try instead of passing them to the chain.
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
import sse.ngts.eztrader.plugin.intention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.intention.ui.IntentionDeclarationTablePanel;

/**
 * 市场意向申报面板类
 * <p>描述: 市场意向申报面板类</p>
 * <p>主题: EzTrader</p>
 */
public class MarketIntentionOrderArea extends JEzPanel
{	
	private static final long serialVersionUID = 3776969580303886842L;
	
	private static Logger log = Logger.getLogger(MarketIntentionOrderArea.class);
	
	private IntentionDeclarationTablePanel intentionPanel;
	
	public MarketIntentionOrderArea()
	{
		initComponents();
		
		rigisterEventHandler();
	}
	
	private void initComponents()
	{
		intentionPanel = new IntentionDeclarationTablePanel();
		
		setLayout(new BorderLayout());
		add(intentionPanel, BorderLayout.CENTER);
	}
	
	/**
	 * 注册事件处理器，监听事件队列
	 */
	private void rigisterEventHandler()
    {
        ChainServiceImpl.getInstance().getChain().addLast("MarketIntentionAreaHandler", new SimpleHandler()
		{
            @Override
			public boolean processEvent(Event event) throws Exception
			{
            	// Before login, every event is passed over, and the handler returns true as it
            	// does after handling.
            	if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
    			{
    				return true;
    			}
            	
                switch (event.getId())
				{
                	// 加载市场意向申报数据
                	case EzTraderEID.EID_UI_DATA_LOAD:
                		handleLoadMarketIntention(event);
                		break;
                		
                	// 添加市场意向申报数据
                	case EzTraderEID.EID_INTENTION_MARKET_UI_ADD:
                		handleAddMarketIntention(event);
                		break;
                		
                	// 删除市场意向申报数据事件
                	case EzTraderEID.EID_INTENTION_MARKET_UI_DELETE:
                		handleDeleteMarketIntention(event);
                		break;
				}
                
                return true;
            }

        });
    }
	
	/**
	 * 处理加载市场意向申报数据事件
	 * @param event
	 */
	private void handleLoadMarketIntention(Event event)
	{
		try
		{
			// The rows are cleared before the query, so an empty result or a query failure leaves
			// the table empty rather than showing stale rows.
			intentionPanel.removeAllElement();
			
			List<IntentionOrder> list = EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().query();
			
			if(list == null || list.isEmpty())
			{
				return;
			}
			
			for(IntentionOrder rec : list)
			{
				intentionPanel.addRow(rec, true);
			}
		} catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 添加市场意向申报数据
	 * @param event
	 */
	private void handleAddMarketIntention(Event event)
	{
		// The cast runs before the try, so event data of another type escapes this handler, while
		// null data is simply ignored.
		IntentionOrder order = (IntentionOrder)event.getData();
		
		try
		{
			if(order == null)
			{
				return;
			}
			
			intentionPanel.addRow(order, true);
			
		} catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 删除市场意向申报数据事件
	 * @param event
	 */
	private void handleDeleteMarketIntention(Event event)
	{
		// The same shape as adding: the cast happens outside the try and null orders are skipped.
		IntentionOrder order = (IntentionOrder)event.getData();
		
		try
		{
			if(order == null)
			{
				return;
			}
			
			// The panel decides which row matches the order being removed.
			intentionPanel.removeRow(order);
			
		} catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}
	}
}
