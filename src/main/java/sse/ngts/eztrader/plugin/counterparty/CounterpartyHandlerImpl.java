/*
 * Handles counterparty events from the event chain: processEvent sends each event id to a private
 * method that initializes the counterparty store, opens the manage, query or prefilled add dialog,
 * or applies a trade report to a stored counterparty order. The update path looks up the order by
 * reff and PBU, fires a request event when none is found, writes the trade's status through the
 * DAO, then fires a UI update event carrying that same order object. Failures in both database
 * paths are caught and logged, not propagated.
 */
package sse.ngts.eztrader.plugin.counterparty;

import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.EzTraderJDBCCounterpartyDAOMgr;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderAddDlg;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderManageDlg;
import sse.ngts.eztrader.plugin.counterparty.ui.CounterpartyOrderQueryDlg;

public class CounterpartyHandlerImpl extends SimpleHandler {
	private static final Logger log = Logger.getLogger(CounterpartyHandlerImpl.class);
	
	@Override
	public boolean processEvent(Event event) throws Exception {
		// Ids not listed get no action, and the method returns true for every event, handled or
		// not.
		switch(event.getId()){
		// database init
		case EzTraderEID.EID_APP_DB_INIT:
			handleDbInit();
			break;
			
		// counterparty add
		case EzTraderEID.EID_COUNTERPARTY_MANAGER_DLG:
			showCounterpartyAddDlg();
			break;
		// counterparty query
		case EzTraderEID.EID_COUNTERPARTY_QUERY_DLG:
			showCounterpartyQueryDlg();
			break;
		// counterparty update
		case EzTraderEID.EID_COUNTERPARTY_STATUS_DB_UPDATE:
			handleCounterpartyUpdate(event);
			break;
		// counterparty show dialog
		case EzTraderEID.EID_COUNTERPARTY_MATCH_DLG:
			handleShowCounterpartyDlg(event);
			break;
		}
		return true;
	}
	
	private void showCounterpartyAddDlg(){
		// The manage dialog comes from getInstance, so the same object is shown on each event,
		// whereas the query dialog below is built anew every time.
		CounterpartyOrderManageDlg dlg = CounterpartyOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}
	
	private void showCounterpartyQueryDlg(){
		CounterpartyOrderQueryDlg dlg = new CounterpartyOrderQueryDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}
	
	@SuppressWarnings("unchecked")
	private void handleShowCounterpartyDlg(Event event){
		Map  data = (Map)event.getData();
		
		String pbu = (String)data.get("pbu");
		String security = (String)data.get("security");
		BigDecimal price = (BigDecimal)data.get("price");
		// Unboxing throws a NullPointerException if the map has no qty entry, and side keeps only
		// the first character of whatever object is stored.
		long qty =  (Long)data.get("qty");
		char side = data.get("side").toString().charAt(0);
		
		CounterpartyOrder order = new CounterpartyOrder();
		order.setPbu(pbu);
		order.setSecurity(security);
		order.setPrice(price);
		order.setQty(qty);
		order.setSide(side);
		// The text comes from the current user's remark, not from the event data.
		order.setText(UserContext.getInstance().getRemark());
		
		CounterpartyOrderAddDlg dlg = new CounterpartyOrderAddDlg(UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setIconImage(UIManager.getInstance().getFrame().getIconImage());
		dlg.init(order);
		dlg.setVisible(true);
	}
	
	private void handleCounterpartyUpdate(Event event){
		Trade counterpartyTrade = (Trade)event.getData();
		try {
			CounterpartyOrder orgOrder = EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query(counterpartyTrade.getReff(),counterpartyTrade.getPbu() );
			if (orgOrder == null){
				CounterpartyOrder order = new CounterpartyOrder();
				order.setReff(counterpartyTrade.getReff());
				order.setPbu(counterpartyTrade.getPbu());
				// realtime insert
				Event  orderEvent = new SimpleEvent(EzTraderEID.EID_REQRESP, order, null, null);
				// The request event carries only reff and PBU; the lookup is then repeated, and if
				// still nothing is found the trade is dropped with no status write and no UI
				// event.
				ChainServiceImpl.getInstance().getChain().fireEvent(orderEvent);
				
				orgOrder =EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query(counterpartyTrade.getReff(),counterpartyTrade.getPbu() );
				if (orgOrder == null )
					return ;
			}
			// The stored order is changed in place, so price and quantity keep their stored
			// values.
			CounterpartyOrder counterpartyOrder = tradeToCounterpartyOrder(counterpartyTrade, orgOrder);
			EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().updateStatus(counterpartyOrder);
			// realtime update
			Event updateEvent = new SimpleEvent(EzTraderEID.EID_COUNTERPARTY_UI_UPDATE, counterpartyOrder, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(updateEvent);
		} catch (Throwable e) {
			// Any failure, including from the fired events, is logged at info level and swallowed.
			log.info(e.getMessage(), e);
		}		
	}
	
	/**
	 * Copies PBU, reff, security, side and status from the trade onto the given order and returns
	 * that same instance.
	 */
	private static CounterpartyOrder tradeToCounterpartyOrder(Trade report,CounterpartyOrder order){
		order.setPbu(report.getPbu());
		order.setReff(report.getReff());
		order.setSecurity(report.getSecurity());
		order.setSide(report.getSide());
		order.setStatus(report.getOrdStatus());
		return order;
	}
	
	private void handleDbInit(){
		try{
			EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().init();
		}catch(Throwable e){
			log.error(e.getMessage(), e);
			// The error is not rethrown; the user sees an error dialog and the application carries
			// on.
			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错："+ e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

}
