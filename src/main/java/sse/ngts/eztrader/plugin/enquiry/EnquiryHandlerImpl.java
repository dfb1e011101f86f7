/*
 * Routes framework chain events by id to enquiry work: it opens the enquiry and quote dialogs,
 * stores and updates enquiry orders through the shared DAO from EzTraderJDBCEnquiryDAOMgr, and
 * refreshes the two counts held in CacheZone. The handlers that change the database then fire
 * follow-up events on the same chain, so that UI listeners can refresh. When an incoming report or
 * price has no matching stored row, the handler fires EID_REQRESP and reads again. That second
 * read only finds a row if the handling of that event has stored one before fireEvent returns.
 * Database errors are logged and kept inside each handler.
 */
package sse.ngts.eztrader.plugin.enquiry;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.EzTraderJDBCEnquiryDAOMgr;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;
import sse.ngts.eztrader.plugin.enquiry.ui.BenquiryOrderManageDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.BenquiryOrderQueryDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderManageDlg;
import sse.ngts.eztrader.plugin.enquiry.ui.EnquiryOrderQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.StatusBarPanel;

/**
 * enquiry逻辑处理实现
 * 
 */
public class EnquiryHandlerImpl extends SimpleHandler {
    /**
     * logger
     */
    private static final Logger log = Logger.getLogger(EnquiryHandlerImpl.class);

    /**
     * Dispatches on the event id and always returns true, whether the id matched or the handler
     * failed, because each handler catches its own errors. Ids not listed fall to default and are
     * ignored.
     */
    public boolean processEvent(final Event event) throws Exception {
        switch (event.getId()) {
        case EzTraderEID.EID_ENQUIRY_DB_ADD:
            handleInsertEquiryOrder(event);
            break;
        case EzTraderEID.EID_ENQUIRY_MANAGER_DLG:
            showEnquiryAddDlg();
            break;
        case EzTraderEID.EID_BENQUIRY_MANAGER_DLG:
            showBenquiryAddDlg();
            break;
        case EzTraderEID.EID_BENQUIRY_QUERY_DLG:
            showBenquiryQueryDlg();
            break;
        case EzTraderEID.EID_ENQUIRY_QUERY_DLG:
            showEnquiryQueryDlg();
            break;
        case EzTraderEID.EID_ENQUIRY_STATUS_DB_UPDATE:
            handleEnquiryUpdate(event);
            break;
        case EzTraderEID.EID_ENQUIRY_MARKET_DB_ADD:
            handleEnquiryMarketAdd(event);
            break;
        case EzTraderEID.EID_ENQUIRY_PRICE_DB_UPDATE:
        	handleEnquiryPriceUpdate(event);
        	break;
        case EzTraderEID.EID_APP_DB_INIT:
            handleDbInit();
            break;
        // Both counts are recomputed in turn, the enquiry count first and then the quote-response
        // count, and each is read independently.
        case EzTraderEID.EID_UI_LIGHT_INIT:
            handleEquiryCount();
            handleBequiryCount();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 响应 206001401 询价发起
     * 
     */
    private void showEnquiryAddDlg() {
    	// The status-bar timer is stopped and its label set to the green light icon before the
    	// dialog opens, so opening the dialog always resets that indicator.
    	StatusBarPanel.xjIconTimer.stop();
        StatusBarPanel.lblightXJ.setIcon(
        		sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
        
    	// The dialog comes from getInstance rather than a constructor, so each event shows
    	// whatever instance that method returns.
    	EnquiryOrderManageDlg dlg = EnquiryOrderManageDlg.getInstance();
        dlg.setVisible(true);
    }
    
    /**
     * 响应 206001409 报价应答
     * 
     */
    private void showBenquiryAddDlg() {
    	StatusBarPanel.bxjIconTimer.stop();
    	StatusBarPanel.lblightBXJ.setIcon(
        		sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
        
    	BenquiryOrderManageDlg dlg = BenquiryOrderManageDlg.getInstance();
        dlg.setVisible(true);
    }
    
    
    /**
     * 响应 206001403 询价查询
     * 
     */
    private void showEnquiryQueryDlg() {
        // A new query dialog is built on every event, owned by the main frame and placed relative
        // to it.
        EnquiryOrderQueryDlg dlg = new EnquiryOrderQueryDlg(
                UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }
    
    /**
     * 响应 206001424 报价查询
     * 
     */
    private void showBenquiryQueryDlg() {
        BenquiryOrderQueryDlg dlg = new BenquiryOrderQueryDlg(
                UIManager.getInstance().getFrame(), true);
        dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
        dlg.setVisible(true);
    }
    
    /**
     * 响应206001225 更新数据库询价请求数量
     */
    private void handleEquiryCount() {
        // setEnquiryCount runs only after the query succeeds, so a failed query leaves the cached
        // count unchanged rather than setting it to 0.
        int count = 0;
        try {
            // The size of the list returned by query(0) becomes the count; for example, three rows
            // give setEnquiryCount(3).
            List<EnquiryOrder> list = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
                    .query(0);

            count = list.size();

            CacheZone.setEnquiryCount(count);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * 响应206001225 更新数据库报价应答数量
     */
    private void handleBequiryCount() {
        int count = 0;
        try {
            // Same pattern as the enquiry count, but it uses query(2) and stores the result with
            // setBenquiryCount.
            List<EnquiryOrder> list = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
                    .query(2);

            count = list.size();

            CacheZone.setBenquiryCount(count);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 响应 206001411 报价 
     * 
     */
    private void handleEnquiryPriceUpdate(final Event event) {
    	// The event data must be an EnquiryOrder; rows are looked up by its reff, pbu and dealer
    	// id.
    	EnquiryOrder order = (EnquiryOrder) event.getData();
        EnquiryOrder dbOrder = null;
        
        try {
        	dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(order.getReff(),order.getPbu(),order.getDealerId());
        } catch (Throwable e1) {
            log.error(e1.toString(), e1);
        }
        
        if (dbOrder == null){
        	//如果数据库中没有对应报价应答回报，重新请求状态信息
        	Event event2 = new SimpleEvent(EzTraderEID.EID_REQRESP, order, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event2);
        }
        
        //如果上一步重新请求状态信息，在数据库获取对应数据
        try {
			// This lookup runs whether or not a status request was fired, so a row found by the
			// first read is simply read again.
			dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(order.getReff(),order.getPbu(),order.getDealerId());
        } catch (Throwable e1) {
            log.error(e1.toString(), e1);
        }
		//重新获取到数据，判断报价状态，进行相应的报价
        if (dbOrder == null){
        	// If the row is still missing, the method stops without updating anything and without
        	// setting return data.
        	return;
        }
		//只有数据库状态为 2、1 或 8 时才处理报价
        if (dbOrder.getStatus() == 2
        		||dbOrder.getStatus() == 1
        		||dbOrder.getStatus() == 8)
        	{
        	//更新报价数据
	        try {
	        	// The steps run in order: store the data, fire the UI update, then set the return
	        	// data to true. If the store throws, the later steps are skipped, so true is
	        	// returned only when the store has succeeded.
	        	EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateEnquiryData((EnquiryOrder) event.getData());
	            
	            Event event2 = new SimpleEvent(EzTraderEID.EID_ENQUIRY_UI_UPDATE, order, null, null);
	            ChainServiceImpl.getInstance().getChain().fireEvent(event2);
				
	            //设置报价是否能继续进行
	            event.setReturnData(true);
	            
	        } catch (Throwable e) {
	            log.error(e.getMessage(), e);
	        }
        }
    }
    
    /**
     * 响应 206001406 报价 
     * 
     */
    private void handleEnquiryUpdate(final Event event) {
    	// The event data is a Trade. The lookup uses its opposite dealer id, which
    	// tradeToEnquiryOrder also copies into the converted order's dealerId.
    	Trade quoteTrade = (Trade) event.getData();
    	EnquiryOrder quoteOrder = tradeToEnquiryOrder(quoteTrade);

        try {
        	EnquiryOrder orgOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(quoteTrade.getReff(),quoteTrade.getPbu(),quoteTrade.getOppDealerID());
			//数据库中没有对应数据时，重新请求状态信息
			if(orgOrder == null)
			{			
                // When no row exists, status is requested once with the converted order and the
                // lookup is retried a single time.
                Event event2 = new SimpleEvent(EzTraderEID.EID_REQRESP, quoteOrder, null, null);
	            ChainServiceImpl.getInstance().getChain().fireEvent(event2);	
				
				orgOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(quoteTrade.getReff(),quoteTrade.getPbu(),quoteTrade.getOppDealerID());
				if(orgOrder == null)
				{
					//如果仍然没有对应数据，抛弃输出
					return;
				}
			}
		
            // Two updates run in sequence, the status first and then the enquiry table by dealer
            // id, before the UI status event fires. An exception at any step skips the remaining
            // steps and is logged at info level.
            EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateStatusByReport(quoteOrder);
            
            //更新询价信息表状态   
            EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateEnquiryByDealerID(quoteOrder);

            Event event1 = new SimpleEvent(EzTraderEID.EID_ENQUIRY_STATUS_UI_UPDATE, quoteOrder, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event1);
        } catch (Throwable e) {
            log.info(e.getMessage(), e);
        }

    }

    /**
     * 响应206001425 保存市场询价数据
     */
    private void handleEnquiryMarketAdd(final Event event) {
    	EnquiryOrder order = (EnquiryOrder) event.getData();

        try {
        	// The insert comes first and updateDataByQuoteRefID follows on the same order. If
        	// either throws, neither the UI-add event nor the data-less flash event fires.
        	EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(order);
            EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateDataByQuoteRefID(order);
			
			SimpleEvent event1 = new SimpleEvent(EzTraderEID.EID_BENQUIRY_UI_ADD, order, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event1);
			
	        Event event2 = new SimpleEvent(EzTraderEID.EID_BENQUIRY_FLASH, null, null, null);
	        ChainServiceImpl.getInstance().getChain().fireEvent(event2);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        } 
    }
    
    
    /**
     * 响应206001410 保存询价单
     */
    private void handleInsertEquiryOrder(final Event event) {
    	EnquiryOrder order = (EnquiryOrder) event.getData();

        try{
        	// This is a plain insert with no follow-up event; a failure is only logged.
        	EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(order);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * 将report转换成EnquiryOrder
     */
    private static EnquiryOrder tradeToEnquiryOrder(final Trade report) {
    	// Builds a new EnquiryOrder from the report's identity, side and status fields. The id is
    	// the hashCode of pbu concatenated with reff, so equal pairs always get the same id.
    	// Different pairs can also collide: pbu "1" with reff "23" and pbu "12" with reff "3" both
    	// hash "123".
    	EnquiryOrder order = new EnquiryOrder();

        order.setPbu(report.getPbu());
        order.setReff(report.getReff());
        order.setSecurity(report.getSecurity());
        order.setSide(report.getSide());
        order.setStatus(report.getOrdStatus());
        order.setDealerId(report.getOppDealerID());
        order.setId((report.getPbu() + report.getReff()).hashCode());
        
        return order;
    }
    /**
     * 初始化内置数据库
     */
    private void handleDbInit(){
        try {
        	// A failed initialisation is logged and shown in an error dialog with a single default
        	// option, but the application keeps running.
        	EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().init();
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
            JOptionPane.showConfirmDialog(null, "内置数据库初始化出错："
                    + e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
		}
    }
}
