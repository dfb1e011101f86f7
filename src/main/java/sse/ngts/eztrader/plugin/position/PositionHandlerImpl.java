/*
 * Routes chain events to position-query UI actions. processEvent switches on the event ID, and
 * only the position query dialog ID does any work: it builds a new dialog and shows it.
 */
package sse.ngts.eztrader.plugin.position;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.position.ui.PositionQueryDlg;

public class PositionHandlerImpl extends SimpleHandler {

	private static final Logger log = Logger
			.getLogger(PositionHandlerImpl.class);

	public boolean processEvent(Event event) throws Exception {

		switch (event.getId()) {

			// 显示持仓查询界面
			case EzTraderEID.EID_POSITION_QUERY_DLG :
				this.handleShowPartyDetailListQueryDlg(event);
				break;

			default :
				break;
		}

		// Returns true for every event ID, including IDs this handler ignores.
		return true;
	}

	/**
	 * 
	 * 描述： 查询界面
	 * 
	 * @param event
	 */
	private void handleShowPartyDetailListQueryDlg(Event event) {

		PositionQueryDlg dialog = new PositionQueryDlg(false);
		dialog.setVisible(true);
	}
}
