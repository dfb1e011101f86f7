/*
 * Moves bond-issue orders between STEP messages, the local order and trade tables, and the UI.
 * Incoming request and response records are parsed with the bondissue parser, mapped to order
 * entities, stored through the bond-issue DAO and announced by firing chain events. Execution
 * reports become trade rows. Outbound, processOrder builds a STEP message, reserves the next
 * request number through a chain event, stores a request record, and then saves the order locally.
 * Orders are looked up by reference, PBU and business date together, and a cancel that reaches
 * status 2 sets the order named by its original reference to status 5.
 */
package sse.ngts.eztrader.plugin.bondissue.ctrl;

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
import sse.ngts.common.plugin.step.business.ExecutionReport;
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
import sse.ngts.eztrader.plugin.bondissue.database.jdbc.EzTraderJDBCBondissueDAOMgr;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueOrder;
import sse.ngts.eztrader.plugin.bondissue.entity.BondissueTrade;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;

public class BondissueDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger
			.getLogger(BondissueDataProcessor.class);

	/**
	 * Parses the stored request text and branches on the message class. Parse and DAO exceptions
	 * are caught and logged here, so they never reach the caller.
	 */
	public void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			Message msg = STEPParserFactory.getInstance()
					.getParser(PluginConstant.BIZ_BONDISSUE)
					.parseMessage(messageData);
			if (msg instanceof NewOrderSingle) {
				NewOrderSingle nos = (NewOrderSingle) msg;
				BondissueOrder order = toBondissueOrderEntiy(nos, rec);
				BondissueOrder dbOrder = EzTraderJDBCBondissueDAOMgr
						.getBondissueDAO().query(order.getReff(),
								order.getPbu(), order.getBizDate());
				// An order is inserted and announced only when no row has the same reference, PBU
				// and business date, so processing the same record twice adds no second row.
				if (dbOrder == null) {
					EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
							.insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_ADD, order, null,
							null);
					ChainServiceImpl.getInstance().getChain()
							.fireEvent(event);
				}
			} else if (msg instanceof OrderCancelRequest) {
				OrderCancelRequest bondissueCancel = (OrderCancelRequest) msg;

				BondissueOrder bondissueOrder = toBondissueCaneclOrderEntiy(
						bondissueCancel, rec);
				BondissueOrder dbOrder = EzTraderJDBCBondissueDAOMgr
						.getBondissueDAO().query(bondissueOrder.getReff(),
								bondissueOrder.getPbu(),
								bondissueOrder.getBizDate());
				if (dbOrder == null) {
					EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
							.insert(bondissueOrder);

					// When the stored cancel has status 2, the order it names by original
					// reference (same PBU and date) is set to status 5 and the UI is asked to
					// refresh it. If that original is not found, nothing further happens.
					if (bondissueOrder.getStatus() == 2) {
						BondissueOrder orgOrder = EzTraderJDBCBondissueDAOMgr
								.getBondissueDAO().query(
										bondissueOrder.getOrigReff(),
										bondissueOrder.getPbu(),
										bondissueOrder.getBizDate());
						if (orgOrder != null) {
							orgOrder.setStatus(5);
							EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
									.updateStatus(orgOrder);

							Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_UPDATE,
									orgOrder, null, null);
							ChainServiceImpl.getInstance().getChain()
									.fireEvent(event);
						}
					}
				}
			} else {
				// Any other message type is logged with the record id and dropped without touching
				// the database.
				log.error("Invalid message type , " + msg + ", reqresp id="
						+ rec.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/**
	 * The message type is decided from the record's request text. The order is looked up by the
	 * record's reference, its PBU and the cached business date. If no row exists yet, the record
	 * is handed to processRequest so the order is created from it instead of updated.
	 */
	public void processResponse(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			Message reqMsg = STEPParserFactory.getInstance()
					.getParser(PluginConstant.BIZ_BONDISSUE)
					.parseMessage(messageData);

			BondissueOrder qOrder = EzTraderJDBCBondissueDAOMgr
					.getBondissueDAO().query(rec.getReff(), rec.getPbu(),
							CacheZone.getBizDate());
			if (qOrder == null) {
				processRequest(rec);
				return;
			}

			if (reqMsg instanceof NewOrderSingle) {

				// A new order is updated only while its stored status is 1. With any other stored
				// status the row is left as it is, so a repeated response cannot overwrite it.
				if (qOrder.getStatus() != 1) {
					return;
				}
				// The record's remark becomes the error code, and its order status is converted
				// with Utils.convertStatus before being written.
				qOrder.setErrorCode(rec.getRemark());
				qOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
				EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
						.updateStatus(qOrder);

				Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_UPDATE, qOrder, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else if (reqMsg instanceof OrderCancelRequest) {
				OrderCancelRequest cancelMsg = (OrderCancelRequest) reqMsg;

				// The cancel entity is rebuilt from the request message plus this record's status
				// and remark. updateStatus then writes that rebuilt entity.
				BondissueOrder cancelOrder = toBondissueCaneclOrderEntiy(
						cancelMsg, rec);
				EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
						.updateStatus(cancelOrder);

				if (cancelOrder.getStatus() == 2) {
					BondissueOrder orgOrder = EzTraderJDBCBondissueDAOMgr
							.getBondissueDAO().query(
									cancelOrder.getOrigReff(),
									cancelOrder.getPbu(),
									cancelOrder.getBizDate());
					if (orgOrder != null) {
						orgOrder.setStatus(5);
						EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
								.updateStatus(orgOrder);

						Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_UI_UPDATE, orgOrder,
								null, null);
						ChainServiceImpl.getInstance().getChain()
								.fireEvent(event);
					}
				}
			} else {
				log.error("Invalid message type ,it should be quote type "
						+ reqMsg + ", reqresp id=" + rec.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Each parsed ExecutionReport is inserted as a new trade row without a duplicate check. The
	 * trade is then passed on in a status-update event.
	 */
	public void processExecReport(ExecReport report) throws Throwable {
		String messageData = report.getExecReportText();
		try {
			Message msg = STEPParserFactory.getInstance()
					.getParser(PluginConstant.BIZ_BONDISSUE)
					.parseMessage(messageData);
			if (msg instanceof ExecutionReport) {
				ExecutionReport execReport = (ExecutionReport) msg;
				BondissueTrade bondissueTrade = toBondissueTradeEntiy(execReport);
				EzTraderJDBCBondissueDAOMgr.getBondissueTradeDAO()
						.insert(bondissueTrade);

				Event event = new SimpleEvent(EzTraderEID.EID_BONDISSUE_STATUS_DB_UPDATE, bondissueTrade,
						null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else {
				log.error("Invalid message type ,it should be ExecutionReport type "
						+ msg);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Reads each report field in its own try block. A missing field only leaves that property
	 * unset and logs a warning.
	 */
	@SuppressWarnings("unchecked")
	private BondissueTrade toBondissueTradeEntiy(ExecutionReport report) {
		BondissueTrade trade = new BondissueTrade();
		try {
			trade.setSecurity(report.getSecurityID().getValue().trim());
		} catch (FieldNotFound e1) {
			log.warn(e1.getMessage());
		}
		try {
			trade.setReff(report.getClOrdID().getValue().trim());
		} catch (FieldNotFound e1) {
			log.warn(e1.getMessage());
		}
		try {
			trade.setApplID(report.getApplID().getValue().trim());
		} catch (FieldNotFound e1) {
			log.warn(e1.getMessage());
		}
		try {
			trade.setAmount(report.getTotalValueTraded().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			// ExecID is parsed as a long. A non-numeric value throws NumberFormatException, which
			// this method does not catch, so processExecReport logs it and stores no trade.
			trade.setExecID(Long.valueOf(report.getExecID().getValue()));
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			trade.setOrigTime(report.getOrigTime().getValue().toString());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		try {
			trade.setPrice(report.getLastPx().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		// lastqty
		try {
			// The cast drops any fraction of LastQty: 10.7 becomes 10.
			trade.setQty((long) report.getLastQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		// side
		try {
			trade.setSide(report.getSide().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		// status
		try {
			trade.setOrdStatus(report.getOrdStatus().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		// Party role 1 fills the PBU and role 5 the account; other roles are ignored. If two
		// groups share a role, the later one wins.
		List<Group> groups = report.getGroups(NoPartyIDs.FIELD);
		for (Group g : groups) {
			try {
				int type = g.getInt(PartyRole.FIELD);
				if (type == 1)
					trade.setPbu(g.getString(PartyID.FIELD));
				if(type == 5)
					trade.setAccount(g.getString(PartyID.FIELD));
			} catch (FieldNotFound e) {
				log.warn(e.getMessage());
			}
		}
		// timestamp
		try {
			trade.setTimeStamp(report.getTransactTime().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}
		// The business date comes from the cache, not from the report.
		trade.setBizDate(CacheZone.getBizDate());
		return trade;
	}

	/**
	 * Maps a NewOrderSingle and its request record to an order entity. Party role 5 is the
	 * account, 1 the PBU and 4001 the department code.
	 */
	@SuppressWarnings("unchecked")
	private BondissueOrder toBondissueOrderEntiy(NewOrderSingle msg,
			ReqResp reqResp) {
		BondissueOrder order = new BondissueOrder();

		List<Group> groups = msg.getGroups(NoPartyIDs.FIELD);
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
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		// price and order qty
		try {
			// Price and quantity share one try block, so a missing Price also leaves the quantity
			// unset.
			order.setPrice(msg.getPrice().getValue());
			order.setQty(msg.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		// clordid
		try {
			order.setReff(msg.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setText(msg.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		// side
		try {
			// Side and security share one try block, so a missing Side also leaves the security
			// unset.
			order.setSide(msg.getSide().getValue());
			order.setSecurity(msg.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		// Order type 0 is the value toSTEPMessage maps back to a NewOrderSingle.
		order.setOrderType(0); //NewOrder
		order.setApplID(reqResp.getReqID());
		// The leave quantity starts equal to the full order quantity.
		order.setLeaveQty(order.getQty());
		order.setTimeStamp(reqResp.getTimeStamp());
		order.setBizDate(CacheZone.getBizDate());
		try {
			order.setPriceType(msg.getOrdType().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		return order;
	}

	/**
	 * Returns null on success, otherwise an error text for the caller to show. The message is
	 * built once, while number reservation and request-record storage are retried up to the
	 * configured database try count.
	 */
	public String processOrder(BondissueOrder order) {
		Message orderMsg = null;

		try {
			orderMsg = toSTEPMessage(order);
		} catch (Exception e2) {
			// An exception without a message gets a fixed text instead of an empty one.
			String error = "";
			if (e2.getMessage() == null) {
				error = "数据异常,有空指针数据";
			} else {
				error = e2.getMessage();
			}
			return error;
		}

		if (orderMsg == null) {
			return "Invalid Order Type";
		}

		String errorMsg = "";
		boolean isError = true;
		int count = 0;
		// Each pass asks the chain for the highest request number and uses one more as the id and
		// reference source. For example, max 41 gives id 42 and reference Utils.generateReff(42),
		// so a retry after a failed insert takes a fresh number.
		do {
			errorMsg = "";
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) event.getData();
			Boolean result = (Boolean) data.get("result");
			// If reservation fails, an error dialog is shown and the loop exits with isError still
			// true. The method then returns the database-error text with that message appended.
			if (!result) {
				errorMsg = (String) data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance()
						.getFrame(), errorMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				break;
			}
			long id = (Long) data.get("maxreqnum");
			id = id + 1;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());

			String stepValue = "";
			// tag 11: ClOrdID
			orderMsg.setString(11, order.getReff());
			try {
				stepValue = STEPParserFactory
						.getInstance()
						.getParser(PluginConstant.BIZ_BONDISSUE)
						.toRawStr(orderMsg);
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
				errorMsg = "STEP数据有误：" + e1.getMessage();
			}
			// A serialization failure returns at once without retrying.
			if (!errorMsg.isEmpty()) {
				return errorMsg;
			}

			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID(order.getApplID());
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			// A new request record starts with order status "R" and takes its id from the reserved
			// number.
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(order.getTimeStamp());

			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map<String, Object>) event.getData();
			result = (Boolean) data.get("result");
			if (result) {
				isError = false;
			} else {
				isError = true;
				errorMsg = (String) data.get("message");
			}
			// With a try count of 3 there are at most three passes. A count of 0 or less still
			// allows one pass, because the condition is checked after the body.
			count++;
		} while (isError && count < (EzTraderConfig.getInstance()
				.getDbTryTimes()));

		if (isError) {
			errorMsg = "数据库操作异常，请重试：" + errorMsg;
			return errorMsg;
		}

		// The order is saved locally only if no row with its key exists. Any Throwable here shows
		// a dialog, fires the application-exit event and returns the error text.
		try {
			BondissueOrder bondissueorder = order;
			BondissueOrder dbOrder = EzTraderJDBCBondissueDAOMgr
					.getBondissueDAO().query(order.getReff(), order.getPbu(),
							order.getBizDate());
			if (dbOrder == null) {
				EzTraderJDBCBondissueDAOMgr.getBondissueDAO()
						.insert(bondissueorder);
			}
		} catch (Throwable e) {
			errorMsg = "内存数据库操作异常，退出系统，请重新登录："
					+ e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
					"内存数据库操作异常，退出系统，请重新登录！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}

		log.info("order：" + order.toString());
		return null;
	}

	/**
	 * Order type 0 builds a NewOrderSingle and 4 an OrderCancelRequest. Any other type returns
	 * null, which processOrder reports as "Invalid Order Type".
	 */
	public Message toSTEPMessage(BondissueOrder order) throws Exception {
		if (order.getOrderType() == 0) {
			return toNewOrderSingleMsg(order);
		} else if (order.getOrderType() == 4) {
			return toBondissueCancelMsg(order);
		}
		return null;
	}

	private NewOrderSingle toNewOrderSingleMsg(BondissueOrder order) {
		STEPParser app = STEPParserFactory.getInstance().getParser(
				PluginConstant.BIZ_BONDISSUE);
		// The dictionary's field list for message type "D" decides which fields the new message
		// carries.
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("D");
		NewOrderSingle orderMsg = new NewOrderSingle(orderField);
		
		orderMsg.set(new SecurityID(order.getSecurity()));
		orderMsg.set(new Price(order.getPrice()));
		orderMsg.set(new OrderQty(order.getQty().longValue()));
		orderMsg.set(new Side(order.getSide()));
		orderMsg.set(new OrdType(order.getPriceType()));
		
		orderMsg.set(new Text(order.getText()));

		NoPartyIDsGroup g = new NoPartyIDsGroup();
		List<Group> groupList = new ArrayList<Group>();
		g = new NoPartyIDsGroup();
		// Adds three party groups: account with role 5, PBU with role 1 and department code with
		// role 4001. NoPartyIDs is set to the list size, 3, so the count matches the groups.
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		groupList.add(g);
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getDepartmentCode()));
		g.set(new PartyRole(4001));
		groupList.add(g);
		orderMsg.setGroups(NoPartyIDs.FIELD, groupList);
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
	}

	private OrderCancelRequest toBondissueCancelMsg(BondissueOrder order) {
		STEPParser app = STEPParserFactory.getInstance().getParser(
				PluginConstant.BIZ_BONDISSUE);
		// The cancel uses the field list for message type "F" and points at the original order
		// through OrigClOrdID.
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("F");
		OrderCancelRequest cancelOrder = new OrderCancelRequest(orderField);
		cancelOrder.set(new OrigClOrdID(order.getOrigReff()));
		cancelOrder.set(new SecurityID(order.getSecurity()));
		cancelOrder.set(new Side(order.getSide()));
		// An empty text is sent as a single space.
		cancelOrder.set(new Text(order.getText().isEmpty() ? " " : order.getText()));
		cancelOrder.set(new OrderQty(order.getQty().longValue()));
		// A cancel carries only two party groups, the account (role 5) and the PBU (role 1), with
		// no department code.
		List<Group> groupList = new ArrayList<Group>();
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		groupList.add(g);
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		cancelOrder.setGroups(NoPartyIDs.FIELD, groupList);
		cancelOrder.set(new NoPartyIDs(groupList.size()));
		return cancelOrder;
	}

	/**
	 * Builds an order entity from a cancel request. It takes status, application id, timestamp and
	 * remark from the record, and sets order type 4 and an empty text.
	 */
	private BondissueOrder toBondissueCaneclOrderEntiy(OrderCancelRequest quote,
			ReqResp reqResp) {
		BondissueOrder order = new BondissueOrder();
		List<Group> groups = quote.getGroups(NoPartyIDs.FIELD);
		for (Group g : groups) {
			try {
				int type = g.getInt(PartyRole.FIELD);
				if (type == 5)
					order.setAccount(g.getString(PartyID.FIELD));
				else if (type == 1)
					order.setPbu(g.getString(PartyID.FIELD));
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		try {
			// Side and quantity share one try block, so a missing Side also leaves the quantity
			// unset.
			char side = quote.getSide().getValue();
			order.setSide(side);
			order.setQty(quote.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setSecurity(quote.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setOrigReff(quote.getOrigClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			order.setReff(quote.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setApplID(reqResp.getReqID());
		order.setTimeStamp(reqResp.getTimeStamp());
		order.setBizDate(CacheZone.getBizDate());
		order.setOrderType(4);
		order.setText("");
		order.setErrorCode(reqResp.getRemark());
		return order;
	}
}
