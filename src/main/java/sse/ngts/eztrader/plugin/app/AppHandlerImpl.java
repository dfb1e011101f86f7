/*
 * Handles the application-level events that arrive on the chain, dispatching on the event id to
 * login, dock and undock, shutdown, error dialogs, query dialogs and request/response record
 * storage. Results go back through the same event object: query handlers replace the criteria in
 * the data with a result list, the database handlers put a map with "result" and "message" keys,
 * and login uses setReturnData. Shared state lives in CacheZone (business date, highest request
 * number, record count) and in the controller returned by ControllerFactory. Some handlers fire
 * further events on the chain: a record overflow leads to EID_RAM_OVERFLOW, which is handled here
 * and in turn fires EID_APP_OUT.
 */
package sse.ngts.eztrader.plugin.app;

import java.awt.Dialog;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.RuntimeManager;
import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.MainFrame;
import sse.ngts.eztrader.plugin.app.ctrl.BizDataProcessorFactory;
import sse.ngts.eztrader.plugin.app.ctrl.ControllerFactory;
import sse.ngts.eztrader.plugin.app.timer.ExecReportDataDaemon;
import sse.ngts.eztrader.plugin.app.timer.PubDataDaemon;
import sse.ngts.eztrader.plugin.app.timer.ReqRespDataDaemon;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.core.model.entity.InstrumentRate;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;
import sse.ngts.eztrader.plugin.view.ui.LoginDlg;
import sse.ngts.eztrader.plugin.view.ui.MainPanel;
import sse.ngts.eztrader.plugin.view.ui.query.InstrumentQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.query.MemoCommonDlg;
import sse.ngts.eztrader.plugin.view.ui.query.RateQueryDlg;
import sse.ngts.eztrader.plugin.view.ui.query.YieldQueryDlg;

public class AppHandlerImpl extends SimpleHandler {
	private static final Logger log = Logger.getLogger(AppHandlerImpl.class);

	MainPanel mainpanelbond = null;

	/**
	 * Every id that is not listed falls to default and is ignored, and the method returns true for
	 * every id, whether or not the handler succeeded; callers learn the outcome from the event's
	 * data or return data.
	 */
	public boolean processEvent(Event event) throws Exception {
		switch (event.getId()) {
		case EzTraderEID.EID_UI_DOCK_INIT:
			handleInitDock();
			break;

		case EzTraderEID.EID_UI_DOCK:
			handleShowDock(event);
			break;

		case EzTraderEID.EID_UI_UNDOCK:
			handleUndock(event);
			break;

		case EzTraderEID.EID_APP_EXIT:
			handleAppExit(event);
			break;

		case EzTraderEID.EID_DATABASE_ERR:
			handleFatalErr(event);
			break;

		case EzTraderEID.EID_APP_SHOW_ERROR_MESSAGE:
			handleErrorMessage(event);
			break;

		case EzTraderEID.EID_APP_LOGIN_SHOW:
			showLoginDlg();
			break;

		case EzTraderEID.EID_APP_LOGIN:
			handleLogin(event);
			break;

		case EzTraderEID.EID_DATABASE_DISCONNECT:
			disconnDB(event);
			break;

		case EzTraderEID.EID_APP_DATA_RESET:
			reset();
			break;

		case EzTraderEID.EID_APP_CHECK_DATE:
			handleCheckDate(event);
			break;

		case EzTraderEID.EID_APP_CLOSE_WINDOWNS:
			closePopWindows();
			break;

		case EzTraderEID.EID_APP_OUT:
			handlerAPPOut(event);
			break;

		case EzTraderEID.EID_RAM_OVERFLOW:
			handlerRamOverflow(event);
			break;
		case EzTraderEID.EID_MEMO_DLG:
			handleShowMemoCommonDlg(event);
			break;
		case EzTraderEID.EID_DATABASE_REQRESP_ADD:
			handleInsertReqResp(event);
			break;

		case EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM:
			handleGetReqNum(event);
			break;
		case EzTraderEID.EID_DATABASE_INSTRUMENT_QUERY:
			handleInstrumentQuery(event);
			break;

		case EzTraderEID.EID_DATABASE_INSTRUMENT_RATE_QUERY:
			handleInstrumentRateQuery(event);
			break;
		case EzTraderEID.EID_MENU_INSTRUMENT_QUERY:
			handleQueryInstrumentDlg(event);
			break;
		case EzTraderEID.EID_MENU_STDINTEREST_RATE_QUERY:
			handleQueryInstrumentRateDlg(event);
			break;
		case EzTraderEID.EID_MENU_YIELD_QUERY:
			handleQueryYieldDlg(event);
			break;
		case EzTraderEID.EID_START_TIMER:
			handleTimer();
			break;
		case EzTraderEID.EID_REQRESP:
			handlerLoadReqresp(event);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Formats the current clock as yyyyMMdd and compares it with the cached business date, storing
	 * a Boolean in the event data; a null cached date gives false, since equals(null) is false.
	 */
	private void handleCheckDate(Event event) {
		Date sysDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String sysDateStr = formatter.format(sysDate);
		if (!sysDateStr.equals(CacheZone.getBizDate())) {
			event.setData(false);
		} else {
			event.setData(true);
		}

	}

	/**
	 * If the criteria are null, or the query throws, the data is left holding the original
	 * Instrument rather than a List, so the caller has to check the type before using it.
	 */
	private void handleInstrumentQuery(Event event) {
		Instrument instrument = (Instrument) event.getData();
		if (instrument == null)
			return;
		try {
			List<Instrument> list = EzTraderJDBCDAOMgr.getInstrumentDAO()
					.query(instrument);
			event.setData(list);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Same contract as the instrument query: the InstrumentRate criteria are replaced by a result
	 * list only when the query succeeds.
	 */
	private void handleInstrumentRateQuery(Event event) {
		InstrumentRate rate = (InstrumentRate) event.getData();
		if (rate == null)
			return;
		try {
			List<InstrumentRate> list = EzTraderJDBCDAOMgr
					.getInstrumentRateDAO().query(rate);
			event.setData(list);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Calling getInstance on each daemon creates its singleton; the returned objects are not kept
	 * here.
	 */
	private void handleTimer() {
		ReqRespDataDaemon.getInstance();
		ExecReportDataDaemon.getInstance();
		PubDataDaemon.getInstance();
	}

	private void handleQueryInstrumentDlg(Event event) {
		InstrumentQueryDlg dlg = new InstrumentQueryDlg(UIManager.getInstance()
				.getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}

	private void handleQueryInstrumentRateDlg(Event event) {
		RateQueryDlg dlg = new RateQueryDlg(
				UIManager.getInstance().getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		// The query runs before setVisible, so the results are already loaded when the dialog
		// opens.
		dlg.btnQueryActionPerformed();
		dlg.setVisible(true);
	}

	private void handleQueryYieldDlg(Event event) {
		YieldQueryDlg dlg = new YieldQueryDlg(UIManager.getInstance()
				.getFrame(), true);
		dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
		dlg.setVisible(true);
	}

	private void handleErrorMessage(Event event) {
		JOptionPane.showMessageDialog(
				UIManager.getInstance().getFrame(),
				event.getTxt(),"Error",JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Reports the highest request number stored in the database and first catches the cache up to
	 * it. For example, if the cache holds 10 and the database holds 15, processReqRespData(10, 15,
	 * dao) runs, and the map then carries maxreqnum 15 with result true.
	 */
	private void handleGetReqNum(Event event) {
		ReqRespDAO reqRespDAO = null;
		try {
			reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// If the DAO cannot be obtained, the map has no "maxreqnum" key, only result false and a
		// fixed message.
		if (reqRespDAO == null) {
			map.put("result", false);
			map.put("message", "ReqRespDAO is null");
			event.setData(map);
			return;
		}

		try {
			long maxReqNum = reqRespDAO.getMaxReqNum();
			// When the values are equal, no processing is done and only the number is reported.
			if (CacheZone.getMaxReqNum() != maxReqNum) {
				ControllerFactory.getController().processReqRespData(
						CacheZone.getMaxReqNum(), maxReqNum, reqRespDAO);
			}
			map.put("maxreqnum", maxReqNum);
			map.put("result", true);
			map.put("message", "");
		} catch (Throwable e) {
			map.put("result", false);
			map.put("message", e.getMessage());
		}
		event.setData(map);
	}

	/**
	 * Stores one ReqResp taken from the event data and replaces the data with a result map.
	 */
	private void handleInsertReqResp(Event event) {
		ReqRespDAO reqRespDAO = null;
		try {
			reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		if (reqRespDAO == null) {
			map.put("result", false);
			map.put("message", "ReqRespDAO is null");
			event.setData(map);
			return;
		}

		ReqResp reqResp = (ReqResp) event.getData();
		try {
			reqRespDAO.insert(reqResp);
			// The record's id becomes the cached highest request number, which keeps
			// handleGetReqNum from reprocessing it, and the in-memory record count goes up by one.
			CacheZone.setMaxReqNum(reqResp.getId());
			CacheZone.setReqNumCount(CacheZone.getReqNumCount() + 1);

			// The check follows the insert, so the record that crosses the limit is already
			// stored. With a configured limit of 1000, the insert that brings the count to 1001
			// triggers it.
			if (CacheZone.getReqNumCount() > EzTraderConfig.getInstance()
					.getRecordNumber()){
				log.info("容量已超过配置上限:"+EzTraderConfig.getInstance().getRecordNumber());
				SimpleEvent event2 = new SimpleEvent(
						EzTraderEID.EID_RAM_OVERFLOW, null, null,
						EzTraderBizConstant.OVER_RECORD_CEILING_ERROR_MSG);
				// EID_RAM_OVERFLOW is handled by handlerRamOverflow in this class, which warns the
				// user and then fires EID_APP_OUT.
				ChainServiceImpl.getInstance().getChain().fireEvent(event2);
				map.put("result", false);
				map.put("message",  "容量已超过配置上限！");
			} else {
				map.put("result", true);
				map.put("message", "");
			}
		} catch (Throwable e) {
			map.put("result", false);
			map.put("message", e.getMessage());
		}
		event.setData(map);
	}

	/**
	 * app退出
	 * 
	 * @param event
	 */
	private void handleAppExit(Event event) {
		// A failed disconnect is only logged, so the exit sequence that fired EID_APP_EXIT still
		// goes on.
		try {
			EzTraderJDBCFactoryMgr.disconnect();
		} catch (Exception e) {
			log.info(e.getMessage());
		}
	}

	/**
	 * app正常结束
	 * 
	 * @param event
	 */
	private void handlerAPPOut(Event event) {
		RuntimeManager.getInstance().exitApplication(0);
	}

	/**
	 * 控制器连接并加载数据
	 * 
	 * @param event
	 */
	private void handleLogin(Event event) {
		// The steps run in order: connect the controller, fire EID_APP_DB_INIT, then load data.
		// The outcome goes into the return data rather than the data, as a map whose "result" is
		// false if loading fails or anything throws; only the exception path adds a "message".
		try {
			ControllerFactory.getController().connect();
			SimpleEvent event2 = new SimpleEvent(
					EzTraderEID.EID_APP_DB_INIT, null, null,
					null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event2);
			if (!ControllerFactory.getController().loadDataFromEzSTEP()) {
				Map<String, Object> returnData = new HashMap<String, Object>();
				returnData.put("result", false);
				event.setReturnData(returnData);
				return;
			}
			Map<String, Object> returnData = new HashMap<String, Object>();
			returnData.put("result", true);
			event.setReturnData(returnData);

		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			Map<String, Object> returnData = new HashMap<String, Object>();
			returnData.put("result", false);
			returnData.put("message", e.getMessage());
			event.setReturnData(returnData);
		}
	}

	/**
	 * 控制器数据库连接断开
	 * 
	 * @param event
	 */
	private void disconnDB(Event event) {
		ControllerFactory.getController().disconnect();
	}

	/**
	 * 控制器重置
	 */
	private void reset() {
		ControllerFactory.getController().reset();
	}

	/**
	 * app退出错误
	 */
	private void handleFatalErr(Event event) {
		// The modal message dialog blocks until it is dismissed; then the error is logged and the
		// application exits with status 1.
		JOptionPane.showMessageDialog(
				UIManager.getInstance().getFrame(),
				event.getTxt(),
				"Error", JOptionPane.ERROR_MESSAGE);
		log.error("exit due to " + event.getData());
		RuntimeManager.getInstance().exitApplication(1);
	}

	/**
	 * 登录窗口
	 */
	public void showLoginDlg() {
		// The same LoginDlg instance is reused on each call and centred on the main frame; any
		// exception is only printed.
		LoginDlg dlg = LoginDlg.getInstance();
		try {
			dlg.setLocationRelativeTo(UIManager.getInstance().getFrame());
			dlg.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取消停靠事件
	 * 
	 * @param event
	 */
	private void handleUndock(Event event) {
		// Disables the menus and hides the toolbar before the controller undocks; handleShowDock
		// below reverses all three steps.
		UIManager.getInstance().getFrame().getMenubar().setMenuEnable(false);
		UIManager.getInstance().getFrame().getToolbar().setVisible(false);
		ControllerFactory.getController().undock();
	}

	/**
	 * 停靠事件
	 * 
	 * @param event
	 */
	private void handleShowDock(Event event) {
		UIManager.getInstance().getFrame().getMenubar().setMenuEnable(true);
		UIManager.getInstance().getFrame().getToolbar().setVisible(true);
		ControllerFactory.getController().dock();
	}

	/**
	 * 关闭所有弹出窗口
	 */
	private void closePopWindows() {
		// Disposes every open Dialog and then closes all views through UIManager.
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog) {
				/* 保留登录对话框 */
				if (w.getClass() != LoginDlg.class) {
					w.dispose();
				}
			}
		}
		UIManager.getInstance().closeAllView();
	}

	/**
	 * 通用的message工具
	 * 
	 * @param event
	 */
	private void handleShowMemoCommonDlg(Event event) {
		// Requires non-null event data; its trimmed toString is the message shown in a dialog of
		// fixed size.
		String message = event.getData().toString().trim();
		MainFrame frame = UIManager.getInstance().getFrame();

		MemoCommonDlg dlg = new MemoCommonDlg(frame, true);

		dlg.setLocationRelativeTo(frame);
		dlg.setSize(430, 200);
		dlg.setMessage(message);
		dlg.setVisible(true);

	}

	/**
	 * 触发控制器初始化停靠
	 * 
	 */
	private void handleInitDock() {
		ControllerFactory.getController().initDock();
	}

	/**
	 * 根据委托的reff和pbu查询请求记录并交给对应的私有数据处理器
	 * 
	 * @param event
	 */
	private void handlerLoadReqresp(Event event) {
		// Requires non-null order data. An invalid reff or pbu is only warned about; the lookup
		// still runs with those values.
		AbstractOrder order = (AbstractOrder) event.getData();
		if (!ValidityUtil.isValid(order.getReff())
				|| !ValidityUtil.isValid(order.getPbu())) {
			log.warn("not Valid reff = " + order.getReff() + ",pbu = "
					+ order.getPbu());
		}
		ReqRespDAO reqRespDAO = null;
		try {
			reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (reqRespDAO == null)
			return;

		try {
			// Looks up the stored request by reff and pbu and hands it to the processor chosen by
			// its ReqID. A missing record or a missing processor ends the work quietly; the latter
			// is only logged.
			ReqResp rec = reqRespDAO.query(order.getReff(), order.getPbu());
			if (rec == null) {
				return;
			}
			PrivateDataProcessor ctrl = BizDataProcessorFactory
					.createPriDataProcessor(rec.getReqID());
			if (ctrl != null) {
				ctrl.processRequest(rec);
			} else {
				log.info("No PrivateDataProcessor for ReqID： " + rec.getReqID()
						+ " ,reqnum :" + rec.getId());
			}

		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			return;
		}

	}

	/**
	 * 记录数超过配置上限时提示并退出应用
	 * 
	 * @param event
	 */
	private void handlerRamOverflow(Event event) {
		// Shows the warning text modally, then fires EID_APP_OUT, which handlerAPPOut turns into
		// exitApplication(0).
		log.info("RecordOverflow:"+ event.getTxt());
		JOptionPane
				.showMessageDialog(UIManager.getInstance().getFrame(),
						event.getTxt(), "警告",
						JOptionPane.WARNING_MESSAGE);
		SimpleEvent event2 = new SimpleEvent(
				EzTraderEID.EID_APP_OUT, null, null, null);
		ChainServiceImpl.getInstance().getChain().fireEvent(event2);
	}

}
