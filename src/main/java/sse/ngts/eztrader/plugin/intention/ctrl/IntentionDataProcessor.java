/*
 * Turns intention (IOI) traffic into stored IntentionOrder records and UI events. Incoming
 * requests and responses are parsed with the parser registered under PluginConstant.BIZ_INTENTION
 * and converted by toIntentionOrderEntiy. They are then inserted or status-updated through the
 * intention DAO and announced on the event chain; an accepted cancel also marks its original
 * order. processOrder goes the other way: it builds an IOI from a user's order, reserves a request
 * number and stores the request through chain events, then copies the order into the in-memory
 * DAO. MktDataFull market data is mirrored into the market intention DAO according to its update
 * action.
 */
package sse.ngts.eztrader.plugin.intention.ctrl;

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
import sse.ngts.common.plugin.step.business.IOI;
import sse.ngts.common.plugin.step.business.MktDataFull;
import sse.ngts.common.plugin.step.field.IOIRefID;
import sse.ngts.common.plugin.step.field.IOITransType;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.Price;
import sse.ngts.common.plugin.step.field.SecurityID;
import sse.ngts.common.plugin.step.field.Side;
import sse.ngts.common.plugin.step.field.Text;
import sse.ngts.common.plugin.step.field.TradeDate;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;
import sse.ngts.eztrader.plugin.intention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.intention.entity.IntentionOrder;

public class IntentionDataProcessor implements PrivateDataProcessor, PubDataProcessor {
	private static final Logger log = Logger.getLogger(IntentionDataProcessor.class);

	/**
	 * Only this method is synchronized, so on one instance its query-then-insert on reff and PBU
	 * runs for one record at a time, including responses that fall back to it.
	 */
	@Override
	public synchronized void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		Message msg = null;

		// Any Exception, including a failed parse, is logged with the record id and swallowed so
		// later records are still processed; a Throwable that is not an Exception still
		// propagates.
		try {
			msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);
			// 意向逻辑处理
			if (msg instanceof IOI) {
				IOI q = (IOI) msg;

				IntentionOrder order = toIntentionOrderEntiy(q, rec);
				IntentionOrder dbOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order.getReff(), order.getPbu());
				// For a new order (type 0), exactly one EID_INTENTION_UI_ADD fires: here when it
				// was not yet stored, or at the check below when it was. A cancel (type 4) that is
				// already stored fires no add event.
				if(dbOrder == null){
					EzTraderJDBCIntentionDAOMgr.getIntentionDAO().insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_ADD, order, null,
							null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}

				// Type 4 is a cancel and status 2 its accepted result, so the order named by
				// origReff is marked; this runs even when the cancel itself was already stored.
				if (order.getOrderType() == 4	&& order.getStatus() == 2) {
					updateOrgOrder(order.getOrigReff(), order.getPbu());
				}

				// 新增的意向提示框直接将交易中心的值复制过去
				if (order.getOrderType() == 0 && dbOrder != null) {
					// The event carries the freshly converted order rather than the stored
					// dbOrder, so the UI receives the values from this record.
					Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_ADD, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
		
			} else {
				log.error("Invalid message type , " + msg + ", reqresp id=" + rec.getId());
			}
		} catch (Exception e) {
			// 异常情况下不影响后续报文处理流程

			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}

	}

	@Override
	public void processResponse(ReqResp rec) throws Throwable {
		// The request text of the record is parsed, as in processRequest; the outcome of the
		// response comes from the record's remark and ordStatus.
		String messageData = rec.getReqText();
		Message msg = null;
		try {
			IntentionOrder qOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(rec.getReff(), rec.getPbu());
			// A response whose order is not in the DAO yet is handled as a request, which inserts
			// it with the status this record carries.
			if (qOrder == null) {
				// 报价不存在时以Request应答包处理
				processRequest(rec);
				return;
			}
			msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);

			if (msg instanceof IOI) {
				// Status 1 is the sent state, and any other status is left untouched, so a
				// repeated or late response cannot overwrite a result already recorded.
				if(qOrder.getStatus() != 1)
				{
					// 只有发送状态的订单才需要被更改为另一个状态
					return;
				}
				qOrder.setErrorCode(rec.getRemark());			
				qOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));

				// 更新数据库
				EzTraderJDBCIntentionDAOMgr.getIntentionDAO().updateStatus(qOrder);

				// 新增的意向提示框直接将交易中心的值复制过去
				if (qOrder.getOrderType() == 0) {
					// New orders get a UI update. A cancel triggers updateOrgOrder only when its
					// converted status is 2; a cancel with any other status changes just its own
					// row.
					Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_UPDATE, qOrder, null,
							null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				} else if (qOrder.getOrderType() == 4
						&& qOrder.getStatus() == 2) {
					// 撤单报价成功后更新原报价状态

					updateOrgOrder(qOrder.getOrigReff(), qOrder.getPbu());
				}
			} else {
				log.error("Invalid message type ,it should be intention type " + msg + ", reqresp id=" + rec.getId());
			}

		} catch (Exception e) {
			// 异常情况下不影响后续报文处理流程

			log.error(e.getMessage(), e);
		}

	}

	@Override
	public void processExecReport(ExecReport report) throws Throwable {
		// Execution reports are not handled for intentions; every call throws.
		throw new Exception("Unsupported processExecReport method.");

	}

	// 将IOI转化为数据库使用的IntentionOrder对象
	private IntentionOrder toIntentionOrderEntiy(IOI msg, ReqResp reqResp) {
		// Each field is read in its own try block, so a missing field only logs a warning and
		// leaves that property unset while the remaining fields are still filled.
		IntentionOrder order = new IntentionOrder();

		// PartyID
		List<Group> groups = msg.getGroups(453);
		// Party groups are matched by role: 12 fills the dealer id and 1 the PBU, and other roles
		// are skipped. If several groups share a role, the last one wins.
		for (Group g : groups) {
			try {
				int type = g.getInt(452);

				// 交易商代码
				if (type == 12) {
					order.setDealerId(g.getString(448));
				}

				// 交易单元
				if (type == 1) {
					order.setPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		// Side, price and quantity share one try block, so a missing side also stops price and
		// quantity from being read, while a missing price still leaves side set.
		try {
			char side = msg.getSide().getValue();
			order.setSide(side);

			order.setPrice(msg.getPrice().getValue());

			order.setQty(msg.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			// 证券代码
			order.setSecurity(msg.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			// 内部编号
			order.setReff(msg.getIOIID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}
		try {
			// 备注
			order.setText(msg.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			// 原意向报价的IOI编号
			order.setOrigReff(msg.getIOIRefID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			char type = msg.getIOITransType().getValue();

			// 'N' maps to order type 0 (new) and 'C' to 4 (cancel); any other value only logs a
			// warning and leaves the order type unset.
			if (type == 'N') {
				order.setOrderType(0);
			} else if (type == 'C') {
				order.setOrderType(4);
			} else {
				log.warn("invalid value,IOITransType= " + type);
			}

		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		// Error code, status and timestamp come from the ReqResp record rather than from the
		// parsed message.
		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setTimeStamp(reqResp.getTimeStamp());

		return order;
	}

	
	/**
	 * Returns null on success and otherwise a message for the caller to show. If building the
	 * message throws, its text is returned, or a fixed null-data message when the exception
	 * carries none.
	 */
	public String processOrder(IntentionOrder order) {
		Message quote = null;
		try {
			quote = toSTEPMessage(order);
		} catch (Exception e2) {
			String error;
			if(e2.getMessage() == null)
			{
				error = "数据异常,有空指针数据";
			}
			else
			{
				error = e2.getMessage();
			}
			return error;
		}
		
		if (quote == null) {
			return "Invalid Order Type";
		}

		// 检查数据库是否正常
		String errorMsg = "";
		boolean isError = true;
		int count = 0;
		// 出现程序内部意外或者网络中断等等不确定因素时，允许用户重试，但是超过配置的次数则不允许
		do {
			errorMsg = "";
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map data = (Map) event.getData();
			Boolean result = (Boolean) data.get("result");
			// A failed lookup shows a dialog and leaves the loop with isError still true, so the
			// database error text below is returned without a retry.
			if (!result) {
				errorMsg = (String) data.get("message");

				JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				// 弹框提示错误
				break;
			}

			// 数据库查询成功
			// 获取最大号成功
			long id = (Long) data.get("maxreqnum") + 1L;

			order.setReff(Utils.generateReff(id));

			// 生成新的字段信息
			order.setTimeStamp(new Date());
			String stepValue = "";

			// The new reff is written into field 23 of the already built message on every pass, so
			// the serialised text always carries the reff of the current attempt.
			quote.setString(23, order.getReff());

			try {
				stepValue = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).toRawStr(quote);
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
				errorMsg = "STEP数据有误：" + e1.getMessage();
				// A serialisation failure returns at once, with no retry.
				return errorMsg;
			}

			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());

			reqResp.setReqID("FII");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(new Date());

			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);

			data = (Map) event.getData();

			result = (Boolean) data.get("result");

			if (result) {
				isError = false;
				// 插入数据库成功

			} else {
				isError = true;
				// 数据库插入失败
				errorMsg = (String) data.get("message");
			}
			count++;
		} while ((isError) && (count < EzTraderConfig.getInstance().getDbTryTimes()));

		if (isError) {
			errorMsg = "数据库操作异常，请重试：" + errorMsg;
			return errorMsg;
		}

		// 数据插入到内存数据库
		try {
			// The in-memory copy is written only after the request record was added, and it is
			// skipped when an order with this reff and PBU is already there, for example one
			// stored first by processRequest.
			IntentionOrder dbOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order.getReff(), order.getPbu());
			if(dbOrder == null)
			{
				EzTraderJDBCIntentionDAOMgr.getIntentionDAO().insert(order);
			}
		} catch (Throwable e) {
			// 错误情况下退出系统
			errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			// 弹框显示退出
			Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
			// Any failure here fires EID_APP_OUT once the user closes the dialog, and the error
			// text is still returned to the caller.
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}

		log.info("order：" + order.toString());
		return null;
	}

	// 将报价对象转换为STEP对象
	public Message toSTEPMessage(IntentionOrder order) throws Exception {
		return toIntentionMsg(order);
	}

	// 意向手工申报
	private IOI toIntentionMsg(IntentionOrder order) {
		// The IOI's field layout comes from the parser's data dictionary for message type "6".
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION);
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("6");
		IOI ioi = null;

		ioi = new IOI(orderField);

		// 意向报价类型
		ioi.set(new IOITransType(order.getOrderType() == 0 ? 'N'
				: 'C'));

		if (order.getOrderType() == 0) {
			// New orders send a single space as IOIRefID, while cancels carry the original order's
			// reff.
			ioi.set(new IOIRefID(" "));
		} else {
			// 如果是取消报价，原报价的内部编号必填
			ioi.set(new IOIRefID(order.getOrigReff()));
		}

		// 买卖方向
		ioi.set(new Side(order.getSide()));

		// 报价
		if (order.getPrice() == null) {
			// A missing price or quantity is sent as zero rather than left out.
			ioi.set(new Price(0.00));
		} else {
			ioi.set(new Price(order.getPrice()));
		}

		// 数量
		if (order.getQty() == null) {
			ioi.set(new OrderQty(0L));
		} else {
			ioi.set(new OrderQty(order.getQty().longValue()));
		}

		// 证券编码
		ioi.set(new SecurityID(order.getSecurity()));

		// An empty text is sent as one space; a null text throws here, and processOrder turns that
		// into its error message.
		ioi.set(new Text(order.getText().isEmpty()?" ":order.getText()));

		ioi.set(new TradeDate(order.getTradeDate()));

		NoPartyIDsGroup g = null;

		// Dealer Id
		g = new NoPartyIDsGroup();
		// The dealer id is taken from the cached PBU entry found via CacheZone, not from the
		// order's own dealerId.
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12));

		List<Group> groupList = new ArrayList<>();
		groupList.add(g);

		// PBUCode
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1));
		groupList.add(g);

		ioi.setGroups(453, groupList);

		// num in group
		ioi.set(new NoPartyIDs(groupList.size()));

		return ioi;
	}

	@Override
	public void processPubData(PubData data) throws Throwable {
		String messageData = data.getMDText();
		Message msg = null;
		try {
			msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);
			// Messages other than MktDataFull are ignored without a log entry.
			if (msg instanceof MktDataFull) {
				MktDataFull marketData = (MktDataFull) msg;
				char update = marketData.getMDUpdateAction().getValue();
				IntentionOrder order = toMarketIntentionEntity(marketData);
				// Update action '0' inserts and announces the entry, '2' deletes it and announces
				// the removal, and '1' is ignored, so a changed entry keeps its stored values.
				if (update == '0') {
					EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().insert(order);
					Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_MARKET_UI_ADD, order,
							null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				} else if (update == '1') {
					// 变更的行情不做处理
				} else if (update == '2') {
					EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().delete(order);
					Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_MARKET_UI_DELETE, order,
							null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);

				} else {
					log.error(
							"Invalid MDUpdateAction type");
				}

			}
		} catch (Exception e) {
			// 行情只记录日志，异常情况不影响后续处理

			log.error(e.getMessage(), e);
		}

	}

	// 将行情对象转换为数据库对象
	private IntentionOrder toMarketIntentionEntity(MktDataFull marketData) {
		// As in toIntentionOrderEntiy, each field is read separately, and a missing field is only
		// logged and left unset.
		IntentionOrder quote = new IntentionOrder();
		try {
			quote.setSecurity(marketData.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			// 行情意向编号
			quote.setQuoteRefID(marketData.getMDEntryRefID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			quote.setApplID(marketData.getApplID().getValue());

		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			quote.setSymbol(marketData.getSymbol().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		// 备注
		try {
			quote.setText(marketData.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		// PartyID
		List<Group> groups = marketData.getGroups(453);

		for (Group g : groups) {

			try {
				int type = g.getInt(452);
				if (type == 1) {
					// PBU code
					quote.setPbu(g.getString(448));
				}
				if (type == 12) {
					quote.setDealerId(g.getString(448));
				}

			} catch (FieldNotFound e) {
				log.warn(e.getMessage());
			}
		}

		// 意向方向
		try {
			// Entry type '0' maps to side '1' and every other entry type to side '2'; if the entry
			// type is missing, side stays unset.
			if (marketData.getMDEntryType().getValue() == '0') {
				quote.setSide('1');
			} else {
				quote.setSide('2');
			}
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		// 价格
		try {
			quote.setPrice(marketData.getMDEntryPx().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		// 数量
		try {
			quote.setQty(marketData.getMDEntrySize().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage());
		}

		try {
			quote.setTimeStamp(marketData.getTransactTime().getValue());
		} catch (FieldNotFound e1) {
			log.warn(e1.getMessage());
		}

		return quote;
	}

	// 更新原意向报价的状态
	private void updateOrgOrder(String orgReff, String pbu) throws Exception, Throwable {
		// The original order is looked up by its reff and the cancel's PBU. When found, it is set
		// to status 5, saved and sent to the UI as an update; a missing original is skipped so the
		// cancel still shows.
		IntentionOrder orgOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(orgReff, pbu);
		// 如果找不到原来的报价，不影响新撤单报价的显现
		if (orgOrder != null) {
			orgOrder.setStatus(5);
			EzTraderJDBCIntentionDAOMgr.getIntentionDAO().updateStatus(orgOrder);

			Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_UPDATE, orgOrder, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}

}
