/*
 * Turns trusteeship orders into STEP DesignationRequest messages and keeps the local trusteeship
 * table in step with request and response records. processOrder builds the message, reserves the
 * next request number through chain events, saves a ReqResp record with retries, then stores a
 * trusteeship order locally with status 1. processRequest and processResponse parse a record's
 * request text back into an order and insert or update rows, firing UI add or update events. Rows
 * are keyed by reference plus PBU, and a trans type '3' record with status 2 can move its original
 * order, found by origReff, to status 5.
 */
package sse.ngts.eztrader.plugin.trusteeship.ctrl;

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
import sse.ngts.common.plugin.step.business.DesignationRequest;
import sse.ngts.common.plugin.step.field.DesignationInstruction;
import sse.ngts.common.plugin.step.field.DesignationTransType;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderID;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.step.field.TradeDate;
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
import sse.ngts.eztrader.plugin.trusteeship.database.jdbc.EzTraderJDBCTrusteeshipDAOMgr;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger
			.getLogger(TrusteeshipDataProcessor.class);

	/**
	 * Records a request seen in a ReqResp unless a row with the same reference and PBU already
	 * exists, so replaying the same record changes nothing. Trans type '1' is inserted as order
	 * type 0 and added to the UI; type '3' is inserted as order type 4 with the record's remark as
	 * error code. Other trans types store nothing, and parse or database errors are logged and
	 * swallowed.
	 */
	public void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			Message msg = STEPParserFactory.getInstance().getParser("trusteeship").parseMessage(messageData);

			if (msg instanceof DesignationRequest) {
				DesignationRequest request = (DesignationRequest) msg;
				TrusteeshipOrder order = toTrusteeshipOrderEntiy(request, rec);
				TrusteeshipOrder dbOrder = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order.getReff(), order.getPbu());
				if(dbOrder!=null){
					return;
				}
				if(order.getDesignationTransType()=='1'){
					EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_ADD, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}else if(order.getDesignationTransType()=='3'){
					order.setErrorCode(rec.getRemark());
					order.setOrderType(4);
					EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(order);
					if(order.getStatus()==2){
						// The stub carries only the original reference, the PBU and status 5,
						// which is all this path sets before calling updateStatus.
						TrusteeshipOrder orgOrder  = new TrusteeshipOrder();
						orgOrder.setReff(order.getOrigReff());
						orgOrder.setPbu(order.getPbu());
						orgOrder.setStatus(5);
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().updateStatus(orgOrder);
						Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE, orgOrder, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					}
				}
				
			} else {
				log.error("Invalid message type , " + msg + ", reqresp id="
						+ rec.getId());
				return;
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
			return;
		}
	}

	/**
	 * Applies a response to the stored order. The message is parsed from the record's request
	 * text, while status and remark come from the record itself. With no stored row it behaves
	 * like processRequest except that the original order is loaded from the database; with a
	 * stored row it acts only while that row has status 1, the status processOrder gives newly
	 * sent orders, so later responses for an order already moved on are ignored.
	 */
	public void processResponse(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			Message reqMsg = STEPParserFactory.getInstance().getParser("trusteeship").parseMessage(messageData);

			if (reqMsg instanceof DesignationRequest) {
				// The lookup uses the reference and PBU stored on the record rather than the ones
				// parsed from the message.
				TrusteeshipOrder qOrder = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(rec.getReff(), rec.getPbu());
				DesignationRequest request = (DesignationRequest) reqMsg;
				TrusteeshipOrder order = toTrusteeshipOrderEntiy(request, rec);
				if(qOrder==null){
					if(order.getDesignationTransType()=='1'){
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(order);
						Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_ADD, order, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					}else if(order.getDesignationTransType()=='3'){
						order.setErrorCode(rec.getRemark());
						order.setOrderType(4);
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(order);
						if(order.getStatus()==2){
							TrusteeshipOrder orgOrder  = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order.getOrigReff(), order.getPbu());
							orgOrder.setStatus(5);
							EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().updateStatus(orgOrder);
							Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE, orgOrder, null, null);
							ChainServiceImpl.getInstance().getChain().fireEvent(event);
						}
					}
					return;
				}
				if(qOrder.getStatus()==1){
					if(order.getDesignationTransType()=='1'){
						qOrder.setErrorCode(rec.getRemark());
						// The stored order takes the status Utils.convertStatus derives from the
						// record's ordStatus, together with the new error code, in one
						// updateStatus call.
						qOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().updateStatus(qOrder);
						if(qOrder.getStatus()==3||qOrder.getStatus()==4){
							Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE, qOrder, null, null);
							ChainServiceImpl.getInstance().getChain().fireEvent(event);
						}else{
							Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE, qOrder, null, null);
							ChainServiceImpl.getInstance().getChain().fireEvent(event);
						}
					}else if(order.getDesignationTransType()=='3'){
						order.setErrorCode(rec.getRemark());
						// For trans type '3' the update is made with the freshly built order,
						// whose status comes from this response, keyed by its own reference and
						// PBU.
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().updateStatus(order);
						if(order.getStatus()==2){
							TrusteeshipOrder orgOrder  = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order.getOrigReff(), order.getPbu());
							orgOrder.setStatus(5);
							EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().updateStatus(orgOrder);
							Event event = new SimpleEvent(EzTraderEID.EID_TRUSTEESHIP_UI_UPDATE, orgOrder, null, null);
							ChainServiceImpl.getInstance().getChain().fireEvent(event);
						}
					}
				}
			} else {
				log.error("Invalid message type ,it should be trusteeshipOrder type " + reqMsg
						+ ", reqresp id=" + rec.getId());
				return;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	public void processExecReport(ExecReport report) throws Throwable {
		// Execution reports are not handled for trusteeship; every call throws.
		throw new Exception("Unsupported processExecReport method.");
	}

	/**
	 * Builds an order from a parsed request, reading each field in its own try block so a missing
	 * field is logged as a warning and left unset instead of aborting. Party groups map by role: 5
	 * to account, 1 to PBU, 28 to bank account; other roles are skipped. Status comes from the
	 * record's ordStatus through Utils.convertStatus, and order type defaults to 0, which callers
	 * replace with 4 for trans type '3'.
	 */
	private TrusteeshipOrder toTrusteeshipOrderEntiy(DesignationRequest trusteeship,
			ReqResp reqResp) {
		TrusteeshipOrder order = new TrusteeshipOrder();

		// 453: NoPartyIDs, 452: PartyRole, 448: PartyID
		List<Group> groups = trusteeship.getGroups(453);
		for (Group g : groups) {
			try {
				int type = g.getInt(452);
				if(type==5){
					order.setAccount(g.getString(448));
				}else if(type ==1){
					order.setPbu(g.getString(448));
				}else if(type ==28){
					order.setBankAccount(g.getString(448));
				}
				
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}
		try {
			order.setQty(trusteeship.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setSecurity(trusteeship.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setDesignationInstruction(trusteeship.getDesignationInstruction().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setDesignationTransType(trusteeship.getDesignationTransType().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		
		try {
			order.setOrigReff(trusteeship.getOrigClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			// The message's ClOrdID becomes the order reference, the key later used with PBU for
			// database lookups.
			order.setReff(trusteeship.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setText(trusteeship.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(0);
		return order;
	}

	/**
	 * Sends an order by storing its request record; returns null on success or a user-facing error
	 * message. The generated reference and timestamp are set on the passed order, so callers see
	 * them afterwards.
	 */
	public String processOrder(AbstractOrder order) {
		String error = null;
		Message request = null;
		try {
			request = toSTEPMessage(order);
		} catch (Exception e2) {
			// An exception without a message is reported with a fixed text about null data.
			if (e2.getMessage() == null) {
				error = "数据异常,有空指针数据";
			} else {
				error = e2.getMessage();
			}
			return error;
		}

		if (request == null) {
			return "Invalid Order Type";
		}
		String errorMsg = "";
		boolean isError = true;
		
		int count=0;
		// Each attempt reads the current maximum request number again, so a retry after a failed
		// save uses a fresh number. The loop runs at least once and, when getDbTryTimes is
		// positive, at most that many times; with 3 tries and every save failing, three numbers
		// are tried before giving up.
		do{
			errorMsg="";
			// 取当前最大请求号
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM,
					null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map data = (Map) event.getData();
			Boolean result = (Boolean) data.get("result");
			if (!result) {
				errorMsg = (String) data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				// A failed maximum-number query shows a dialog and leaves the loop with isError
				// still true, so the method returns the database error message below.
				break;
			}
			// Example: a maximum of 41 gives request number 42, from which the reference is
			// generated.
			long id = (Long) data.get("maxreqnum") + 1;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());
			String stepValue = "";
			// The generated reference is written into field 11 before serialising, so the saved
			// text carries the same reference as the record.
			request.setString(11, order.getReff());
			try {
				stepValue = STEPParserFactory.getInstance().getParser("trusteeship").toRawStr(request);
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
				errorMsg = "STEP数据有误："+e1.getMessage();
			}
			// A serialisation error ends the method at once, without retrying.
			if(!errorMsg.isEmpty()) {
				return errorMsg;
			}
			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID("FBT");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(new Date());
			// 保存请求记录
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD,
					reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map) event.getData();
			result = (Boolean) data.get("result");
			// Only a successful save clears isError; a failure keeps the store's message for the
			// next try or the final error.
			if (result) {
				isError = false;
			} else {
				isError = true;
				errorMsg = (String) data.get("message");
			}
			count++;
		}while(isError && count < EzTraderConfig.getInstance().getDbTryTimes());
		if (isError) {
			errorMsg = "数据库操作异常，请重试：" + errorMsg;
			return errorMsg;
		}
		try {
			if(order instanceof TrusteeshipOrder){
				// Once the record is saved, the order is stored locally with status 1, which
				// processResponse treats as awaiting a response; order type is 0 for trans type
				// '1' and 4 for '3'. An existing row with the same reference and PBU is left as
				// is.
				if(((TrusteeshipOrder)order).getDesignationTransType()=='1'){
					TrusteeshipOrder trusteeshiporder = (TrusteeshipOrder) order;
					trusteeshiporder.setStatus(1);
					trusteeshiporder.setOrderType(0);
					TrusteeshipOrder dbOrder = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order.getReff(), order.getPbu());
					if(dbOrder==null){
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(trusteeshiporder);
					}
				}else if(((TrusteeshipOrder)order).getDesignationTransType()=='3'){
					TrusteeshipOrder trusteeshiporder = (TrusteeshipOrder) order;
					trusteeshiporder.setStatus(1);
					trusteeshiporder.setOrderType(4);
					TrusteeshipOrder dbOrder = EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().query(order.getReff(), order.getPbu());
					if(dbOrder==null){
						EzTraderJDBCTrusteeshipDAOMgr.getTrusteeshipDAO().insert(trusteeshiporder);
					}
				}
			}
		} catch (Throwable e) {
			// A local store failure ends the session: the user is told, an EID_APP_OUT event is
			// fired to log out, and the message is returned.
			errorMsg = "内存数据库操作异常，退出系统，请重新登录："
					+ e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			// 退出登录
			Event eve =new SimpleEvent(EzTraderEID.EID_APP_OUT,null,null,"");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}
		log.info("order：" + order.toString());
		return null;
	}

	/**
	 * 订单转STEP格式数据
	 * 
	 * @param order
	 * @return
	 * @throws Exception
	 */
	public Message toSTEPMessage(AbstractOrder order) throws Exception {
		// Only TrusteeshipOrder is converted; any other type yields null, which processOrder
		// reports as an invalid order type.
		if (order instanceof TrusteeshipOrder) {
			TrusteeshipOrder trusteeshipOrder = (TrusteeshipOrder) order;
			return toDesignationRequestMsg(trusteeshipOrder);
		}

		return null;
	}

	/**
	 * 托管指令
	 * 
	 * @param order
	 * @return
	 */
	private DesignationRequest toDesignationRequestMsg(TrusteeshipOrder order) {
		// The message's field layout is taken from the data dictionary entry for U001 in the
		// trusteeship parser.
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_TRUSTEESHIPE);

		int[] orderField = app.getDataDictionary().getMessageFieldsByType(
				"U001");
		DesignationRequest request = new DesignationRequest(orderField);
		request.set(new OrderQty(order.getQty().longValue()));
		request.set(new OrderID(" "));
		request.set(new OrigClOrdID(order.getOrigReff()));
		request.set(new SecurityID(order.getSecurity()));
		request.set(new TradeDate(order.getTradeDate()));
		request.set(new DesignationInstruction(order.getDesignationInstruction()));
		request.set(new DesignationTransType(order.getDesignationTransType()));
		request.set(new Text(order.getText()));
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		// Four party groups are added in a fixed order: the dealer ID from the PBU's cache entry
		// with role 12, then account with role 5, PBU with role 1 and bank account with role 28,
		// the roles toTrusteeshipOrderEntiy reads back.
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12));
		List<Group> groupList = new ArrayList<Group>();
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getBankAccount()));
		g.set(new PartyRole(28));
		groupList.add(g);
		
		
		
		request.setGroups(453, groupList);
		// The count field is set from the list size, here always 4, so it matches the groups
		// stored under 453.
		request.set(new NoPartyIDs(groupList.size()));

		return request;
	}

}
