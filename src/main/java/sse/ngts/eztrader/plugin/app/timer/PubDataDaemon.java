/*
 * Polls the publication-data table on a timer and passes unprocessed records to the controller in
 * batches, recording progress as a cached maximum publication number in CacheZone. Constructing
 * the singleton schedules the task, so the first getInstance call starts polling. Each tick reads
 * the table's maximum sequence number and compares it with the cached number. The result decides
 * whether to stop, process one batch, or end the session.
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
import sse.ngts.eztrader.plugin.database.jdbc.dao.PubDataDAO;

public class PubDataDaemon {
	private static Logger log = Logger.getLogger(PubDataDaemon.class);

	/**
	 * 扫描间隔时间
	 */
	public static final int INTERVAL = 2000;
	
	/**
	 * 单实例
	 */
	private static PubDataDaemon instance = null;

	/**
	 * 定时器
	 */
	private SimpleTimer timer = null;

	public static PubDataDaemon getInstance() {

		if (null == instance) {
			instance = new PubDataDaemon();
		}
		return instance;
	}

	private PubDataDaemon() {

		timer = new SimpleTimer("EzTimer-PubDataDaemon");

		timer.schedule(new ProcessPubDataTask(), 0, INTERVAL);
	}

	/**
	 * 处理数据库中尚未处理的发布数据
	 * 
	 */
	private static class ProcessPubDataTask extends SimpleTimerTask {

		@Override
		public void run() {

			// The tick is skipped unless the user context reports a completed login.
			if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
				return;
			}

			long maxPubNum = CacheZone.getMaxPubNum();

			PubDataDAO dao = null;
			try {
				// If the lookup throws, the error is logged and dao stays null, so the tick ends
				// without touching the database.
				dao = EzTraderJDBCDAOMgr.getPubDataDAO();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			if (dao == null) {
				return;
			}
			
			try {
				long newestMaxPubNum = 0;

				// 检测数据库记录是否正确
				long dbMaxReq = dao.getMaxReqNum();
				// A table maximum below the cached number means records already applied in memory
				// are gone from the database. The user is told, and an EID_APP_OUT event is fired
				// on the chain to leave the application.
				if (dbMaxReq < maxPubNum) {
					log.info("数据库数据异常，系统退出，数据库执行报告表最大记录=[" + dbMaxReq + "],内存中最大记录=[" + maxPubNum + "]");
					JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "数据库数据异常，系统退出，请重新登录", "提示", JOptionPane.INFORMATION_MESSAGE);
					Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
					ChainServiceImpl.getInstance().getChain().fireEvent(eve);
					return;
				} else if (dbMaxReq == maxPubNum) {
					return;
				} else {
					// For example, cached number 200, batch size 100 and table maximum 260 give
					// the range 200 to 300.
					newestMaxPubNum = ControllerFactory.getController().processPubData(maxPubNum,
							maxPubNum + EzTraderConfig.getInstance().getBatchSize(), dao);
				}

				// The cached number only moves forward on a positive result; zero keeps it, so the
				// range is retried next tick.
				if (newestMaxPubNum > 0) {
					CacheZone.setMaxPubNum(newestMaxPubNum);
				}
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
