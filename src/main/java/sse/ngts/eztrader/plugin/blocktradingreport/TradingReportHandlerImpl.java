/*
 * Routes framework events for the block trading report feature: processEvent switches on the event
 * id and either resets the order and trade tables of the built-in database or opens one of three
 * dialogs. The entry dialog comes from getInstance and may be reused, while the two query dialogs
 * are built fresh each time with the main frame as owner.
 */
package sse.ngts.eztrader.plugin.blocktradingreport;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderManageDlg;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportOrderQueryDlg;
import sse.ngts.eztrader.plugin.blocktradingreport.ui.TradingReportTradeQueryDlg;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;

public class TradingReportHandlerImpl extends SimpleHandler {
	private static final Logger log = Logger.getLogger(TradingReportHandlerImpl.class);

	@Override
	public boolean processEvent(Event event) throws Exception {
		switch(event.getId()){
		case EzTraderEID.EID_APP_DB_INIT://初始化内置数据库
			handleDbInit();
			break;
		case EzTraderEID.EID_TRADING_MANAGER_DLG:
			showTradingReportOrderAddDlg();
			break;
		case EzTraderEID.EID_TRADING_QUERY_DLG:
			showTradingReportOrderQueryDlg();
			break;
		case EzTraderEID.EID_TRADING_TRADE_QUERY_DLG:
			showTradingReportTradeQueryDlg();
			break;
		}

		// Returns true for every event, including ids that match no case, so each event counts as
		// handled.
		return true;
	}
	
	//打开大宗交易报告录入弹窗
	private void showTradingReportOrderAddDlg() {
		TradingReportOrderManageDlg dlg = TradingReportOrderManageDlg.getInstance();
		dlg.setVisible(true);
	}
	
	//打开大宗交易报告查询弹窗
	private void showTradingReportOrderQueryDlg() {
		TradingReportOrderQueryDlg dlg = new TradingReportOrderQueryDlg(UIManager.getInstance().getFrame(),true);
		// Places the new dialog relative to the main frame before it is shown.
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());        
		dlg.setVisible(true);
	}
	
	//打开大宗交易报告成交查询弹窗
	private void showTradingReportTradeQueryDlg() {
		TradingReportTradeQueryDlg dlg = new TradingReportTradeQueryDlg(UIManager.getInstance().getFrame(),true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());        
		dlg.setVisible(true);
	}
	
	//执行内置数据库初始化
	private void handleDbInit(){
		try{
			// The order DAO is reset before the trade DAO; if the order reset throws, the trade
			// reset is skipped.
			EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().init();//重置init order
			EzTraderJDBCTradingReportDAOMgr.getTradingReportTradeDAO().init();//重置init trade
		}catch(Throwable e){
			log.error(e.getMessage(),e);
			// The dialog has a null parent and only a default option, so its return value is
			// ignored.
			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错："+e.getMessage(), "错误提示", JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
		}
	}
}
