package sse.ngts.eztrader.plugin.app.ctrl;

import sse.ngts.eztrader.plugin.database.jdbc.dao.ExecReportDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.PubDataDAO;
import sse.ngts.eztrader.plugin.database.jdbc.dao.ReqRespDAO;

/**
 * Contract for a platform-specific controller. The process* methods take a half-open id window
 * [from, to) as the DAO interprets it. Each returns the highest id fetched, or 0 when nothing was
 * fetched, and callers can use that to continue incremental sync.
 */
public interface Controller {
	
	void dock() ;
	void initDock();
	
	void undock() ;
			
	public boolean loadDataFromEzSTEP() throws Throwable;
	
	public void connect() throws Exception;
	
	public void disconnect() ;
	
	void reset() ;

	/**
	 * 处理执行报告数据
	 * @param from
	 * @param to
	 * @param dao
	 * @throws Throwable
	 */
	public long processExecReportData(long from, long to, ExecReportDAO dao)
			throws Throwable;
	
	/**
	 * 处理公共数据
	 * @param from
	 * @param to
	 * @param dao
	 * @throws Throwable
	 */
	public long processPubData(long from, long to, PubDataDAO dao)
			throws Throwable;
	
	/**
	 * Incremental response sync starting after a known local response number. It does not count
	 * toward the record ceiling.
	 */
	public long processRespData(long localRespNum, ReqRespDAO dao)
			throws Throwable;

	/**
	 * 处理请求响应数据
	 * 
	 * @param beginReqNum
	 * @param endResNum
	 * @param dao
	 * @throws Throwable
	 */
	public long processReqRespData(long beginReqNum, long endResNum,
			ReqRespDAO dao) throws Throwable;
	
	public long processReqRespData(long beginReqNum, long endResNum,
			ReqRespDAO dao, String status) throws Throwable;
	
	/**
	 *加载preff
	 */
	public void loadPreReff() throws Throwable;
	/*
	 * 批量加载请求响应数据
	 */
	public void loadReqRespData() throws Throwable;
	
	/**
	 * 批量加载执行报告数据	
	 */	
	public void loadExecReportData() throws Throwable;
	
	/**
	 * 加载公共数据
	 * @throws Throwable
	 */
	public void loadPubData() throws Throwable;

	
}
