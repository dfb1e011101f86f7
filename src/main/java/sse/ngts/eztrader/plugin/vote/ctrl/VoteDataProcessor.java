/*
 * VoteDataProcessor turns vote traffic into stored VoteOrder rows and UI events, and turns a
 * locally entered VoteOrder into a queued STEP request. Incoming requests are parsed with the
 * "vote" parser, mapped by toVoteOrderEntiy, then inserted or updated under the key (reff, pbu,
 * bizDate) before an add event is fired. Responses look up that same key using CacheZone's
 * business date; if nothing is found they fall back to processRequest, otherwise they update only
 * orders with status 1. Outgoing orders go from processOrder through toSTEPMessage and toVoteMsg,
 * get a request number, are stored as a ReqResp record through the event chain, and are then
 * inserted locally.
 */
package sse.ngts.eztrader.plugin.vote.ctrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.field.group.NoPartyIDsGroup;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.STEPParser;
import sse.ngts.common.plugin.step.business.Vote;
import sse.ngts.common.plugin.step.field.GeneralMeetingSeq;
import sse.ngts.common.plugin.step.field.LongQty;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.step.field.VotingPreference;
import sse.ngts.common.plugin.step.field.VotingProposal;
import sse.ngts.common.plugin.step.field.VotingSegment;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.vote.database.jdbc.EzTraderJDBCVoteDAOMgr;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

/**
 * 请求业务 数据处理
 */
public class VoteDataProcessor implements PrivateDataProcessor {

	private static final Logger log = Logger.getLogger(VoteDataProcessor.class);

	/**
	 * synchronized serializes calls on this instance, including those reached from
	 * processResponse, so one call's query-then-insert for a key is not interleaved with
	 * another's; only Exception is caught and logged, while Errors still propagate.
	 */
	@SuppressWarnings({ "unchecked", "static-access" })
	@Override
	public synchronized void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		//1.尝试解析STEP数据返回对象
		try {
			STEPParser parser = STEPParserFactory.getInstance().getParser("vote");
			Message msg = parser.parseMessage(messageData);
			// Any parsed message that is not a Vote is only logged, so nothing is stored and no
			// event fires.
			if (msg instanceof Vote) {
				//2.将Vote 转换为 OrderEntity
				Vote vote = (Vote) msg;
				VoteOrder order = toVoteOrderEntiy(vote, rec);
				//3.检查订单是否存在
				VoteOrder dbOrder = EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().query(order.getReff(), order.getPbu(), order.getBizDate());
				
				// Both branches fire EID_VOTE_UI_ADD afterwards; an existing row is only
				// status-updated with the newly mapped order.
				if(dbOrder==null){
					//4.保存新订单
					EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().insert(order);
				}else {
					//5.更新旧订单
					EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().updateStatus(order);
				}
				//6.发送订单事件
				Event event = new SimpleEvent(EzTraderEID.EID_VOTE_UI_ADD, order, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			}else{
				log.error("Invalid message type , " + msg + ", reqresp id=" + rec.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/*
	 * 处理响应数据, 只更新待确认状态的订单
	 */
	@Override
	public void processResponse(ReqResp rec) throws Throwable {
		try {
			VoteOrder order = EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().query(rec.getReff(), rec.getPbu(), CacheZone.getBizDate());
			if (order == null) {
				// With no local order yet, the response text is handled as a request:
				// processRequest parses it, inserts the order and fires the add event.
				processRequest(rec);
				return;
			}
			// Orders whose status is anything but 1 are left untouched, so a later response cannot
			// overwrite them.
			if (order.getStatus() !=  1) {
				return;
			}
			order.setErrorCode(rec.getRemark());
			order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
			
			EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().updateStatus(order);
			Event event = new SimpleEvent(EzTraderEID.EID_VOTE_UI_UPDATE, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 将STEP Vote 对象转换成网络投票 Entity 对象
	 * @param vote
	 * @param reqResp
	 * @return 网络投票订单
	 */
	private VoteOrder toVoteOrderEntiy(Vote vote,ReqResp reqResp){
		//构造对象
		VoteOrder order = new VoteOrder();
		
		// Each tag-453 group's role in tag 452 selects which field receives its tag-448 value: 5
		// gives the account, 1 the PBU and 4001 the department code, the same roles toVoteMsg
		// writes; a group missing either tag is logged and skipped.
		List<Group> groups = vote.getGroups(453);
		for(Group g : groups){
			try {
				int type = g.getInt(452);
				if(type==5){
					order.setAccount(g.getString(448));
				}else if(type==1){				
					order.setPbu(g.getString(448));
				}else if(type==4001){				
					order.setDepartmentCode(g.getString(448));//归属营业部代码
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage()+" reqnum is :" + reqResp.getId());
			}
		}
		

		// These setters share one try, so a missing field skips every setter after it; for
		// example, a missing VotingProposal also leaves preference, segment and qty unset.
		try {
			order.setType(" ");
			order.setGeneralMeetingSeq(vote.getGeneralMeetingSeq().getValue());
			order.setVotingProposal(vote.getVotingProposal().getValue());
			order.setVotingPreference(vote.getVotingPreference().getValue());
			order.setVotingSegment(vote.getVotingSegment().getValue());
			order.setQty(vote.getLongQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage()+" reqnum is :" + reqResp.getId());
		}
		
		// Security, reff and text each have their own try, so a missing field leaves only that
		// field unset.
		try {
			order.setSecurity(vote.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage()+" reqnum is :" + reqResp.getId());
		}
		

		try {
			order.setReff(vote.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage()+" reqnum is :" + reqResp.getId());
		}

		try {
			order.setText(vote.getText().getValue().trim());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage()+" reqnum is :" + reqResp.getId());
		}

		
		// The business date comes from CacheZone rather than the record, matching the date
		// processRequest and processResponse use in their lookups.
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setTimeStamp(reqResp.getTimeStamp());
		order.setBizDate(CacheZone.getBizDate());
		return order;
	}

	@SuppressWarnings("unchecked")
	public String processOrder(VoteOrder order) {
		Message voteMsg=null;

		try {
			voteMsg = toSTEPMessage(order);
		} catch (Exception ex) {
			String error;
			// An exception with no message, such as a NullPointerException from a null text or
			// department code in toVoteMsg, is reported with this fixed text instead.
			if(ex.getMessage()==null){
				error="数据异常,有空指针数据";
			}else{
				error=ex.getMessage();
			}
			return error;
		}
		// Reached only when order is null, since toSTEPMessage returns null only for non-VoteOrder
		// input.
		if (voteMsg == null)
			return "Invalid Order Type";
		String errorMsg = "";
		boolean isError = true;
		int count = 0;
		// Each attempt reserves a fresh number: maxreqnum 41 gives id 42 and reff
		// Utils.generateReff(42). The do-while runs at least once, even when getDbTryTimes() is
		// zero or less.
		do {
			errorMsg = "";
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			
			Map<String, Object> data = (Map<String, Object>)event.getData();
			Boolean result = (Boolean)data.get("result");
			
			// A failed max-number lookup shows a dialog and leaves the loop with isError still
			// true, so the prefixed database message is returned.
			if (!result) {
				errorMsg = (String)data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			}
			
			long id = (Long)data.get("maxreqnum") + 1;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());
			String stepValue = "";

			// Tag 11, the ClOrdID that toVoteOrderEntiy reads back, is rewritten on every attempt
			// so the raw text carries the same reff as the stored record.
			voteMsg.setString(11, order.getReff());
			try {
				STEPParser parser = STEPParserFactory.getInstance().getParser("vote");
				stepValue = parser.toRawStr(voteMsg);
			} catch (Exception stepException) {
				//1.STEP 数据转换异常
				log.error(stepException.getMessage(), stepException);
				errorMsg = "STEP数据有误：" + stepException.getMessage();
			}
			
			// A serialization failure returns at once without a retry and without storing
			// anything.
			if (!errorMsg.isEmpty()) {
				return errorMsg;
			}
			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID(PluginConstant.BIZ_TYPE_VTE);
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			// The record is stored with request ID VTE and status R.
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(order.getTimeStamp());
			
			//2.向服务器发送订单
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map<String, Object>)event.getData();
			result = (Boolean)data.get("result");
			
			if (result) {
				isError = false;
			} else {
				// A failed insert keeps looping, and the next attempt fetches a new number and
				// reff.
				isError = true;
				errorMsg = (String)data.get("message");
			}
			
			count++;
		} while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());
		
		if (isError) {
			errorMsg = "数据库操作异常，请重尝试：" + errorMsg;
			return errorMsg;
		}
		
		try {
			//3.保存新订单到内存
			VoteOrder dbOrder = EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().query(order.getReff(), order.getPbu(), order.getBizDate());
			if(dbOrder==null){
				EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().insert(order);
			} 
		} catch (Throwable e) {
			errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示", JOptionPane.INFORMATION_MESSAGE);
			
			//4.退出登录
			SimpleEvent eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}
		log.info("order："+order.toString());

		return null;
	}

	/**
	 * 将 网络投票实体 转成 STEP Message 对象
	 * @param order
	 * @return STEP 消息, 非网络投票订单时为 null
	 * @throws Exception 
	 */
	public Message toSTEPMessage(AbstractOrder order) throws Exception {
		// A null or non-vote order yields null, which processOrder reports as "Invalid Order
		// Type".
		if (order instanceof VoteOrder) {
			VoteOrder voteOrder = (VoteOrder)order;
			return toVoteMsg(voteOrder);
		}
		return null;
	}

	/*
	 * 将 网络投票订单对象 转成 STEP的Vote 消息类型
	 */
	@SuppressWarnings("unchecked")
	private Vote toVoteMsg(VoteOrder order) {
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_VOTE);// 获取 网络投票 解析器
		
		// The field layout for the Vote comes from message type U004 in the vote dictionary.
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("U004");//消息类型
		Vote orderMsg = new Vote(orderField);
		
		// Null sequence, preference and quantity are sent as 0 rather than left out.
		if(order.getGeneralMeetingSeq()==null){
			orderMsg.set(new GeneralMeetingSeq(0));//GeneralMeetingSeq
		}else{
			orderMsg.set(new GeneralMeetingSeq(order.getGeneralMeetingSeq().longValue()));//GeneralMeetingSeq
		}
		
		if(order.getVotingPreference()==null){
			orderMsg.set(new VotingPreference(0));//VOTINGPREFERENCE
		}else{
			orderMsg.set(new VotingPreference(order.getVotingPreference().longValue()));//VOTINGPREFERENCE
		}
		
		if(order.getQty()==null){
			orderMsg.set(new LongQty(0));//LongQty
		}else{
			orderMsg.set(new LongQty(order.getQty().longValue()));//LongQty
		}		
		orderMsg.set(new VotingProposal(order.getVotingProposal()));//VotingProposal
		orderMsg.set(new VotingSegment(order.getVotingSegment()));//VotingSegment
		orderMsg.set(new SecurityID(order.getSecurity()));//SecurityID	

		// An empty text is sent as a single space.
		orderMsg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));//Text			

		// Three party groups are built in the order account (role 5), PBU (role 1) and department
		// (role 4001); an empty department code becomes a single space.
		NoPartyIDsGroup g=new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));

		List<Group> groupList=new ArrayList<Group>();
		groupList.add(g);
		
		g=new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));		
		groupList.add(g);
		
		g=new NoPartyIDsGroup();
		g.set(new PartyID(order.getDepartmentCode().isEmpty() ? " " : order.getDepartmentCode()));
		g.set(new PartyRole(4001));		 		
		groupList.add(g);
		
		orderMsg.setGroups(453, groupList);
		// NoPartyIDs is set to the list size, which is always 3 here.
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
	}

	/**
	 * Execution reports are ignored by the vote plugin.
	 */
	@Override
	public void processExecReport(ExecReport report) throws Throwable {
		//do nothing
	}
}
