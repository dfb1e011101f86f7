/*
 * Sends position queries and pairs them with asynchronous replies. processOrder builds a request,
 * gets a request number and stores the request through chain events, registers a pair object in
 * reqMap under PBU plus reff, then waits on the pair's request object. processResponse finds the
 * pair by the same key, removes it, stores the parsed report and remark, and calls notifyAll on
 * that request object. Results arrive in fragments, so processOrder repeats the cycle with a
 * rising RptSeq until the last fragment arrives.
 */
package sse.ngts.eztrader.plugin.position.ctrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.field.group.NoPartyIDsGroup;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.STEPParser;
import sse.ngts.common.plugin.step.business.PartyDetailsListReport;
import sse.ngts.common.plugin.step.business.PartyDetailsListRequest;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.NoPartySubIDs;
import sse.ngts.common.plugin.step.field.PartyDetailsListRequestID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.PartySubID;
import sse.ngts.common.plugin.step.field.PartySubIDType;
import sse.ngts.common.plugin.step.field.RptSeq;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.step.field.TradeDate;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.position.entity.PositionRecord;
import sse.ngts.eztrader.plugin.position.entity.PositionRequest;
import sse.ngts.eztrader.plugin.position.entity.ReqRspPairMsg;

public class PositionDataProcessor implements PrivateDataProcessor {

	/** Log4j日志 */
	private static final Logger log = Logger
			.getLogger(PositionDataProcessor.class);

	/**
	 * Static and concurrent because the sending and replying threads share it. An entry lives from
	 * a successful database add until its reply arrives, a timeout removes it, or clearReqMap
	 * runs.
	 */
	private static Map<String, ReqRspPairMsg> reqMap = new ConcurrentHashMap<String, ReqRspPairMsg>();


	@Override
	public void processRequest(ReqResp rec) throws Throwable {
	}

	@Override
	public void processResponse(ReqResp rec) throws Throwable {

		try {
			PartyDetailsListReport resp = null;
			String remark = rec.getRemark().trim();
			String respText = rec.getRespText();
			// Must match the key processOrder puts, order.getPbu() + order.getReff(). The parts
			// are joined with no separator, so PBU "A1" and reff "23" give "A123".
			String reqMapID = rec.getPbu() + rec.getReff();// 由业务单元和申请编号共同构成

			// 报文有值时解析成对应实体，否则为null
			if (!respText.isEmpty()) {
				resp = (PartyDetailsListReport) STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_POSITION).parseMessage(respText);
			}
			ReqRspPairMsg pairMsg = null;
			// 判断是否存在于reqMap
			pairMsg = reqMap.get(reqMapID);
			// A reply with no pending entry, such as one arriving after a timeout removed its key,
			// is logged and dropped.
			if (null == pairMsg) {
				log.warn("编号为" + rec.getReff() + "的查询请求不在请求列表中");
				return;

			} else {
				// Removing the entry means a second reply with the same key finds nothing. The
				// null check below covers an entry removed between get and remove, for example by
				// a timeout.
				pairMsg = reqMap.remove(reqMapID);
			}

			if (pairMsg == null) {
				log.warn("编号为" + rec.getReff() + "的查询请求不在请求列表中");
				return;
			}
			pairMsg.setResponse(resp);
			pairMsg.setRemark(remark);

			// 唤醒
			synchronized (pairMsg.getRequest()) {
				pairMsg.getRequest().notifyAll();
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void processExecReport(ExecReport report) throws Throwable {

	}

	/**
	 * Returns the records from all fragments, or null after showing an error dialog on any
	 * failure. It blocks the calling thread for up to QUERY_TIMEOUT per fragment.
	 */
	public List<PositionRecord> processOrder(PositionRequest order) {

		List<PositionRecord> positionList = new ArrayList<PositionRecord>();
		boolean isLastSeg = false;
		// RptSeq numbers the fragments from 0: the first request carries 0, the next 1, and so on.
		AtomicLong sequenceNo = new AtomicLong(0L);
		PartyDetailsListRequest request = null;

		
		//根据输入信息生成请求实体		
		try {
			request = toPartyDetailsListRequestMsg(order);
		} catch (Exception e) {
			String error;
			if (e.getMessage() == null) {
				error = "数据异常,有空指针数据";
			} else {
				error = e.getMessage();
			}
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
					error, "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// 校验转换成的请求实体是否有值
		if (null == request) {
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
					"Invalid Order Type", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		do {
			String errorMsg = "";
			boolean isError = true;
			int count = 0;

			// The reply must echo this sequence number, or the check below rejects it.
			request.set(new RptSeq((int) sequenceNo.getAndIncrement()));
			ReqRspPairMsg msgRcvd = new ReqRspPairMsg(request);
			// Retries getting a reff and storing the request, up to the configured database try
			// count. Only a failed add causes a retry.
			do {
				errorMsg = "";
				// 获取申请编号
				SimpleEvent event = new SimpleEvent(
						EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null,
						null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
				Map data = (Map) event.getData();
				Boolean result = (Boolean) data.get("result");

				// 失败时提示错误
				if (!result) {
					errorMsg = (String) data.get("message");

					JOptionPane.showMessageDialog(
							UIManager.getInstance().getFrame(), errorMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					// Leaves the loop with isError still true, so the check after the loop also
					// reports a database error and returns null.
					break;
				}

				// 获取申请编号成功时，设置order中的reff和时间戳
				long id = (Long) data.get("maxreqnum") + 1L;
				String reff = Utils.generateReff(id);// 按规则生成编号
				request.set(new PartyDetailsListRequestID(reff));
				order.setReff(reff);
				order.setTimeStamp(new Date());

				// 转变成step格式
				String stepValue = "";
				try {
					stepValue = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_POSITION)
							.toRawStr(request);
				} catch (Exception ex) {
					log.error(ex.getMessage(), ex);
					errorMsg = "STEP数据有误：" + ex.getMessage();
				}

				// 失败时提示错误
				if (!errorMsg.isEmpty()) {
					JOptionPane.showMessageDialog(
							UIManager.getInstance().getFrame(), errorMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					return null;
				}

				// 构造订单入库、发送
				ReqResp reqResp = new ReqResp();

				reqResp.setId(id);
				reqResp.setReff(order.getReff());
				reqResp.setReqID(PluginConstant.BIZ_TYPE_FQR);
				reqResp.setSecurityID("000000");
				reqResp.setPbu(order.getPbu());
				reqResp.setReqText(stepValue);
				reqResp.setOrdStatus("R");
				reqResp.setTimeStamp(order.getTimeStamp());
				
			
				// 入库、发送
				event = new SimpleEvent(
						EzTraderEID.EID_DATABASE_REQRESP_ADD,
						reqResp, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);

				data = (Map) event.getData();
				result = (Boolean) data.get("result");

				if (result == true) {
					isError = false;
					//查询结果map赋值
					reqMap.put(order.getPbu() + order.getReff(), msgRcvd);
				} else {
					isError = true;
					errorMsg = (String) data.get("message");
				}

				count++;

			} while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());

			// 重试达到一定次数后提示错误
			if (isError) {
				errorMsg = "数据库操作异常，请重尝试：" + errorMsg;
				JOptionPane.showMessageDialog(
						UIManager.getInstance().getFrame(), errorMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// 等待查询结果返回
			long startTime = System.currentTimeMillis();
			// Waits in 500 ms slices, so a missed notify delays the loop by at most one slice.
			// With the 5000 ms limit, that is about ten waits before giving up.
			while (!msgRcvd.isRespReceived()) {

				if (timeout(startTime,
						PluginConstant.QUERY_TIMEOUT)) {
				
					// Removing the key makes processResponse drop a late reply instead of matching
					// it.
					reqMap.remove(order.getPbu() + order.getReff());

					// 超时：提示错误
					errorMsg = "查询超时，请重新尝试：" + errorMsg;
					JOptionPane.showMessageDialog(
							UIManager.getInstance().getFrame(), errorMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					return null;
				} else {
					// 等待唤醒或下次超时检查
					try {
						synchronized (msgRcvd.getRequest()) {
							msgRcvd.getRequest().wait(PluginConstant.CHK_TIMEOUT_INTERVAL);
						}
					} catch (InterruptedException ie) {
						log.error(ie.getMessage(), ie);
						errorMsg = "线程异常：" + ie.getMessage();
						JOptionPane.showMessageDialog(
								UIManager.getInstance().getFrame(), errorMsg,
								"Error", JOptionPane.ERROR_MESSAGE);
						return null;
					}
				}
			}

			// 查询结果已返回则解码
			PartyDetailsListReport report = msgRcvd.getResponse();

			try {
				if (null == report) {
					errorMsg = "返回错误：" + msgRcvd.getRemark();
					JOptionPane.showMessageDialog(
							UIManager.getInstance().getFrame(), errorMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					return null;
				}

				// A reply is accepted only if it echoes this fragment's request ID and RptSeq and
				// has a blank CxlRejReason. Otherwise the reason text is shown.
				if (!report.getPartyDetailsListRequestID().getValue()
						.equals(request.getPartyDetailsListRequestID()
								.getValue())
						|| report.getRptSeq().getValue() != request.getRptSeq()
								.getValue()
						|| !report.getCxlRejReason().getValue().trim()
								.isEmpty()) {
					errorMsg = "返回错误："
							+ report.getCxlRejReason().getValue().trim();
					JOptionPane.showMessageDialog(
							UIManager.getInstance().getFrame(), errorMsg,
							"Error", JOptionPane.ERROR_MESSAGE);
					return null;
				}

				// 获取消息中的分组信息
				List<Group> riskLimitGroup = report
						.getGroups(453).get(0)
						.getGroups(1529);
				// 持仓信息表
				for (Group item : riskLimitGroup) {
					// Rows whose 1538 string is blank are skipped. The others become a record of
					// that string and the long value in 1531.
					if (item.getString(1538).trim()
							.isEmpty()) {
						continue;
					}

					PositionRecord record = new PositionRecord(
							item.getString(1538),
							item.getLong(1531));
					positionList.add(record);
				}
				// 是否最后片段
				isLastSeg = report.getLastFragment().getValue() == 'Y';
			} catch (FieldNotFound e) {
				log.error(e.getMessage(), e);
				errorMsg = "STEP数据有误：" + e.getMessage();
				JOptionPane.showMessageDialog(
						UIManager.getInstance().getFrame(), errorMsg,
						"Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		} while (!isLastSeg); // 不是最后片段时重复

		return positionList;
	}

	/**
	 * 封装成报文实体对象
	 * 
	 * @param order
	 * @return
	 */
	private PartyDetailsListRequest toPartyDetailsListRequestMsg(
			PositionRequest order) {

		// Uses the field layout the dictionary gives for type U014. It adds one party entry (ID
		// from the order, role 5) holding one sub-party entry (sub ID from the order, type 10),
		// and the counts of 1 match those single-entry lists.
		STEPParser parser = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_POSITION);
		int[] orderField = parser.getDataDictionary().getMessageFieldsByType(
				"U014");

		PartyDetailsListRequest quote = new PartyDetailsListRequest(orderField);
		quote.set(new TradeDate(order.getTradeDate()));
		quote.set(new NoPartyIDs(1));

		List<Group> noPartyIDList = new ArrayList<Group>();

		NoPartyIDsGroup noPartyIDGroup = new NoPartyIDsGroup();
		noPartyIDGroup.set(new PartyID(order.getPartyID()));
		noPartyIDGroup.set(new PartyRole(5));

		noPartyIDList.add(noPartyIDGroup);

		noPartyIDGroup.set(new NoPartySubIDs(1)); // NoPartySubID
		List<Group> noPartySubIDList = new ArrayList<Group>();

		NoPartyIDsGroup.NoPartySubIDsGroup noPartySubIDGroup = new NoPartyIDsGroup.NoPartySubIDsGroup();
		
		noPartySubIDGroup
				.set(new PartySubID(order.getPartySubID()));
		noPartySubIDGroup.set(new PartySubIDType(10));

		noPartySubIDList.add(noPartySubIDGroup);

		noPartyIDGroup.setGroups(802, noPartySubIDList);

		quote.setGroups(453, noPartyIDList);
		quote.set(new Text(" "));
		return quote;
	}

	/**
	 * 事件是否超时
	 * 
	 * @param start
	 * @param timeout
	 * @return
	 */
	private boolean timeout(long start, long timeout) {

		// A negative gap, meaning the clock went back, counts as a timeout so the wait cannot run
		// unbounded.
		final long gap = System.currentTimeMillis() - start;
		if (gap < 0)
			return true;
		return (gap >= timeout);
	}

	/**
	 * 清空查询请求列表
	 */
	public static void clearReqMap() {

		// processResponse then treats replies for the removed entries as unknown and drops them.
		reqMap.clear();
	}
	
	
}
