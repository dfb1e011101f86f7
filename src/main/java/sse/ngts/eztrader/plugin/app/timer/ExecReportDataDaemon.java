/*
 * Polls the execution-report table on a timer and passes records not yet processed to the
 * controller in batches, tracking progress as a high-water mark held in CacheZone. The singleton's
 * constructor creates the timer and schedules the task, so the first getInstance call is what
 * starts polling. Each tick compares the table's maximum sequence number with the cached mark.
 * Equal means nothing is new, and greater means the next batch is processed. Smaller means memory
 * is ahead of the database, which ends the session.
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
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ExecReportDAO;

public class ExecReportDataDaemon {

	private static Logger log = Logger.getLogger(ExecReportDataDaemon.class);

	/**
	 * 扫描间隔时间
	 */
	public static final int INTERVAL = 2000;
	
	/**
	 * 单实例
	 */
	private static ExecReportDataDaemon instance = null;

	/**
	 * 定时器
	 */
	private SimpleTimer timer = null;

	public static ExecReportDataDaemon getInstance() {

		if (null == instance) {
			instance = new ExecReportDataDaemon();
		}
		return instance;
	}

	private ExecReportDataDaemon() {

		timer = new SimpleTimer("EzTimer-ExecReportDataDaemon");

		timer.schedule(new ProcessExecReportTask(), 0, INTERVAL);
	}

	/**
	 * 处理数据库中尚未处理的执行报告
	 * 
	 */
	private static class ProcessExecReportTask extends SimpleTimerTask {

		@Override
		public void run() {

			// Ticks before a successful login do nothing, so the mark only moves while a user is
			// logged in.
			if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
				return;
			}

			long maxExecNum = CacheZone.getMaxExecNum();

			ExecReportDAO dao = null;
			try {
				dao = EzTraderJDBCDAOMgr.getExecReportDAO();
			} catch (Exception e) {
				// A failed DAO lookup is logged and leaves dao null, so the check below ends this
				// tick.
				log.error(e.getMessage(), e);
			}

			if (dao == null) {
				return;
			}

			try {
				long newMaxExecNum = 0;

				// 检测数据库记录是否正确
				long dbMaxReq = dao.getMaxReqNum();
				if (dbMaxReq < maxExecNum) {
					log.info("数据库数据异常，系统退出，数据库执行报告表最大记录序号[" + dbMaxReq + "]小于内存中最大记录[" + maxExecNum + "]");
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "数据库数据异常，系统退出，请重新登录", "提示", JOptionPane.INFORMATION_MESSAGE);
					Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
					ChainServiceImpl.getInstance().getChain().fireEvent(eve);
					return;
				} else if (dbMaxReq == maxExecNum) {
					return;
				} else {
					// The batch runs from the cached mark to the mark plus the configured batch
					// size. For example, mark 100, batch 50 and table maximum 180 give 100 to 150,
					// and the remaining records wait for later ticks.
					newMaxExecNum = ControllerFactory.getController().processExecReportData(maxExecNum,
							maxExecNum + EzTraderConfig.getInstance().getBatchSize(), dao);
				}

				// A result of zero or less leaves the mark unchanged, so the same range is
				// requested again on the next tick.
				if (newMaxExecNum > 0) {
					CacheZone.setMaxExecNum(newMaxExecNum);
				}			
			} catch (Throwable e) {
				// Any Throwable is caught and logged here, including one from the controller call;
				// the mark is then not updated.
				log.error(e.getMessage(), e);
			}
		}
	}
}
