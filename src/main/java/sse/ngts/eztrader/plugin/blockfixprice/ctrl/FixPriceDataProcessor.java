/*
 * Keeps the embedded fixed-price order and trade tables in step with the request/response table
 * and the execution reports, and writes new requests. processRequest turns a request row into an
 * order and inserts it once. processResponse applies an answer to the stored order and falls back
 * to processRequest when no order row exists. processExecReport stores each trade and lowers the
 * order's leave quantity. A cancel that reaches status 2 goes through updateOrgOrder to mark its
 * target. processOrder works the other way: it builds the STEP message, writes the request row
 * through chain events with retries, then stores the order. UI changes leave through fire.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ctrl;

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
import sse.ngts.common.plugin.step.business.ExecutionReport;
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.OrderCancelRequest;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrdType;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Side;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.dao.FixPriceOrderDAO;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;

/**
 * 大宗固定价格申报的数据处理: requests (ReqID BFP) of type D (new order, OrdType 'A': the day's close)
 * and F (cancel), their responses and the execution reports (8), parsed with the step.xml registered
 * as "fixprice". Events: 206002704 adds an order to the manage dialog, 206002705 updates it.
 */
public class FixPriceDataProcessor implements PrivateDataProcessor {

	private static final Logger log = Logger.getLogger(FixPriceDataProcessor.class);

	/**
	 * Stores an order or cancel read from the request table unless (reff, pbu, bizDate) is already
	 * there.
	 */
	public synchronized void processRequest(ReqResp rec) throws Throwable {
		// Any Exception from parsing or from the DAO is logged with the row id and swallowed, so
		// one bad row does not stop the caller.
		try {
			FixPriceOrder order = toOrder(STEPParserFactory.getInstance().getParser("fixprice").parseMessage(
					rec.getReqText()), rec);
			FixPriceOrderDAO dao = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO();
			// The lookup uses the table's unique key, so without it a second delivery of the same
			// row would break the insert on that constraint.
			if (dao.query(order.getReff(), order.getPbu(), order.getBizDate()) != null) {
				return;
			}
			dao.insert(order);
			// Only new orders (type 0) are added to the dialog; a cancel row is stored but not
			// shown.
			if (order.getOrderType() == 0) {
				fire(EzTraderEID.EID_FIX_PRICE_UI_ADD, order);
			} else if (order.getStatus() == 2) {
				// an answered cancel: no later response will mark the order it cancels
				updateOrgOrder(order);
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/**
	 * Takes the gateway's answer for an order still at status 1; with no order row, stores the
	 * request first.
	 */
	public void processResponse(ReqResp rec) throws Throwable {
		try {
			// The lookup uses the response's reff and pbu with the cached business date, which is
			// the same key that toOrder stores.
			FixPriceOrder order = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().query(rec.getReff(), rec.getPbu(),
					CacheZone.getBizDate());
			if (order == null) {
				// The same row's request text is parsed, and its current status and remark go into
				// the new order, so the answer is taken in by that insert.
				processRequest(rec);
				return;
			}
			// Only an order still at status 1 takes the answer. A status already set by a trade, a
			// cancel or an earlier response is kept, and a repeated response changes nothing.
			if (order.getStatus() != 1) {
				return;
			}
			order.setErrorCode(rec.getRemark());
			order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
			EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().updateStatus(order);
			// New orders refresh the dialog; a cancel that the converted status puts at 2 marks
			// its original order.
			if (order.getOrderType() == 0) {
				fire(EzTraderEID.EID_FIX_PRICE_UI_UPDATE, order);
			} else if (order.getStatus() == 2) {
				updateOrgOrder(order);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Marks the order that an accepted cancel points at (origReff) as cancelled.
	 */
	private void updateOrgOrder(FixPriceOrder cancel) throws Throwable {
		// The original is looked up by origReff with the cancel's own pbu and business date.
		FixPriceOrder orgOrder = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().query(cancel.getOrigReff(),
				cancel.getPbu(), cancel.getBizDate());
		// Status 5 also makes processExecReport ignore any later trade for this order.
		orgOrder.setStatus(5);
		EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().updateStatus(orgOrder);
		fire(EzTraderEID.EID_FIX_PRICE_UI_UPDATE, orgOrder);
	}

	/**
	 * Stores the trade, then takes its quantity off the order's leave quantity and gives the order
	 * the report's status; a cancelled order keeps its status.
	 */
	public void processExecReport(ExecReport report) throws Throwable {
		try {
			PrivateTrade trade = toTrade((ExecutionReport) STEPParserFactory.getInstance().getParser("fixprice")
					.parseMessage(report.getExecReportText()));
			// The trade is stored before the order lookup, so it is kept even when no order row
			// can be found.
			EzTraderJDBCFixPriceDAOMgr.getFixPriceTradeDAO().insert(trade);
			FixPriceOrderDAO dao = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO();
			FixPriceOrder orgOrder = dao.query(trade.getReff(), trade.getPbu(), trade.getBizDate());
			if (orgOrder == null) {
				// the order's request row is not read yet: 206001217 loads it from the request table
				orgOrder = new FixPriceOrder();
				orgOrder.setReff(trade.getReff());
				orgOrder.setPbu(trade.getPbu());
				fire(EzTraderEID.EID_REQRESP, orgOrder);
				// A second lookup takes the row if the event handler stored it; when it is still
				// missing, only the trade remains.
				orgOrder = dao.query(trade.getReff(), trade.getPbu(), trade.getBizDate());
			}
			if (orgOrder == null || orgOrder.getStatus() == 5) {
				return;
			}
			// Each report subtracts its own last quantity, so each report must be applied once:
			// leaveQty 1000 and a fill of 300 leave 700.
			orgOrder.setLeaveQty(orgOrder.getLeaveQty() - trade.getQty());
			orgOrder.setStatus(trade.getOrdStatus());
			dao.updateStatus(orgOrder);
			fire(EzTraderEID.EID_FIX_PRICE_UI_UPDATE, orgOrder);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	private PrivateTrade toTrade(ExecutionReport report) {
		PrivateTrade trade = new PrivateTrade();
		try {
			trade.setSecurity(report.getSecurityID().getValue());
			trade.setReff(report.getClOrdID().getValue());
			// A non-numeric ExecID throws NumberFormatException, which this catch does not take;
			// processExecReport logs it and nothing is stored.
			trade.setExecID(Long.valueOf(report.getExecID().getValue()));
			trade.setPrice(report.getLastPx().getValue());
			// The cast to long keeps only the whole part of the quantity.
			trade.setQty((long) report.getLastQty().getValue());
			trade.setSide(report.getSide().getValue());
			trade.setOrdStatus(report.getOrdStatus().getValue());
			trade.setTimeStamp(report.getTransactTime().getValue());
			trade.setAmount(report.getTotalValueTraded().getValue());
			// In the party groups, role 1 gives the PBU and role 5 the account; other roles are
			// skipped.
			for (Group g : report.getGroups(453)) {
				int type = g.getInt(452);
				if (type == 1) {
					trade.setPbu(g.getString(448));
				} else if (type == 5) {
					trade.setAccount(g.getString(448));
				}
			}
		} catch (FieldNotFound e) {
			// A missing field ends the filling at that field; the trade keeps what was read up to
			// then and still gets its business date.
			log.warn(e.getMessage());
		}
		// The cached business date, not one from the report, is used, so the trade's key matches
		// the order key that processExecReport looks up.
		trade.setBizDate(CacheZone.getBizDate());
		return trade;
	}

	/**
	 * Reads a NewOrderSingle (order type 0) or an OrderCancelRequest (type 4) from the request row.
	 */
	private FixPriceOrder toOrder(Message msg, ReqResp reqResp) {
		FixPriceOrder order = new FixPriceOrder();
		try {
			// Roles 5, 1 and 4001 fill the account, the PBU and the department code, the parties
			// that the outgoing builders write.
			for (Group g : msg.getGroups(453)) {
				int type = g.getInt(452);
				if (type == 5) {
					order.setAccount(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				} else if (type == 4001) {
					order.setDepartmentCode(g.getString(448));
				}
			}
			// Any message that is not a NewOrderSingle is cast as a cancel; another type throws
			// ClassCastException, which processRequest logs.
			if (msg instanceof NewOrderSingle) {
				NewOrderSingle q = (NewOrderSingle) msg;
				order.setReff(q.getClOrdID().getValue());
				order.setSecurity(q.getSecurityID().getValue());
				order.setSide(q.getSide().getValue());
				order.setQty(q.getOrderQty().getValue());
				// Trimming turns the single space sent for an empty text back into "".
				order.setText(q.getText().getValue().trim());
				// A new order starts with its whole quantity left.
				order.setLeaveQty(order.getQty());
			} else {
				OrderCancelRequest q = (OrderCancelRequest) msg;
				order.setOrderType(4);
				order.setReff(q.getClOrdID().getValue());
				order.setOrigReff(q.getOrigClOrdID().getValue());
				order.setSecurity(q.getSecurityID().getValue());
				order.setSide(q.getSide().getValue());
				order.setQty(q.getOrderQty().getValue());
			}
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		// Error code, status and time come from the request row, not from the message, and are set
		// even when a field was missing.
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setTimeStamp(reqResp.getTimeStamp());
		order.setBizDate(CacheZone.getBizDate());
		return order;
	}

	/**
	 * 处理委托: writes the request row (ReqID BFP, status R) with a new reff and stores the order;
	 * returns the error text, or null on success.
	 */
	public String processOrder(FixPriceOrder order) {
		// The message is built once; each retry changes only its tag 11 (ClOrdID, which toOrder
		// reads back as reff).
		Message msg = order.getOrderType() == 4 ? toOrderCancelMsg(order) : toNewOrderSingleMsg(order);
		String errorMsg = "";
		boolean isError = true;
		// The do-while always makes one try, even when getDbTryTimes is 0. With 3 tries and two
		// failed adds, the third try decides the result.
		int count = 0;
		// Each try takes a fresh request number (max + 1) and reff, up to the configured tries.
		do {
			// The chain event returns a map with result, message and maxreqnum.
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map data = (Map) event.getData();
			// If the number cannot be read, the dialog shows and the loop ends with isError still
			// true, so the method returns the database error text.
			if (!(Boolean) data.get("result")) {
				errorMsg = (String) data.get("message");
				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				break;
			}
			// With maxreqnum 41 the row gets id 42 and the reff that Utils.generateReff makes from
			// 42.
			long id = (Long) data.get("maxreqnum") + 1L;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());
			msg.setString(11, order.getReff());
			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID("BFP");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			// The stored request text is the raw STEP string that processRequest later parses back
			// into an order.
			reqResp.setReqText(STEPParserFactory.getInstance().getParser("fixprice").toRawStr(msg));
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(order.getTimeStamp());

			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map) event.getData();
			isError = !(Boolean) data.get("result");
			errorMsg = isError ? (String) data.get("message") : "";
			count++;
		} while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());

		if (isError) {
			return "数据库操作异常，请重尝试：" + errorMsg;
		}
		try {
			FixPriceOrderDAO dao = EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO();
			// processRequest checks the same key, so whichever of the two stores the order first
			// wins and the other skips the insert.
			if (dao.query(order.getReff(), order.getPbu(), order.getBizDate()) == null) {
				dao.insert(order);
			}
		} catch (Throwable e) {
			errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			// The request row written above stays; the app-out event is fired with "" as its data.
			ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, ""));
			return errorMsg;
		}
		log.info("order：" + order.toString());
		// null means success; callers must take any other return value as error text.
		return null;
	}

	private NewOrderSingle toNewOrderSingleMsg(FixPriceOrder order) {
		// The message takes its field list from message type D in the fixprice dictionary.
		int[] orderField = STEPParserFactory.getInstance().getParser("fixprice").getDataDictionary()
				.getMessageFieldsByType("D");
		NewOrderSingle orderMsg = new NewOrderSingle(orderField);
		orderMsg.set(new Side(order.getSide()));
		orderMsg.set(new OrdType(EzTraderBizConstant.REQ_FIX_PRICE_ORDTYPE));
		orderMsg.set(new OrderQty(order.getQty().longValue()));
		orderMsg.set(new SecurityID(order.getSecurity()));
		// An empty text is sent as a single space.
		orderMsg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));
		List<Group> groupList = parties(order);
		// 签发机构代码
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		// The department party with role 4001 follows the account and the PBU, so a new order
		// carries 3 party groups.
		g.set(new PartyID(order.getDepartmentCode()));
		g.set(new PartyRole(4001));
		groupList.add(g);
		orderMsg.setGroups(453, groupList);
		// NoPartyIDs is set from the list size, so the count always matches the groups sent.
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
	}

	private OrderCancelRequest toOrderCancelMsg(FixPriceOrder order) {
		int[] orderField = STEPParserFactory.getInstance().getParser("fixprice").getDataDictionary()
				.getMessageFieldsByType("F");
		// Unlike a new order, a cancel sets no OrdType, carries OrigClOrdID and has only the 2
		// parties from parties.
		OrderCancelRequest orderMsg = new OrderCancelRequest(orderField);
		orderMsg.set(new Side(order.getSide()));
		orderMsg.set(new OrderQty(order.getQty().longValue()));
		orderMsg.set(new OrigClOrdID(order.getOrigReff()));
		orderMsg.set(new SecurityID(order.getSecurity()));
		orderMsg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));
		List<Group> groupList = parties(order);
		orderMsg.setGroups(453, groupList);
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
	}

	/** 投资者账号 (role 5) and 委托申报方 PBU (role 1). */
	private List<Group> parties(FixPriceOrder order) {
		// The account (role 5) comes first, then the PBU (role 1); the builders append any further
		// party after these two.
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

	private void fire(int id, FixPriceOrder order) {
		// The order is the event's data for the handlers of these event ids.
		ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(id, order, null, null));
	}
}
