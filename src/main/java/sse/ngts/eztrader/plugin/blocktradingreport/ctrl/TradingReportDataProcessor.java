/*
 * Turns trade-report traffic into stored order and trade rows and keeps the UI in step with them.
 * Requests, responses and execution reports arrive as STEP text and are parsed with the
 * "tradingreport" parser. They are mapped to TradingReportOrder or TradingReportTrade entities and
 * written through the trading-report DAOs, keyed by reff, PBU and business date. Outgoing orders
 * go the other way: processOrder builds a message, allocates the next request number and reff,
 * records a ReqResp row and then the local order. UI refreshes and database requests travel as
 * events on the shared chain, and a cancel (order type 4) whose status is 2 marks its original
 * order as status 5 through updateOrgOrder.
 */
package sse.ngts.eztrader.plugin.blocktradingreport.ctrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.field.group.NoPartyIDsGroup;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.STEPParser;
import sse.ngts.common.plugin.step.business.ExecutionReport;
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.OrderCancelRequest;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.Price;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Side;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blocktradingreport.database.jdbc.EzTraderJDBCTradingReportDAOMgr;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportOrder;
import sse.ngts.eztrader.plugin.blocktradingreport.entity.TradingReportTrade;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;

/**
 * 产品报备的数据处理
 */
public class TradingReportDataProcessor implements PrivateDataProcessor {

	private static final Logger log = Logger.getLogger(TradingReportDataProcessor.class);

	/**
	 * Synchronized so that the query-then-insert on reff, PBU and business date does not
	 * interleave with another call into this method. Any exception is logged with the ReqResp id
	 * and swallowed, so callers never see parse or DAO failures.
	 */
	public synchronized void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			// The concrete message class, not a type field, picks the branch below.
			Message msg = STEPParserFactory.getInstance().getParser("tradingreport").parseMessage(messageData);
			if (msg instanceof NewOrderSingle) {
				NewOrderSingle q = (NewOrderSingle) msg;
				TradingReportOrder order = toTradingReportOrderEntiy(q, rec);

				// The lookup makes replays idempotent: an order already stored, for example one
				// that processOrder inserted, is not inserted again.
				TradingReportOrder dbOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
					order.getReff(), order.getPbu(), order.getBizDate());

				// 如果数据库中没有该订单，则写入数据库
				if (dbOrder == null) {
					EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().insert(order);
				}
				// 将数据推送到窗体进行显示
				Event event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_ADD, order,
					null, null);
				// The add event fires even when the row already existed, and it carries the
				// freshly parsed entity rather than the stored row.
				ChainServiceImpl.getInstance().getChain()
					.fireEvent(event);
			} else {
				if (msg instanceof OrderCancelRequest) {
					OrderCancelRequest orderCancelMsg = (OrderCancelRequest) msg;
					TradingReportOrder order = toCaneclOrderEntiy(orderCancelMsg, rec);
					TradingReportOrder dbOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
						order.getReff(), order.getPbu(), order.getBizDate());
					// Unlike a new order, a cancel is acted on only when it is newly inserted. A
					// duplicate request neither re-inserts it nor re-marks the original, and no UI
					// event is fired for the cancel itself.
					if (dbOrder == null) {
						EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().insert(order);
						// A cancel whose converted status is already 2 immediately marks the order
						// named by its origReff as status 5.
						if (order.getStatus() == 2) {
							updateOrgOrder(order.getOrigReff(), order.getPbu(), order.getBizDate());
						}
					}
				} else {
					log.error("Invalid message type , " + msg + ", reqresp id="
						+ rec.getId());
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	public void processResponse(ReqResp rec) throws Throwable {
		try {
			// The lookup uses the cached business date, not a date carried by the record.
			TradingReportOrder order = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(rec.getReff(),
				rec.getPbu(), CacheZone.getBizDate());
			if (order == null) {
				// 如果该响应没有对应请求订单 ，则可认为同步数据有误 ，需要直接写入数据库，并推送到窗体
				processRequest(rec);
				return;
			}
			// Only an order still in status 1 takes a response; a repeated or late response for an
			// order in any other status is ignored.
			if (order.getStatus() != 1) {
				return;
			}
			order.setErrorCode(rec.getRemark());
			order.setStatus(Utils.convertStatus((rec.getOrdStatus())));
			// The error code and mapped status are persisted before any event fires, so UI
			// listeners and later lookups see the same state.
			EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().updateStatus(order);
			// Type 0 (set for new orders) refreshes its own UI row. Type 4 (cancels) instead
			// updates the cancelled original when the cancel reached status 2, and fires no event
			// for the cancel row.
			if (order.getOrderType() == 0) {
				Event event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_UPDATE, order,
					null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else {
				if (order.getOrderType() == 4) {
					if (order.getStatus() == 2) {
						updateOrgOrder(order.getOrigReff(), order.getPbu(),
							order.getBizDate());
					}
				} else
					log.error("Invalid order response " + order + ", reqresp id="
						+ rec.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * @param orgReff   需要撤单的订单
	 * @param pbu       执行机构码
	 * @param dateString 报备日期
	 */
	private void updateOrgOrder(String orgReff, String pbu, String dateString)
			throws Exception, Throwable {
		// A missing original is silently ignored. Otherwise its status is overwritten with 5
		// whatever its current value, persisted, and pushed to the UI.
		TradingReportOrder orgOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(orgReff, pbu,
			dateString);
		if (orgOrder != null) {
			orgOrder.setStatus(5);
			EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().updateStatus(orgOrder);
			Event event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_UPDATE, orgOrder,
				null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}

	/**
	 * Each report stores one trade row and then folds it into its order. The trade is inserted
	 * before the order lookup, so it stays stored even when the order cannot be found or is status
	 * 5.
	 */
	public void processExecReport(ExecReport report) throws Throwable {
		String messageData = report.getExecReportText();
		try {
			Message msg = STEPParserFactory.getInstance().getParser("tradingreport").parseMessage(messageData);
			if (msg instanceof ExecutionReport) {
				ExecutionReport execReport = (ExecutionReport) msg;
				TradingReportTrade tradeEntity = toTradingReportTradeEntiy(execReport);
				EzTraderJDBCTradingReportDAOMgr.getTradingReportTradeDAO().insert(tradeEntity);
				TradingReportOrder orgOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
					tradeEntity.getReff(), tradeEntity.getPbu(), tradeEntity.getBizDate());
				if (orgOrder == null) {
					// When the order is unknown, an EID_REQRESP event carrying only reff and PBU
					// is fired. The second query finds the order only if a handler stored it
					// before fireEvent returned.
					TradingReportOrder order = new TradingReportOrder();
					order.setReff(tradeEntity.getReff());
					order.setPbu(tradeEntity.getPbu());
					Event event = new SimpleEvent(EzTraderEID.EID_REQRESP,
						order, null, null);
					ChainServiceImpl.getInstance().getChain()
						.fireEvent(event);
					orgOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
						tradeEntity.getReff(), tradeEntity.getPbu(), tradeEntity.getBizDate());
					if (orgOrder == null) {
						return;
					}
				}
				// Orders in status 5, as set by updateOrgOrder, take no further fills.
				if (orgOrder.getStatus() == 5) {
					return;
				}
				// For example, leaveQty 1000 and a trade of 300 leave 700. The status is replaced
				// by the report's OrdStatus, not derived from the remaining quantity.
				orgOrder.setLeaveQty(orgOrder.getLeaveQty() - tradeEntity.getQty());
				orgOrder.setStatus(tradeEntity.getOrdStatus());
				EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().updateStatus(orgOrder);
				Event event = new SimpleEvent(EzTraderEID.EID_TRADING_UI_UPDATE, orgOrder,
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
     * 解析成交报备消息
     */
    private TradingReportTrade toTradingReportTradeEntiy(ExecutionReport report) {
        // Each field sits in its own try, so a missing tag only logs a warning and leaves that
        // property unset; the trade is still returned and inserted.
        TradingReportTrade trade = new TradingReportTrade();
        // 设置证券代码
        try {
            trade.setSecurity(report.getSecurityID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        // 订单编号（客户核心系统订单号）
        try {
            trade.setReff(report.getClOrdID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        // 标的证券的实际发生金额
        try {
        	trade.setAmount(report.getTotalValueTraded().getValue());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 唯一成交编号
        try {
        	// Long.valueOf throws NumberFormatException on a non-numeric ExecID. Only
        	// FieldNotFound is caught here, so that exception ends processExecReport's handling in
        	// its catch before anything is inserted.
        	trade.setExecID(Long.valueOf(report.getExecID().getValue()));
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 前端时间戳
        try {
        	trade.setOrigTime(report.getOrigTime().getValue().toString());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 报备交易价格
        try {
        	trade.setPrice(report.getLastPx().getValue());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 报备交易数量
        try {
        	// The cast to long drops any fractional part of LastQty.
        	trade.setQty((long)report.getLastQty().getValue());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 交易方向
        try {
        	trade.setSide(report.getSide().getValue());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        // 交易状态
        try {
        	trade.setOrdStatus(report.getOrdStatus().getValue());
        } catch (FieldNotFound e) {
			log.warn(e.getMessage());
        }
        
        // Party groups under 453 are matched on tag 452 and read from tag 448, the same PartyRole
        // and PartyID pairs that toNewOrderSingleMsg writes. Roles 1, 5, 17 and 39 fill PBU,
        // account, opposite PBU and opposite account. Other roles are ignored, and a repeated role
        // overwrites the earlier value.
        List<Group> groups = report.getGroups(453);
		for (Group g : groups) {
			try {
				// A group lacking either tag logs a warning and skips only that group.
				int type = g.getInt(452);
				if (type == 1) {
					trade.setPbu(g
						.getString(448));
				}
				if (type == 5) {
					trade.setAccount(g
						.getString(448));
				}
				
				if (type == 17) {
					trade.setOppPbu(g.getString(448));
				}
				if (type == 39) {
					trade.setOppAccount(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage());
			}
		}
		
	// 交易生效时间
        try {
        	trade.setTimeStamp(report.getTransactTime().getValue());
        } catch (FieldNotFound e) {
        	log.warn(e.getMessage());
        }
	// 未成交数量
        try {
        	trade.setLeaveQty((long)report.getLeavesQty().getValue());
        } catch (FieldNotFound e) {
        	log.warn(e.getMessage());
        }
        // The business date comes from the cache, not the report, and processExecReport uses it as
        // the key for the order lookup.
        trade.setBizDate(CacheZone.getBizDate());
        return trade;
    }

	/**
	 * 解析订单报备消息
	 */
	private TradingReportOrder toTradingReportOrderEntiy(
		NewOrderSingle reportOrder, ReqResp reqResp) {
		// Fields missing from the message are logged with the request id and left unset; the
		// entity is still returned.
		TradingReportOrder order = new TradingReportOrder();
		// 从组件中获取账户
		List<Group> groups = reportOrder.getGroups(453);
		for (Group g : groups) {
			try {
				// Only roles 5, 1, 4001, 4 and 17 are read; any other role is skipped.
				int type = g.getInt(452);
				if (type == 5) {
					// 投资者账号（证券账户）
					order.setAccount(g
						.getString(448));
				} else if (type == 1) {
					// 委托申报方（执行机构ID）
					order.setPbu(g
						.getString(448));
				} else if (type == 4001) {
					// 签发机构代码（可选上送字段）
					order.setDepartmentCode(g
							.getString(448));
				} else if (type == 4) {
					// 清算机构代码（可选上送字段）
					order.setClearCode(g
							.getString(448));
				} else if (type == 17) {
					// 对手方委托执行机构（对手方PBU）
					order.setOppPbu(g
							.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}
		// 报备类型（买入/卖出） 和 报备价格 以及 报备数量
		try {
			// Side, price and quantity share one try: if Side is missing, price and quantity are
			// not read either.
			char side = reportOrder.getSide().getValue();
			order.setSide(side);
			order.setPrice(reportOrder.getPrice().getValue());
			order.setQty(reportOrder.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		// 产品代码
		try {
			order.setSecurity(reportOrder.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		// 订单索引（Reff）
		try {
			order.setReff(reportOrder.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			// ConfirmID and Text are trimmed, which turns the single-space placeholder that
			// toNewOrderSingleMsg sends back into an empty string.
			order.setConfirmID(reportOrder.getConfirmID().getValue().trim());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setText(reportOrder.getText().getValue().trim());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		// Type 0 marks a new order. Status and error code come from the ReqResp row, not from the
		// message.
		order.setOrderType(0);
		order.setErrorCode(reqResp.getRemark());
		// 订单状态
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setTimeStamp(reqResp.getTimeStamp());
		// Remaining quantity starts at the full quantity, and processExecReport reduces it as
		// fills arrive.
		order.setLeaveQty(order.getQty());
		order.setBizDate(CacheZone.getBizDate());
		return order;
	}

	/**
	 * 处理委托
	 */
	public String processOrder(TradingReportOrder order)
	{
		// Returns null on success and an error text otherwise, so callers must treat any non-null
		// result as failure.
		Message orderMsg = null;
		try
		{
			orderMsg = toSTEPMessage(order);
		}
		catch (Exception e2)
		{
			// An exception without a message gets a fixed text so the caller still receives a
			// non-null error.
			String error = "";
			if (e2.getMessage() == null)
				error = "数据异常,有空指针数据";
			else
				error = e2.getMessage();
			return error;
		}
        
		// toSTEPMessage returns null only for a non-TradingReportOrder; for this parameter that
		// means a null order.
		if (orderMsg == null)
		{
			return "Invalid Order Type";
		}
		String errorMsg = "";
		// isError starts true, so a break out of the loop on a failed max-number query is reported
		// as a database error below.
		boolean isError = true;
		int count = 0;

		SimpleEvent event = null;
		Map data = null;
		Boolean result = true;

		// Each attempt fetches the maximum request number again, so a retry after a failed insert
		// gets a new id and reff. The do-while makes at least one attempt even if getDbTryTimes is
		// 0; with 3 tries it stops after the third failed insert.
		do
		{
			errorMsg = "";

			// 获取最大序号
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null,
				null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map) event.getData();
			result = (Boolean) data.get("result");
			// A failure here shows a dialog and stops retrying at once.
			if (result == false)
			{
				errorMsg = ((String) data.get("message"));

				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
					errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			}

			// For example, a maximum of 41 gives id 42, and the reff is generated from 42.
			long id = (Long) data.get("maxreqnum") + 1L;
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());

			String stepValue = "";
			// Tag 11 is overwritten on the same message each attempt, so the serialized text
			// carries the current reff; toTradingReportOrderEntiy reads it back as ClOrdID.
			orderMsg.setString(11, order.getReff());

			try
			{
				stepValue = STEPParserFactory.getInstance()
					.getParser("tradingreport").toRawStr(orderMsg);
			}
			catch (Exception e1)
			{
				log.error(e1.getMessage(), e1);
				errorMsg = ("STEP数据有误：" + e1.getMessage());
			}
			// Serialization errors return at once, without retrying.
			if (!errorMsg.isEmpty())
			{
				return errorMsg;
			}
			ReqResp reqResp = new ReqResp();

			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID("BPT");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			// This request text is what processRequest later parses to rebuild the order.
			reqResp.setReqText(stepValue);
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(order.getTimeStamp());

			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null,
				null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map) event.getData();

			result = (Boolean) data.get("result");
			if (result)
			{
				isError = false;
			}
			else
			{
				isError = true;

				errorMsg = ((String) data.get("message"));
			}
			count++;
		} while ((isError) && (count < EzTraderConfig.getInstance().getDbTryTimes()));

		// Reached with isError true after all tries fail or after the break above; the last
		// message from the chain is appended.
		if (isError)
		{
			errorMsg = ("数据库操作异常，请重尝试：" + errorMsg);
			return errorMsg;
		}

		try
		{
			// The order is saved locally only after its request row is stored, and the existence
			// check uses the same reff, PBU and date key that processRequest checks.
			TradingReportOrder dbOrder = EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().query(
				order.getReff(), order.getPbu(), order.getBizDate());
			if (dbOrder == null)
			{
				EzTraderJDBCTradingReportDAOMgr.getTradingReportOrderDAO().insert(order);
			}
		}
		catch (Throwable e)
		{
			// A local store failure is fatal: the user is told, EID_APP_OUT is fired, and the
			// error text is still returned.
			errorMsg = ("内存数据库操作异常，退出系统，请重新登录：" + e.getMessage());

			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
				"内存数据库操作异常，退出系统，请重新登录！", "提示", JOptionPane.INFORMATION_MESSAGE);

			Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);

			return errorMsg;
		}
		log.info("order：" + order.toString());
		errorMsg = null;
		return errorMsg;
	}

	/**
	 * 将订单信息转换为消息
	 */
	public Message toSTEPMessage(AbstractOrder order) throws Exception
	{
		// Order type 4 selects a cancel request and any other type a new order. Anything that is
		// not a TradingReportOrder, null included, yields null.
		if ((order instanceof TradingReportOrder))
		{
			TradingReportOrder tradingOrder = (TradingReportOrder) order;
			if (tradingOrder.getOrderType() == 4)
			{
				return toOrderCancelMsg(tradingOrder);
			}
			return toNewOrderSingleMsg(tradingOrder);
		}

		return null;
	}

	/**
	 * 报备消息
	 */
	private NewOrderSingle toNewOrderSingleMsg(TradingReportOrder order)
	{
		STEPParser app = STEPParserFactory.getInstance().getParser(
			"tradingreport");
		// The message is built on the field list that the parser's data dictionary gives for type
		// D.
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("D"); // D是NewOrderSingle类型

		NewOrderSingle orderMsg = new NewOrderSingle(orderField);

		orderMsg.set(new Side(order.getSide()));
		// A null price or quantity is sent as 0 rather than left out.
		if (order.getPrice() == null)
		{
			orderMsg.set(new Price(0.0));
		}
		else
		{
			orderMsg.set(new Price(order.getPrice()));
		}

		if (order.getQty() == null)
		{
			orderMsg.set(new OrderQty(0L));
		}
		else
		{
			orderMsg.set(new OrderQty(order.getQty().longValue()));
		}

		// When ValidityUtil rejects the ConfirmID, a single space is sent instead.
		if (ValidityUtil.isValid(order.getConfirmID()))//可选
		{
			orderMsg.set(new ConfirmID(order.getConfirmID()));
		}
		else
		{
			orderMsg.set(new ConfirmID(" "));
		}
		orderMsg.set(new SecurityID(order.getSecurity()));

		// isEmpty is called on text, department code, clear code and opposite PBU, so they must be
		// non-null; empty ones become a single space. Account and PBU are sent as they are.
		orderMsg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));//可选
		// 投资者账号
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5));
		List<Group> groupList = new ArrayList<Group>();
		groupList.add(g);
		// 委托申报方（PBU）
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);
		// 签发机构代码
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getDepartmentCode().isEmpty() ? " " : order.getDepartmentCode()));
		g.set(new PartyRole(4001));
		groupList.add(g);
		// 清算机构代码
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getClearCode().isEmpty() ? " " : order.getClearCode()));
		g.set(new PartyRole(4));
		groupList.add(g);
		// 对手方PBU
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getOppPbu().isEmpty() ? " " : order.getOppPbu()));
		g.set(new PartyRole(17));
		groupList.add(g);

		orderMsg.setGroups(453, groupList);
		// The count is taken from the list, so it always matches the groups, here 5.
		orderMsg.set(new NoPartyIDs(groupList.size()));
		return orderMsg;
	}

    /**
     * 撤单消息
     */
    private OrderCancelRequest toOrderCancelMsg(TradingReportOrder order) {
        STEPParser app = STEPParserFactory.getInstance().getParser("tradingreport");
        // Unlike a new order, a cancel carries OrigClOrdID and only two parties, with no price or
        // ConfirmID.
        int[] orderField = app.getDataDictionary().getMessageFieldsByType("F");  //F是OrderCancelRequest类型

        OrderCancelRequest orderMsg = new OrderCancelRequest(orderField);

        orderMsg.set(new Side(order.getSide()));
        if (order.getQty() == null) {
            orderMsg.set(new OrderQty(0L));
        } else {
            orderMsg.set(new OrderQty(order.getQty().longValue()));
        }
        // origReff must be the reff of the order being cancelled; processRequest and
        // processResponse use it to mark that order as status 5.
        orderMsg.set(new OrigClOrdID(order.getOrigReff()));
        orderMsg.set(new SecurityID(order.getSecurity()));

        orderMsg.set(new Text(order.getText().isEmpty() ? " " : order.getText()));//可选
//        NoPartyIDs群组
        NoPartyIDsGroup g = new NoPartyIDsGroup();
        //投资者账号
        g.set(new PartyID(order.getAccount()));
        g.set(new PartyRole(5));
        List<Group> groupList = new ArrayList<Group>();
        groupList.add(g);
        g = new NoPartyIDsGroup();
        //委托申报方（PBU）
        g.set(new PartyID(order.getPbu()));
        g.set(new PartyRole(1));
        groupList.add(g);

        orderMsg.setGroups(453, groupList);
        // Two party groups are added, so NoPartyIDs is 2.
        orderMsg.set(new NoPartyIDs(groupList.size()));
        return orderMsg;
    }

    /**
     * 解析撤单消息
     */
    private TradingReportOrder toCaneclOrderEntiy(OrderCancelRequest report, ReqResp reqResp) {
        // Only the account and PBU roles are read, and price and remaining quantity stay unset.
        // Type 4 routes the entity to the cancel branch of processResponse.
        TradingReportOrder order = new TradingReportOrder();
        //从组件中获取账户
        List<Group> groups = report.getGroups(453);
        for (Group g : groups) {
            try {
                int type = g.getInt(452);
                if (type == 5) {
//    				投资者账号（证券账户）
                    order.setAccount(g.getString(448));
                } else if (type == 1) {
//    				委托申报方（执行机构ID）
                    order.setPbu(g.getString(448));
                }
            } catch (FieldNotFound e) {
                log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
            }
        }
//        报备类型（买入/卖出）
        try {
            // Side and quantity share one try, so a missing Side also leaves the quantity unread.
            char side = report.getSide().getValue();
            order.setSide(side);
            order.setQty(report.getOrderQty().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

//        产品代码
        try {
            order.setSecurity(report.getSecurityID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }
//        原订单索引（撤销的那条订单的索引）
        try {
            // processRequest passes this value to updateOrgOrder when the cancel's status is 2.
            order.setOrigReff(report.getOrigClOrdID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }
//        订单索引（Reff）
        try {
            order.setReff(report.getClOrdID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }
        order.setStatus(Utils.convertStatus((reqResp.getOrdStatus())));
        order.setOrderType(4);

        order.setErrorCode(reqResp.getRemark());
        order.setTimeStamp(reqResp.getTimeStamp());
        // The business date is taken from the cache, matching the key used by processRequest's
        // lookup.
        order.setBizDate(CacheZone.getBizDate());
        return order;
    }
}
