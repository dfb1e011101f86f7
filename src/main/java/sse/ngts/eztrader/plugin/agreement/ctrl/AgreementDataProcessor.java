/*
 * Keeps the agreement trading book in step with STEP traffic, in both directions. Stored request
 * and response text is parsed with the "agreement" parser, and NewOrderSingle and
 * OrderCancelRequest messages become AgreementOrder rows in the agreement DAO, with UI add or
 * update events fired over the chain. A NewOrderSingle whose ProcessCode is 'Y' is handed to the
 * exigent-trading event instead. For outgoing orders, processOrder builds a STEP message from an
 * AgreementOrder, reserves the next request number through a database event, stores the raw
 * ReqResp and then inserts the order. The entity converters and the message builders mirror each
 * other: party groups 453 carry the PBU under role 1 and, for new orders, the account under role
 * 5.
 */
package sse.ngts.eztrader.plugin.agreement.ctrl;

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
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.OrderCancelRequest;
import sse.ngts.common.plugin.step.field.AccountType;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.Price;
import sse.ngts.common.plugin.step.field.ProcessCode;
import sse.ngts.common.plugin.step.field.QuoteRefID;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Side;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.step.field.TradeDate;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.agreement.database.jdbc.EzTraderJDBCAgreementDAOMgr;
import sse.ngts.eztrader.plugin.agreement.entity.AgreementOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;

public class AgreementDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger.getLogger(AgreementDataProcessor.class);
	@Override
	public void processRequest(ReqResp req) throws Throwable {
		String messageData = req.getReqText();
		try {
			Message msg = STEPParserFactory.getInstance().getParser("agreement")
					.parseMessage(messageData);
			if (msg instanceof NewOrderSingle) {
				NewOrderSingle nos = (NewOrderSingle) msg;
				// ProcessCode 'Y' passes the whole ReqResp to the exigent-trading handler and
				// skips agreement storage completely.
				if (nos.getProcessCode().getValue() == 'Y') {
					Event event = new SimpleEvent(
										EzTraderEID.EID_EXIGENTTRADING_DATA_PROCESS,
										req, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					return;
				}
				AgreementOrder order = toAgreementOrderEntiy(nos, req);
				AgreementOrder dbOrder =  EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(order.getReff(), order.getPbu());
				if(dbOrder == null){
					EzTraderJDBCAgreementDAOMgr.getAgreementDAO().insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_ADD, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
			} else if (msg instanceof OrderCancelRequest) {  
				OrderCancelRequest agreementCancel = (OrderCancelRequest) msg;
				AgreementOrder agreementOrder = toAgreementCaneclOrderEntiy(agreementCancel, req);
				AgreementOrder dbOrder =  EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(agreementOrder.getReff(), agreementOrder.getPbu());
				if(dbOrder == null){
					EzTraderJDBCAgreementDAOMgr.getAgreementDAO().insert(agreementOrder);
					// When the cancel's converted status is 2, the original order that its
					// OrigClOrdID points at is set to status 5. The UI update event carries that
					// original order, not the cancel row.
					if(agreementOrder.getStatus() == 2){
						AgreementOrder orgOrder = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(agreementOrder.getOrigReff(), agreementOrder.getPbu());
						orgOrder.setStatus(5);
						EzTraderJDBCAgreementDAOMgr.getAgreementDAO().updateStatus(orgOrder);
						Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_UPDATE, orgOrder, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					}
				}
			} else {
				log.error("Invalid message type , " +  msg + ", reqresp id=" + req.getId());
			}
		}catch(Exception e){
			log.error(e.getMessage()+",recnum = "+req.getId(),e);
		}

	}

	@Override
	public void processResponse(ReqResp rep) throws Throwable {
		String messageData = rep.getReqText();
		try {
			Message reqMsg = STEPParserFactory.getInstance().getParser("agreement")
					.parseMessage(messageData);
			if (reqMsg instanceof NewOrderSingle) {
				NewOrderSingle nos = (NewOrderSingle) reqMsg;
				if (nos.getProcessCode().getValue() == 'Y') {
					Event event = new SimpleEvent(
										EzTraderEID.EID_EXIGENTTRADING_DATA_PROCESS,
										rep, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					return;
				}
				AgreementOrder qOrder = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(rep.getReff(), rep.getPbu());
				if(qOrder == null){
					// The entity is built from the request message, but its status and error code
					// come from this response.
					AgreementOrder order = toAgreementOrderEntiy(nos, rep);
					EzTraderJDBCAgreementDAOMgr.getAgreementDAO().insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_ADD, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
					return;
				}
				// Only a row still at status 1 takes the response's remark as its error code and
				// the converted OrdStatus; a row already at, say, status 2 is left as it is.
				if(qOrder.getStatus() == 1){
					qOrder.setErrorCode(rep.getRemark());
					qOrder.setStatus(Utils.convertStatus(rep.getOrdStatus()));
					EzTraderJDBCAgreementDAOMgr.getAgreementDAO().updateStatus(qOrder);
					Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_UPDATE, qOrder, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
			} else if (reqMsg instanceof OrderCancelRequest) {  
				OrderCancelRequest cancelMsg = (OrderCancelRequest) reqMsg;
				AgreementOrder cancelOrder = toAgreementCaneclOrderEntiy(cancelMsg, rep);
				// A cancel response updates the stored cancel row directly instead of querying and
				// inserting as processRequest does.
				EzTraderJDBCAgreementDAOMgr.getAgreementDAO().updateStatus(cancelOrder);
				if(cancelOrder.getStatus() == 2){
					AgreementOrder orgOrder = EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(cancelOrder.getOrigReff(), cancelOrder.getPbu());
					// Here a missing original order is tolerated, and only the cancel row is
					// updated.
					if(orgOrder != null){
						orgOrder.setStatus(5);
						EzTraderJDBCAgreementDAOMgr.getAgreementDAO().updateStatus(orgOrder);
						Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_UI_UPDATE, orgOrder, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					}
				}
			} else {
				log.error("Invalid message type ,it should be quote type " + reqMsg + ", reqresp id=" + rep.getId());
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
	}

	@Override
	public void processExecReport(ExecReport rpt) throws Throwable {
		throw new Exception("Unsupported processExecReport method.");
	}
	
	/**
	 * Builds a new-order entity (orderType 0) from an inbound NewOrderSingle. Each field is read
	 * in its own try block, so a missing field only logs a warning with the request id and leaves
	 * that property unset. The exception is side, price and quantity, which share one block: a
	 * missing side also leaves price and quantity unset.
	 */
	private AgreementOrder toAgreementOrderEntiy(NewOrderSingle agreement,ReqResp reqResp){
		AgreementOrder order = new AgreementOrder();
		List<Group> groups = agreement.getGroups(453);
		// Party groups (453) are told apart by PartyRole (452). Role 5 supplies the account and
		// role 1 the PBU, both from PartyID (448); other roles are ignored.
		for (Group g : groups) {
			try{
				int type = g.getInt(452);
				if (type == 5) {
					order.setAccount(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				}
			}catch (FieldNotFound e) {
				log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
			}
		}
		try{
			char side = agreement.getSide().getValue();
			order.setSide(side);
			order.setPrice(agreement.getPrice().getValue());
			order.setQty(agreement.getOrderQty().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setSecurity(agreement.getSecurityID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setQuoteRefID(agreement.getQuoteRefID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setConfirmID(agreement.getConfirmID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setReff(agreement.getClOrdID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setText(agreement.getText().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setAccountType(agreement.getAccountType().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		// Error code and status come from the ReqResp, not from the message text, so the same text
		// can yield different statuses for a request record and a response record.
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(0);
		return order;
	}
	
	/**
	 * Cancel counterpart of toAgreementOrderEntiy, producing orderType 4. Only the PBU is taken
	 * from the party groups, role 12 is skipped explicitly, and no account is set. OrigClOrdID is
	 * kept as origReff so that callers can find the order being cancelled.
	 */
	private AgreementOrder toAgreementCaneclOrderEntiy(OrderCancelRequest quote,ReqResp reqResp){
		AgreementOrder order = new AgreementOrder();
		List<Group> groups = quote.getGroups(453);
		for (Group g : groups) {
			try{
				int type = g.getInt(452);
				if (type == 12) {
					continue;
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				}
			}catch (FieldNotFound e) {
				log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
			}
		}
		// Side and quantity share one try block, so a missing side also leaves quantity unset.
		try{
			char side = quote.getSide().getValue();
			order.setSide(side);
			order.setQty(quote.getOrderQty().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setSecurity(quote.getSecurityID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setOrigReff(quote.getOrigClOrdID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		try{
			order.setReff(quote.getClOrdID().getValue());
		}catch (FieldNotFound e) {
			log.warn(e.getMessage()+ " reqnum is :"+reqResp.getId());
		}
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(4);
		order.setErrorCode(reqResp.getRemark());
		return order;
	}
	
	/**
	 * Sends an order built in the UI and returns null on success or a user-facing error string.
	 * The steps run in a fixed order: build the STEP message, take max reqnum + 1 as the new id
	 * and reference, serialize, store the raw ReqResp, then insert the order with status 1. The
	 * reference has to be written into the message as tag 11 before serialization, because the
	 * message builders never set ClOrdID.
	 */
	public String processOrder(AgreementOrder order) {
		Message orderMsg = null;
		try{
			orderMsg = toSTEPMessage(order);
		}catch(Exception e2){
			String error;
			// An exception with no message still produces a non-null error text, because a null
			// return means success to the caller.
			if(e2.getMessage() == null){
				error = "数据异常,有空指针数据";
			}else{
				error = e2.getMessage();
			}
			return error;
		}
		// Only orderType 0 or 4 produces a message; any other type ends up here.
		if (orderMsg == null) {
			return "Invalid Order Type";
		}
		String errorMsg = "";
		boolean isError = true;
		int count = 0;
		// Each pass retries with a freshly allocated reqnum, for up to getDbTryTimes() passes. For
		// example, with a limit of 3 where the ADD event fails twice and then succeeds, count ends
		// at 3 with isError false. If it fails all three times, isError stays true.
		do {
			errorMsg = "";
			
			// The database listener answers through the event's data map, which is read right
			// after fireEvent returns, under the keys result, message and maxreqnum.
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM,null,null,null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map data = (Map)event.getData();
			Boolean result = (Boolean)data.get("result");
			// If the max-reqnum lookup fails, a dialog is shown and the loop exits with isError
			// still true, so the caller receives the database-error text with this message
			// appended.
			if(!result){
				errorMsg = (String)data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg,"Error", JOptionPane.ERROR_MESSAGE);
				break;
			}
			// For example, a stored maximum of 41 gives id 42, which becomes both the ReqResp id
			// and the input to generateReff.
			long id = (Long)data.get("maxreqnum")+1;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());

			String stepValue = "";

			orderMsg.setString(11, order.getReff());
			try {
				// 转化为STEP
				stepValue = STEPParserFactory.getInstance()
						.getParser("agreement").toRawStr(orderMsg);
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
				errorMsg = "STEP数据有误：" + e1.getMessage();
			}

			// Serialization errors return at once, with no retry.
			if (!errorMsg.isEmpty()) {
				return errorMsg;
			}
			//ReqResp原始报文
			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID("FAT");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(new Date());
			
			// The raw request row is added through the chain, and success is read back from the
			// same data map.
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD,reqResp,null,null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map)event.getData();
			result = (Boolean)data.get("result");
			if(result){
				isError = false;
			}else{
				isError = true;
				errorMsg = (String)data.get("message");
			}
			count++;
		} while (isError 
				&& count < EzTraderConfig.getInstance().getDbTryTimes());
		if(isError){
			errorMsg = "数据库操作异常，请重试："+errorMsg;
			return errorMsg;
		}
		// Status 1 is set on the caller's own object, because agreementorder is the same
		// reference. The insert is skipped if a row with this reference and PBU already exists.
		try{
			AgreementOrder agreementorder = order;
			agreementorder.setStatus(1);
			AgreementOrder dbOrder =  EzTraderJDBCAgreementDAOMgr.getAgreementDAO().query(order.getReff(), order.getPbu());
			if(dbOrder == null){
				EzTraderJDBCAgreementDAOMgr.getAgreementDAO().insert(agreementorder);
			}
		}catch(Throwable e){
			errorMsg = "内存数据库操作异常，退出系统，请重新登录："+e.getMessage();
			log.error(errorMsg,e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！","提示", JOptionPane.INFORMATION_MESSAGE);
			Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT,null,null,"");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}
		log.info("order："+order.toString());
		return null;
	}
	
	/**
	 * Dispatches on orderType: 0 builds a NewOrderSingle, 4 an OrderCancelRequest, and anything
	 * else returns null, which processOrder reports as an invalid order type.
	 */
	public sse.ngts.common.plugin.step.Message toSTEPMessage(AgreementOrder order) throws Exception{
		if(order.getOrderType() == 0){
			return toNewOrderSingleMsg(order);
		
		}else if(order.getOrderType() == 4){
			return toAgreementCancelMsg(order);
		
		}
		return null;
	}
	
	/**
	 * The field layout comes from the agreement data dictionary for message type D. ProcessCode is
	 * fixed to 'N', so these orders never take the exigent branch when read back. Six party groups
	 * are written in this order: the dealer id from the PBU cache (role 12), the PBU (role 1), the
	 * account (role 5), then single-space PartyIDs for roles 37, 17 and 39. NoPartyIDs is set from
	 * the list size, which is 6.
	 */
	private NewOrderSingle toNewOrderSingleMsg(AgreementOrder order){
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_AGREEMENT);
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("D");
		NewOrderSingle orderMsg = new NewOrderSingle(orderField);
		orderMsg.set(new Price(order.getPrice()));
		orderMsg.set(new OrderQty(order.getQty().longValue()));
		orderMsg.set(new Side(order.getSide()));
		orderMsg.set(new SecurityID(order.getSecurity()));
		orderMsg.set(new QuoteRefID(order.getQuoteRefID()));
		orderMsg.set(new TradeDate(order.getTradeDate()));
		orderMsg.set(new ConfirmID(order.getConfirmID()));
		orderMsg.set(new AccountType(order.getAccountType()));
		orderMsg.set(new Text(order.getText()));
		orderMsg.set(new ProcessCode('N'));
		
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12));
		List<Group> groupList = new ArrayList<Group>();
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(" "));
		g.set(new PartyRole(37));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(" "));
		g.set(new PartyRole(17));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(" "));
		g.set(new PartyRole(39));
		groupList.add(g);
		
		orderMsg.setGroups(453, groupList);
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
		
	}
	
	/**
	 * Uses the dictionary layout for type F and carries only two party groups, dealer (role 12)
	 * and PBU (role 1), which is what toAgreementCaneclOrderEntiy reads back. No price is set, and
	 * OrigClOrdID comes from origReff.
	 */
	private OrderCancelRequest toAgreementCancelMsg(AgreementOrder order){
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_AGREEMENT);
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("F");
		OrderCancelRequest agreement = new OrderCancelRequest(orderField);
		agreement.set(new OrigClOrdID(order.getOrigReff()));
		agreement.set(new OrderQty(order.getQty().longValue()));
		agreement.set(new SecurityID(order.getSecurity()));
		agreement.set(new TradeDate(order.getTradeDate()));
		agreement.set(new Side(order.getSide()));
		agreement.set(new Text(order.getText()));
		
		
		List<Group> groupList = new ArrayList<Group>();
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		
		agreement.setGroups(453, groupList);
		agreement.set(new NoPartyIDs(groupList.size()));
		
		return agreement;
		
	}
}
