/*
 * Sits between the order dialogs and the request/response store. processOrder builds a STEP
 * message, reserves a request number through chain events and keeps a local copy of the order.
 * processRequest and processResponse rebuild or update local rows from stored records. Rows are
 * always looked up by reff, pbu and the business date cached in CacheZone. A cancel points to its
 * original order through origReff, and reaching status 2 marks that original with status 5.
 */
package sse.ngts.eztrader.plugin.postfixprice.ctrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.field.group.NoPartyIDsGroup;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.STEPParser;
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.OrderCancelRequest;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrdType;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.Price;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Side;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.postfixprice.database.jdbc.EzTraderJDBCPostFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.postfixprice.entity.PostFixPriceOrder;

/**
 * Sends post fixed price orders and cancels as STEP requests (reqid PFP) and turns the request and
 * response rows back into PostFixPriceOrder rows, firing 206002906 for a new order and 206002907
 * for a changed one. Parse and database errors of a row are logged and the row is skipped.
 */
public class PostFixPriceDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger.getLogger(PostFixPriceDataProcessor.class);

	/**
	 * Any message that is not a NewOrderSingle is cast to OrderCancelRequest, so only these two
	 * types are expected here. Any other type throws ClassCastException, which the catch below
	 * logs.
	 */
	public void processRequest(ReqResp rec) throws Throwable {
		try {
			Message msg = getParser().parseMessage(rec.getReqText());
			PostFixPriceOrder order = msg instanceof NewOrderSingle ? toOrder((NewOrderSingle) msg, rec)
					: toCancelOrder((OrderCancelRequest) msg, rec);
			// A row already stored for the same reff, pbu and date is left as it is.
			if (EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(order.getReff(), order.getPbu(), order.getBizDate()) != null) {
				return;
			}
			EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().insert(order);
			// Operate type 0 is a new order, and its row is announced to the UI at once. Any other
			// type is a cancel, which changes the original order only once it is already at status
			// 2.
			if (order.getOperateType() == 0) {
				fire(EzTraderEID.EID_POSTFIXPRICE_UI_ADD, order);
			} else if (order.getStatus() == 2) {
				updateOrgOrder(order);
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/**
	 * The gateway's answer sets the status and error code of an order still waiting to be sent;
	 * an accepted cancel marks its original order cancelled.
	 */
	public void processResponse(ReqResp rec) throws Throwable {
		try {
			// The lookup uses the response's reff and pbu under the cached business date.
			PostFixPriceOrder order = EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(rec.getReff(), rec.getPbu(), CacheZone.getBizDate());
			if (order == null) {
				// With no local row yet, the record goes to processRequest. That method builds the
				// row from the record's request text and takes status and error code from the
				// record's response columns.
				processRequest(rec);
				return;
			}
			// Rows at any status other than 1 are left as they are.
			if (order.getStatus() != 1) {
				return;
			}
			order.setErrorCode(rec.getRemark());
			// Utils.convertStatus maps the gateway's ordStatus code to the numeric status before
			// the write.
			order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
			EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().updateStatus(order);
			if (order.getOperateType() == 0) {
				fire(EzTraderEID.EID_POSTFIXPRICE_UI_UPDATE, order);
			} else if (order.getStatus() == 2) {
				updateOrgOrder(order);
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/**
	 * Execution reports are not handled by this processor; every call throws.
	 */
	public void processExecReport(ExecReport report) throws Throwable {
		throw new Exception("Unsupported processExecReport method.");
	}

	/**
	 * Returns null on success, otherwise the error text. Each try asks for the highest request
	 * number and uses it plus one as the request id and the new reff, up to the configured number
	 * of database tries.
	 */
	@SuppressWarnings("unchecked")
	public String processOrder(PostFixPriceOrder order) {
		Message msg;
		try {
			// Building the message can throw, for example when getQty() is null and longValue() is
			// called. An exception without a message is reported with the fixed null-data text.
			msg = order.getOperateType() == 0 ? toNewOrderSingleMsg(order) : toCancelMsg(order);
		} catch (Exception e) {
			return e.getMessage() == null ? "数据异常,有空指针数据" : e.getMessage();
		}
		String errorMsg = "";
		// isError starts true, so a break on the first pass still ends in the database error
		// return below.
		boolean isError = true;
		int count = 0;
		do {
			// After fireEvent, the event's data is read as a map with the keys result, message and
			// maxreqnum. The casts assume those keys and their Boolean, String and Long types.
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map<String, Object> data = (Map<String, Object>) event.getData();
			if (!(Boolean) data.get("result")) {
				errorMsg = (String) data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				// A failed lookup shows a dialog and leaves the loop with isError still true, so
				// the method returns the database error text.
				break;
			}
			// Example: a stored maximum of 41 gives request id 42, and Utils.generateReff(42)
			// becomes both the order's reff and the message's ClOrdID.
			long id = (Long) data.get("maxreqnum") + 1;
			order.setReff(Utils.generateReff(id));
			// The timestamp is reset on every try, so the stored copy carries the time of the try
			// that succeeded.
			order.setTimeStamp(new Date());
			// tag 11: ClOrdID
			msg.setString(11, order.getReff());
			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID(EzTraderBizConstant.REQ_POSTFIXPRICE);
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(getParser().toRawStr(msg));
			// Every new request record starts with ordStatus R.
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(order.getTimeStamp());
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map<String, Object>) event.getData();
			// A failed add repeats the whole step: the maximum is read afresh and a new reff is
			// built, until getDbTryTimes tries are used.
			isError = !(Boolean) data.get("result");
			errorMsg = isError ? (String) data.get("message") : "";
			count++;
		} while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());
		if (isError) {
			return "数据库操作异常，请重试：" + errorMsg;
		}
		// The request is stored; failing to keep the local copy is fatal and ends the session.
		try {
			// processRequest stores rows under the same reff, pbu and date, so the insert is
			// skipped when such a row already exists.
			if (EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(order.getReff(), order.getPbu(), order.getBizDate()) == null) {
				EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().insert(order);
			}
		} catch (Throwable e) {
			errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示", JOptionPane.INFORMATION_MESSAGE);
			// EID_APP_OUT is fired after the user closes the message, and the error text is still
			// returned to the caller.
			fire(EzTraderEID.EID_APP_OUT, null);
			return errorMsg;
		}
		log.info("order：" + order.toString());
		return null;
	}

	private static STEPParser getParser() {
		// The parser registered at plugin init under the postfixprice key is looked up again on
		// every call.
		return STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_POSTFIXPRICE);
	}

	private static void fire(int id, Object data) {
		// Wraps the data in a SimpleEvent, with its other arguments null, and fires it on the
		// shared chain.
		ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, data, null, null));
	}

	/**
	 * Marks the order a cancel points to as cancelled (status 5), if it is stored.
	 */
	private void updateOrgOrder(PostFixPriceOrder cancel) throws Throwable {
		// The original is found by the cancel's origReff together with the cancel's pbu and
		// business date, so an original stored under another date is not found.
		PostFixPriceOrder orgOrder = EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().query(cancel.getOrigReff(), cancel.getPbu(), cancel.getBizDate());
		if (orgOrder != null) {
			orgOrder.setStatus(5);
			EzTraderJDBCPostFixPriceDAOMgr.getPostFixPriceDAO().updateStatus(orgOrder);
			fire(EzTraderEID.EID_POSTFIXPRICE_UI_UPDATE, orgOrder);
		}
	}

	private NewOrderSingle toNewOrderSingleMsg(PostFixPriceOrder order) {
		// The field layout comes from the parser's data dictionary for message type D.
		NewOrderSingle msg = new NewOrderSingle(getParser().getDataDictionary().getMessageFieldsByType("D"));
		msg.set(new SecurityID(order.getSecurity()));
		msg.set(new Price(order.getPrice()));
		msg.set(new OrderQty(order.getQty().longValue()));
		msg.set(new Side(order.getSide()));
		// 基于当日收盘价
		msg.set(new OrdType(EzTraderBizConstant.REQ_FIX_PRICE_ORDTYPE));
		msg.set(new Text(order.getText()));
		// A new order carries three parties: account, pbu, and the department code in role 4001.
		// NoPartyIDs is therefore 3.
		List<Group> groupList = parties(order);
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getDepartmentCode()));
		g.set(new PartyRole(4001));
		groupList.add(g);
		msg.setGroups(NoPartyIDs.FIELD, groupList);
		// The count is taken from the list after all groups are added, so it always matches the
		// groups set on the message.
		msg.set(new NoPartyIDs(groupList.size()));
		return msg;
	}

	private OrderCancelRequest toCancelMsg(PostFixPriceOrder order) {
		OrderCancelRequest msg = new OrderCancelRequest(getParser().getDataDictionary().getMessageFieldsByType("F"));
		msg.set(new OrigClOrdID(order.getOrigReff()));
		msg.set(new SecurityID(order.getSecurity()));
		msg.set(new Side(order.getSide()));
		// An empty text is sent as a single space. A null text throws here, and processOrder then
		// returns the fixed null-data text.
		msg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));
		msg.set(new OrderQty(order.getQty().longValue()));
		List<Group> groupList = parties(order);
		msg.setGroups(NoPartyIDs.FIELD, groupList);
		// A cancel carries only the account and pbu parties, so NoPartyIDs is 2.
		msg.set(new NoPartyIDs(groupList.size()));
		return msg;
	}

	/** The account (role 5) and pbu (role 1) party groups. */
	private static List<Group> parties(PostFixPriceOrder order) {
		List<Group> groupList = new ArrayList<Group>();
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		groupList.add(g);
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		return groupList;
	}

	private PostFixPriceOrder toOrder(NewOrderSingle msg, ReqResp rec) {
		PostFixPriceOrder order = toBaseOrder(msg.getGroups(NoPartyIDs.FIELD), rec);
		order.setOperateType(0);
		try {
			order.setReff(msg.getClOrdID().getValue());
			order.setSecurity(msg.getSecurityID().getValue());
			order.setSide(msg.getSide().getValue());
			order.setPrice(msg.getPrice().getValue());
			order.setQty(msg.getOrderQty().getValue());
			order.setText(msg.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + rec.getId());
		}
		// A missing field stops the remaining reads in the try, but the order is still returned
		// with those fields left unset. leaveQty copies whatever qty holds at that point.
		order.setLeaveQty(order.getQty());
		return order;
	}

	private PostFixPriceOrder toCancelOrder(OrderCancelRequest msg, ReqResp rec) {
		PostFixPriceOrder order = toBaseOrder(msg.getGroups(NoPartyIDs.FIELD), rec);
		// Operate type 4 marks a cancel. Price and text are not read from a cancel, and leaveQty
		// is left unset.
		order.setOperateType(4);
		try {
			order.setReff(msg.getClOrdID().getValue());
			order.setOrigReff(msg.getOrigClOrdID().getValue());
			order.setSecurity(msg.getSecurityID().getValue());
			order.setSide(msg.getSide().getValue());
			order.setQty(msg.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + rec.getId());
		}
		return order;
	}

	/**
	 * The parties and the row's status, error code and time that a new order and a cancel share.
	 */
	private PostFixPriceOrder toBaseOrder(List<Group> groups, ReqResp rec) {
		PostFixPriceOrder order = new PostFixPriceOrder();
		// Groups with any other role are ignored. A group missing its role or id is logged and
		// skipped, and the loop continues.
		for (Group g : groups) {
			try {
				int type = g.getInt(PartyRole.FIELD);
				if (type == 5) {
					order.setAccount(g.getString(PartyID.FIELD));
				} else if (type == 1) {
					order.setPbu(g.getString(PartyID.FIELD));
				} else if (type == 4001) {
					order.setDepartmentCode(g.getString(PartyID.FIELD));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + rec.getId());
			}
		}
		// Error code, status and time come from the stored record, not from the STEP message.
		order.setErrorCode(rec.getRemark());
		order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
		order.setTimeStamp(rec.getTimeStamp());
		// The business date is always the one cached in CacheZone at processing time.
		order.setBizDate(CacheZone.getBizDate());
		return order;
	}
}
