/*
 * A Swing panel that shows the market intention orders in one table filling its center and keeps
 * that table in step with events from the shared chain service. The constructor builds the table
 * and then appends an anonymous handler to the end of the chain. While the user's status is not
 * LOGIN_OK the handler leaves the table alone; otherwise it sends load, add and delete events to
 * the matching method. A load clears the table and refills it from the DAO query for the cached
 * business date, while add and delete take a single IntentionOrder from the event's data.
 */
package sse.ngts.eztrader.plugin.blockintention.ui;

import java.awt.BorderLayout;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/***
 * 行情委托面板
 */
public class MarketIntentionOrderPanel extends JEzPanel {
	private static final long serialVersionUID = 3776969580303886842L;
	private static Logger log = Logger.getLogger(MarketIntentionOrderPanel.class);
	/*** 行情委托表格 ***/
	private MarketIntentionTablePanel intentionPanel;

	public MarketIntentionOrderPanel() {
		// The components must be built before the handler is registered, so that intentionPanel is
		// never null when an event reaches the handler.
		initComponents();
		rigisterEventHandler();
	}

	private void initComponents() {
		intentionPanel = new MarketIntentionTablePanel();
		this.setLayout(new BorderLayout());
		this.add(intentionPanel,BorderLayout.CENTER);
	}

	private void rigisterEventHandler() {
		ChainServiceImpl.getInstance().getChain().addLast("BlockMarketIntentionAreaHandler", new SimpleHandler() {
			@Override
			public boolean processEvent(Event event) throws Exception {

				// Before login every event, loads included, passes through without touching the
				// table.
				if(UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK)
				{
					return true;
				}
				switch (event.getId())
				{
				
				case EzTraderEID.EID_UI_DATA_LOAD:
					handleLoadMarketIntention(event);
					break;
					
				case EzTraderEID.EID_INTENTION_MARKET_UI_ADD:
					handleAddMarketIntention(event);
					break;
					
				case EzTraderEID.EID_INTENTION_MARKET_UI_DELETE:
					handleDeleteMarketIntention(event);
					break;
				}
				return true;
			}
				
		});
	}
	
	//加载行情委托列表
	private void handleLoadMarketIntention(Event event) {
		try {
			// The table is cleared before the query, so a failed, null or empty result leaves it
			// empty rather than showing rows from an earlier load.
			intentionPanel.removeAllElement();
			List<IntentionOrder> list = EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().query(
					CacheZone.getBizDate());
			if(list==null ||list.isEmpty()) return;
			for(IntentionOrder rec : list){
				intentionPanel.addRow(rec,true);
			}
		} catch (Throwable e) {
			// Any Throwable is logged here and not passed back to the chain, so one bad load does
			// not stop the handler.
			log.error(e.getMessage(), e);
		}
	}
	//添加行情委托到列表
	private void handleAddMarketIntention(Event event) {
		// The cast sits outside the try, so event data that is not an IntentionOrder raises
		// ClassCastException from processEvent itself.
		IntentionOrder order  = (IntentionOrder) event.getData();
		try {
			if(order==null) return;
			intentionPanel.addRow(order,true);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	//从列表删除行情委托
	private void handleDeleteMarketIntention(Event event) {
		IntentionOrder order  = (IntentionOrder) event.getData();
		try {
			if(order==null) return;
			intentionPanel.removeRow(order);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}
}
