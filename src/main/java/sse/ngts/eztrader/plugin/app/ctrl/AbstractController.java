/*
 * Base controller that bulk-loads stored request/response, execution-report and public-data
 * records in id batches, and hands each record to a processor chosen by its request id or
 * broadcast type. Each load method first caches the table's maximum number in CacheZone. It then
 * walks fixed-size ranges from 0 up to that maximum, calling the matching process method for each
 * range. Per-kind counters in CacheZone cap how many records are dispatched. Crossing the
 * configured record number fires a RAM-overflow event and sets isRecordCeiling, which stops every
 * later batch and load in this instance.
 */
package sse.ngts.eztrader.plugin.app.ctrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCDAOMgr;
import sse.ngts.eztrader.plugin.database.jdbc.EzTraderJDBCFactoryMgr;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ExecReportDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PubDataDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.UserDAO;

public abstract class AbstractController implements Controller {
	private static final Logger log = Logger.getLogger(AbstractController.class);
	/**
	 * Stop flag shared by all three load paths: once any process method crosses the record ceiling
	 * it is set, and each batch loop checks it before fetching the next range. Nothing in this
	 * class clears it.
	 */
	protected boolean isRecordCeiling = false;
	
	/**
	 * 加载preRef值
	 * @throws Throwable
	 */
	public void loadPreReff() throws Throwable {
		// Reads the stored preff value for the current user name and caches it on the UserContext
		// singleton.
		UserDAO userDAO = EzTraderJDBCDAOMgr.getUserDAO();
		String preff = userDAO.queryPreff(UserContext.getInstance().getUserName());
		UserContext.getInstance().setPreReff("" + preff);
		log.info(UserContext.getInstance().getUserName() + ",preff is :" + preff);
	}
	
	/**
	 * 加载ReqRespData
	 * @throws Throwable
	 */
	public void loadReqRespData() throws Throwable {
		ReqRespDAO reqRespDAO = null;
		// A failure to get the DAO is only logged here; the null check below turns it into an
		// exception, so loading does not go on without a DAO.
		try {
			reqRespDAO = EzTraderJDBCDAOMgr.getResRespDAO();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
			
		if (reqRespDAO == null)
			throw new Exception("ReqRespDAO is null");
		
		//查询最大订单编号
		long maxReqNum = reqRespDAO.getMaxReqNum();
		// The maximum is cached even when it is 0, so an empty table still records 0 in CacheZone
		// before the early return.
		CacheZone.setMaxReqNum(maxReqNum);
		//查询最大返回编号
		if (maxReqNum == 0)
			return;
		// Passes maxReqNum to the DAO to get the highest local response number, which is only
		// queried when requests exist.
		CacheZone.setMaxLocalRespNum(reqRespDAO.getMaxLocalRespNum(maxReqNum));
		
		long from = 0;
		long to = 0;		
		// With a batch size of 1000 and maxReqNum 2500, the calls get (0,1000), (1000,2000) and
		// (2000,3000), and the loop ends once from reaches 3000.
		do {
			to = from + EzTraderConfig.getInstance().getBatchSize();
			// Checked before each fetch, so a ceiling hit in the previous batch, or in an earlier
			// load, skips the remaining ranges.
			if (isRecordCeiling) break;
			processReqRespData(from, to, reqRespDAO);
			from = to;
		} while (from < maxReqNum);
		
		log.info("Load ReqResp Data,MaxReqNum=" + maxReqNum + ",MaxLocalRespNum=" + CacheZone.getMaxLocalRespNum());
	}

	/**
	 * 处理请求响应数据(涉及两张表的数据)
	 * @param beginReqNum
	 * @param endResNum
	 * @param dao
	 * @throws Throwable
	 */
	public long processReqRespData(long beginReqNum, long endResNum, ReqRespDAO dao) throws Throwable {
		return processReqRespData(beginReqNum, endResNum, dao, null);
	}
	
	/**
	 * Fetches one range and dispatches each row to its processor's processRequest. It returns the
	 * last row's id as the batch maximum, which relies on the DAO returning rows in ascending id
	 * order, and returns 0 for an empty range. A non-blank status limits dispatch to rows whose
	 * order status matches it, ignoring case.
	 */
	public long processReqRespData(long beginReqNum, long endResNum, ReqRespDAO dao, String status) throws Throwable {
		List<ReqResp> reqRespList = new ArrayList<ReqResp>();
		try {
			reqRespList = dao.query(beginReqNum, endResNum);
		} catch (Throwable e) {
			throw e;
		}
			
		if (reqRespList.isEmpty())
			return 0;
			
		//保存最大订单编号
		long maxReqNum = reqRespList.get(reqRespList.size() - 1).getId();
		for (ReqResp rec : reqRespList) {
				
			//找到对应的业务处理器，如果没有找到该处理器，说明该功能不在本地处理
			PrivateDataProcessor ctrl = BizDataProcessorFactory.createPriDataProcessor(rec.getReqID());
			// Rows whose request id has no configured processor are skipped without counting
			// toward the ceiling.
			if (ctrl == null) 	continue;
				
			//增强同步功能，只同步某一类订单
			if (ValidityUtil.isValid(status)) {
				if (!rec.getOrdStatus().equalsIgnoreCase(status)) {
					log.debug("Ignore reqnum =" + rec.getId());
					continue;
				}
			}
				
			log.debug("process " + rec.fullText());
				
			//判断是否超上限
			CacheZone.setReqNumCount(CacheZone.getReqNumCount() + 1);
			if (CacheZone.getReqNumCount() > EzTraderConfig.getInstance().getRecordNumber()) {
				log.info("订单纪录：" + CacheZone.getMaxReqNum());
				SimpleEvent event = new SimpleEvent(
						EzTraderEID.EID_RAM_OVERFLOW, null, null,
						EzTraderBizConstant.OVER_RECORD_CEILING_ERROR_MSG);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				isRecordCeiling = true;
			}
			// Also breaks when an earlier call already set the flag; the batch maximum is still
			// returned.
			if (isRecordCeiling) break;
				
			//处理业务数据
			ctrl.processRequest(rec);
		}
		return maxReqNum;
	}
	
	/**
	 * 增量同步时，不增加 CacheZone.isMaxReqNumOverCeiling的值
	 * @param localRespNum
	 * @param dao
	 * @return 当次加载的最大本地响应编号
	 * @throws Throwable
	 */
	public long processRespData(long localRespNum, ReqRespDAO dao)
			throws Throwable {
		// Response pass keyed by local response number: calls processResponse for each row that
		// has a processor and returns the last row's local response number, or 0 if there are
		// none. Unlike the request path, it neither bumps the counter nor checks the ceiling.
		List<ReqResp> reqRespList = new ArrayList<ReqResp>();
		try {
			reqRespList = dao.query(localRespNum);
		} catch (Throwable e) {
			throw e;
		}
		if (reqRespList.isEmpty())
			return 0;
		long maxLocalRespNum = reqRespList.get(reqRespList.size() - 1)
				.getLocalRespNum();
		for (ReqResp rec : reqRespList) {
			PrivateDataProcessor ctrl = BizDataProcessorFactory
					.createPriDataProcessor(rec.getReqID());
			if (ctrl == null) {
				log.info("invalid biz Req： " + rec.getReqID() + " ,reqnum :"+rec.getId());
				continue;
			}

			log.debug("process Response " + rec.fullText());
			ctrl.processResponse(rec);
		}
		return maxLocalRespNum;
	}
	
	/**
	 * 批量加载执行报告数据
	 * @throws Throwable
	 */
	public void loadExecReportData() throws Throwable {
		ExecReportDAO execReportDAO = null;		
		// Any exception from getting the DAO is discarded; the null check below reports it as a
		// missing DAO.
		try {
			execReportDAO = EzTraderJDBCDAOMgr.getExecReportDAO();
		} catch (Exception e) { }
			
		if (execReportDAO == null)
			throw new Exception("ExecReportDAO is null");
		
		// Here getMaxReqNum gives the highest execution-report number, which is batched in the
		// same range loop as the request data.
		long maxExecNum = execReportDAO.getMaxReqNum();
		CacheZone.setMaxExecNum(maxExecNum);
		if (maxExecNum == 0)
			return;
		
		long from = 0;
		long to = 0;
		do {
			to = from + EzTraderConfig.getInstance().getBatchSize();
			if (isRecordCeiling) break;
			processExecReportData(from, to, execReportDAO);
			from = to;
		} while (from < maxExecNum);
		
		log.info("Load ExecReport Data,MaxExecNum=" + maxExecNum);
	}
	
	/**
	 * 处理执行报告数据
	 * @param from
	 * @param to
	 * @param dao
	 * @throws Throwable
	 */
	public long processExecReportData(long from, long to, ExecReportDAO dao) throws Throwable {
		// Same batch rules as processReqRespData: the processor is chosen by the report's trimmed
		// broadcast type, and the execution counter is checked against the same configured record
		// number.
		List<ExecReport> list = new ArrayList<ExecReport>();
		try {
			list = dao.query(from, to);
		} catch (Throwable e) {
			throw e;
		}
			
		if (list.isEmpty())
			return 0;
			
		//保存当次加载的最大Exec编号
		long maxExecNum = list.get(list.size() - 1).getId();
		for (ExecReport report : list) {
				
			//找到对应的业务处理器，如果没有找到该处理器，说明该功能不在本地处理
			PrivateDataProcessor ctrl = BizDataProcessorFactory.createPriDataProcessor(report.getBcastType().trim());
			if (ctrl == null)
				continue;
			
			//判断是否超载
			CacheZone.setExecNumCount(CacheZone.getExecNumCount() + 1);
			if (CacheZone.getExecNumCount() > EzTraderConfig.getInstance().getRecordNumber()) {
				log.info("执行报告表记录：" + CacheZone.getMaxExecNum());
				SimpleEvent event = new SimpleEvent(
						EzTraderEID.EID_RAM_OVERFLOW, null, null,
						EzTraderBizConstant.OVER_RECORD_CEILING_ERROR_MSG);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				isRecordCeiling = true;
			}			
			if (isRecordCeiling) break;
				
			//处理执行报告数据
			log.debug("process ExecReport" + report.toString());
			ctrl.processExecReport(report);
		}
		return maxExecNum;
	}
	
	/**
	 *批量加载公共数据
	 * @throws Throwable
	 */
	public void loadPubData() throws Throwable {
			PubDataDAO pubdataDao = null;
			try {
				pubdataDao = EzTraderJDBCDAOMgr.getPubDataDAO();
			} catch (Exception e) {
			}
			
			if (pubdataDao == null)
				throw new Exception("PubDataDAO is null");

			long maxPubNum = pubdataDao.getMaxReqNum();
			CacheZone.setMaxPubNum(maxPubNum);
			if (maxPubNum == 0)
				return ;
			long from  = 0;
			long to = 0;
			do {
				to = from + EzTraderConfig.getInstance().getBatchSize();
				// Because the stop flag is shared, a ceiling hit while loading requests or reports
				// prevents any public data from loading.
				if (isRecordCeiling) break;
				this.processPubData(from, to, pubdataDao);
				from = to ;
			} while(from < maxPubNum);
			log.info("Load Pubdata,MaxPubNum=" + maxPubNum);
	}
	
	/**
	 * 处理公共数据
	 * @param from
	 * @param to
	 * @param dao
	 * @throws Throwable
	 */
	public long processPubData(long from, long to, PubDataDAO dao) throws Throwable {
		List<PubData> list = new ArrayList<PubData>();
			try {
				list = dao.query(from, to);
			} catch (Throwable e) {
				throw e;
			}
			
			if (list.isEmpty())
				return 0;
			
			//保存当次加载公共数据的最大编号
			long maxPubNum = list.get(list.size() - 1).getId();
			for (PubData pubdata : list) {
						// Rows without a broadcast type cannot be routed, so they are logged and
						// skipped before counting.
						String bsType = pubdata.getBcastType() == null? null: pubdata.getBcastType().trim();
						if (bsType == null) {
							log.error("BcastType is null.");
							continue;
						}
						PubDataProcessor processor = BizDataProcessorFactory.createPubDataProcessor(pubdata.getBcastType().trim());
						if (processor == null)
								continue;	
						
						//判断是否超载
						CacheZone.setPubNumCount(CacheZone.getPubNumCount() + 1);
						if (CacheZone.getPubNumCount() > EzTraderConfig.getInstance().getRecordNumber()) {
							log.info("公共数据纪录：" + CacheZone.getMaxPubNum());
							SimpleEvent event = new SimpleEvent(
									EzTraderEID.EID_RAM_OVERFLOW, null, null,
									EzTraderBizConstant.OVER_RECORD_CEILING_ERROR_MSG);
							ChainServiceImpl.getInstance().getChain().fireEvent(event);
							isRecordCeiling = true;
						}
						if (isRecordCeiling) break;
						processor.processPubData(pubdata);
			}
			return maxPubNum;
	}
	
	/**
	 * 连接第三方数据
	 * @throws Exception
	 */
	public void connect() throws Exception {
		EzTraderJDBCFactoryMgr.connect();
	}
	
	/**
	 * Unlike connect, which lets failures propagate, disconnect logs any exception at info level
	 * and returns normally.
	 */
	public void disconnect() {
		try {
			EzTraderJDBCFactoryMgr.disconnect();
		}catch(Exception e) {
			log.info(e.getMessage(),e);
		}
	}
}
