/*
 * Routes chain events to market actions: a database-init event sets up the trade-detail store
 * through its DAO, and a chart event opens a centered chart dialog for the stock carried as event
 * data. processEvent returns true for every event id, including ids it ignores.
 */
package sse.ngts.eztrader.plugin.market;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.SwingCommon;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.market.database.jdbc.EzTraderJDBCMarketDAOMgr;
import sse.ngts.eztrader.plugin.market.ui.ChartDlg;

public class MarketHandlerImpl  extends SimpleHandler {
	
	private static final Logger log = Logger.getLogger(MarketHandlerImpl.class);

	@Override
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
		case EzTraderEID.EID_APP_DB_INIT:
			this.handleDbInit();
			break;
		case EzTraderEID.EID_MARKET_CHART_DLG_SHOW:
			this.showChartDlg(event);
			break;
		default:
			break;
		}
		return true;
	}
	private void showChartDlg(Event event) {
		Object stock = event.getData();
		// Event data must be the stock as a String; a null payload returns without building a
		// dialog.
		if (stock == null) {
			return;
		}
		ChartDlg dlg = new ChartDlg((String)stock);
		SwingCommon.centerWindow(dlg);
		dlg.setVisible(true);
	}
	private void handleDbInit() {
		// Throwable is caught so any init failure is logged and shown to the user as an error
		// dialog instead of leaving processEvent.
		try {
			EzTraderJDBCMarketDAOMgr.getMarketTradeDetailDAO().init();
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			JOptionPane.showConfirmDialog(null, "内置数据库初始化出错：" + e.getMessage(),
					"错误提示", JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
