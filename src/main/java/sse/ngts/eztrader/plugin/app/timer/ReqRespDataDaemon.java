/*
 * Runs two polling tasks on one timer over the request/response table. One task runs every second
 * and pulls new responses into memory; the other runs every thirty seconds and processes request
 * records. Each keeps its own high-water mark in CacheZone: the local response number and the
 * request number. Both do nothing until login succeeds and treat a cached mark above the
 * database's as corrupt data, showing a dialog and firing an app-exit event. The singleton's
 * constructor does the scheduling, so the first getInstance call starts both tasks.
 */
package sse.ngts.eztrader.plugin.app.timer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.timer.SimpleTimer;
import sse.ngts.common.core.timer.SimpleTimerTask;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.app.ctrl.ControllerFactory;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;

public class ReqRespDataDaemon {

	private static Logger log = Logger.getLogger(ReqRespDataDaemon.class);

	/**
	 * 扫描响应表间隔时间（1秒）
	 */
	public static final int INTERVAL = 1000;

	/**
	 * 扫描请求/响应表间隔（30秒）
	 */
	public static final int INTERVAL2 = 30000;	

	/**
	 * 单实例
	 */
	private static ReqRespDataDaemon instance = null;

	/**
	 * 定时器
	 */
	private SimpleTimer timer = null;

	public static ReqRespDataDaemon getInstance() {

		if (null == instance) {
			instance = new ReqRespDataDaemon();
		}
		return instance;
	}

	private ReqRespDataDaemon() {

		timer = new SimpleTimer("EzTimer-ReqRespDataDaemon");

		timer.schedule(new ProcessResponseTask(), 0, INTERVAL);
		timer.schedule(new ProcessReqRespTask(), 0, INTERVAL2);
	}

	/**
	 * 处理请求/响应表中的响应记录
	 * 
	 */
	private static class ProcessResponseTask extends SimpleTimerTask {

		@Override
		public void run() {

			if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
				return;
			}

			long maxLocalResqNum = CacheZone.getMaxLocalRespNum();

			ReqRespDAO reqRespDAO = null;

			try {
				reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			if (reqRespDAO == null) {
				return;
			}

			try {
				// 更新响应表内容至内存
				long currMaxRespNum = ControllerFactory.getController().processRespData(maxLocalResqNum, reqRespDAO);

				// Zero or a negative value is taken as no usable result, so both the update and
				// the consistency check are skipped.
				if (currMaxRespNum <= 0) {
					return;
				}

				// For example, with a cached 40, a return of 45 moves the mark to 45, a return of
				// 40 changes nothing, and a return of 35 ends the session.
				if (maxLocalResqNum < currMaxRespNum) {
					CacheZone.setMaxLocalRespNum(currMaxRespNum);
				} else if (maxLocalResqNum > currMaxRespNum) {
					log.info("数据库数据异常，系统退出，数据库请求响应表最大响应序号[" + currMaxRespNum + "]小于内存中最大响应序号[" + maxLocalResqNum + "]");
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "数据库数据异常，系统退出，请重新登录", "提示", JOptionPane.INFORMATION_MESSAGE);
					Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
					ChainServiceImpl.getInstance().getChain().fireEvent(eve);
				}
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 处理请求/响应表中的请求记录
	 * 
	 */
	private static class ProcessReqRespTask extends SimpleTimerTask {

		@Override
		public void run() {

			if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
				return;
			}

			ReqRespDAO reqRespDAO = null;

			try {
				reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			if (reqRespDAO == null) {
				return;
			}

			try {
				// 处理内存中最大请求序号之后至数据库最大请求序号之间的记录
				long maxReqNum = reqRespDAO.getMaxReqNum();

				// Unlike the batched daemons, the whole gap from the cached request number up to
				// the table's maximum is handed over in one call, with the type argument "R".
				if (CacheZone.getMaxReqNum() < maxReqNum) {
					ControllerFactory.getController().processReqRespData(CacheZone.getMaxReqNum(), maxReqNum, reqRespDAO,
							"R");
					// The mark is set to the table maximum read above, not to a value returned by
					// the controller. It is set only after the call returns without throwing; an
					// exception leaves it unchanged, so the next run covers the same gap.
					CacheZone.setMaxReqNum(maxReqNum);
				} else if (CacheZone.getMaxReqNum() > maxReqNum) {
					log.info("数据库数据异常，系统退出，数据库请求响应表最大记录序号[" + maxReqNum + "]小于内存中最大记录序号[" + CacheZone.getMaxReqNum() + "]");
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "数据库数据异常，系统退出，请重新登录", "提示", JOptionPane.INFORMATION_MESSAGE);
					Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
					ChainServiceImpl.getInstance().getChain().fireEvent(eve);
				}
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
