/*
 * Converts enquiry-market STEP traffic into EnquiryOrder rows and back again. On the inbound side,
 * processRequest, processResponse and processExecReport parse stored request, response and
 * execution-report text with the "enquiry" parser. Each message kind maps to an order type (0
 * enquiry, 1 match, 2 trade report, 3 quote, 4 enquiry modify, 5 cancel); the row is written or
 * updated through the enquiry DAO and chain events are fired so the screens refresh. On the
 * outbound side, processOrder builds a STEP message with toSTEPMessage, reserves the next request
 * number, records the request through chain events with retries, and then stores the order
 * locally. The request and response paths share checkAndInsertDB and updateOrgOrder, and a modify
 * or cancel expires its original order only after its own status has become 2.
 */
package sse.ngts.eztrader.plugin.enquiry.ctrl;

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
import sse.ngts.common.plugin.step.business.CloseMktDataFull;
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.Quote;
import sse.ngts.common.plugin.step.business.QuoteCancel;
import sse.ngts.common.plugin.step.business.QuoteRequest;
import sse.ngts.common.plugin.step.business.QuoteStatusSend;
import sse.ngts.common.plugin.step.field.AccountType;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.DisplayQty;
import sse.ngts.common.plugin.step.field.ExecTransType;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrderQty2;
import sse.ngts.common.plugin.step.field.OrderRestrictions;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.PreTradeAnonymity;
import sse.ngts.common.plugin.step.field.Price;
import sse.ngts.common.plugin.step.field.Price2;
import sse.ngts.common.plugin.step.field.ProcessCode;
import sse.ngts.common.plugin.step.field.QuoteRefID;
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
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.enquiry.database.jdbc.EzTraderJDBCEnquiryDAOMgr;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

/**
 * 询价数据处理
 *
 */
public class EnquiryDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger.getLogger(EnquiryDataProcessor.class);

	/** {@inheritDoc} */
	@Override
	public void processRequest(ReqResp rec) throws Throwable {
		// Rebuilds an order from the request text alone. processResponse also calls this when no
		// row exists yet for a response's reff and PBU, so every branch must cope with running
		// after the response has arrived. Parse and DAO failures are logged with the record id and
		// are not rethrown.
		String messageData = rec.getReqText();
		try {
			Message msg = STEPParserFactory.getInstance().getParser("enquiry").parseMessage(messageData);
			List<EnquiryOrder> orders = null;
			if (msg instanceof QuoteRequest) { // R:询价请求
				QuoteRequest q = (QuoteRequest) msg;
				EnquiryOrder order = toEnquiryOrderEntiy(q, rec);
				// A modify (type 4) is stored as a single row whose dealer ID came from the stored
				// quote lookup. A new enquiry is fanned out into one cloned row per dealer in
				// listSupp, so two dealers give two rows that share reff and PBU but differ in
				// dealer ID, the field checkAndInsertDB includes in its duplicate key. An empty
				// dealer list inserts nothing.
				if(order.getOrderType() == 4) { // 修改询价请求
					checkAndInsertDB(order);
				} else { // 新增询价请求 - 把该委托插入DB（每一家做市商）
					for(String dealerID : order.getListSupp()) {
						// Each dealer row is built on its own clone, so setting the dealer ID does
						// not touch the order reused by the next iteration.
						EnquiryOrder dealerOrder = order.clone();
						dealerOrder.setDealerId(dealerID);
						checkAndInsertDB(dealerOrder);
					}
				}
			} else if (msg instanceof Quote) { // S:报价
				Quote q = (Quote) msg;
				EnquiryOrder order = toEnquiryOrderEntiy(q, rec);
				checkAndInsertDB(order);
			} else if (msg instanceof QuoteCancel) { // Z:撤销
				QuoteCancel quoteCancel = (QuoteCancel) msg;
				EnquiryOrder quoteOrder = toEnquiryCaneclOrderEntiy(quoteCancel, rec);
				checkAndInsertDB(quoteOrder);
			} else if (msg instanceof NewOrderSingle) { // D:成交请求
				NewOrderSingle nos = (NewOrderSingle) msg;
				orders = new ArrayList<EnquiryOrder>();
				EnquiryOrder matchOrder = toEnquiryMatchOrderEntiy(nos, rec);
				orders.add(matchOrder);
				// Match requests are inserted directly. They skip the duplicate check and the UI
				// notification that checkAndInsertDB performs for the other message kinds.
				EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(matchOrder);
			} else {
				log.error("Invalid message type , " + msg + ", reqresp id=" + rec.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void processResponse(ReqResp rec) throws Throwable {
		try {
			// Responses are matched to stored orders by reff and PBU only. The first returned row
			// is used, even when a fanned-out enquiry has one row per dealer.
			List<EnquiryOrder> orders = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(rec.getReff(), rec.getPbu());
			if(orders.isEmpty()) { //没有委托请求时，按请求处理
				processRequest(rec);
				return;
			}

			// 修改订单状态
			EnquiryOrder order = orders.get(0);
			
			// 如果询价订单的状态不为1,不进行其他逻辑处理
			if (order.getStatus() != 1)
				return;

			// The error remark and the converted status are set before the type-specific steps.
			// The quote update and updateOrgOrder below therefore see the status that this
			// response brought.
			order.setErrorCode(rec.getRemark());
			order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
			order.setDealerStatus(Utils.convertStatus(rec.getOrdStatus()));
			EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateStatus(order);

			// 发送消息（反馈界面）
			if(order.getOrderType() == 0) { //询价请求
				Event event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_STATUS_UI_UPDATE, order, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else if(order.getOrderType() == 3) { //报价（做市商）
				// 返回状态为E或F时不需要通知
				if ((rec.getOrdStatus().equals("E") || rec.getOrdStatus().equals("F"))) {
					return;
				}

				// The quote's status is already saved at this point. The rows keyed by its
				// QuoteRefID are updated next, and then the dealer-side screen is notified.
				EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateDataByQuoteRefID(order);
				
				//发送给界面
				Event event = new SimpleEvent(EzTraderEID.EID_BENQUIRY_UI_UPDATE, order, null, null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else if(order.getOrderType() == 4 || order.getOrderType() == 5) { //修改询价请求/撤单请求，需要更新“原订单”的状态
				// updateOrgOrder acts only when this response set status 2. For a cancel it
				// reshapes this same order object, which is safe because the object's own status
				// update was saved above.
				updateOrgOrder(order);
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void processExecReport(ExecReport report) throws Throwable {
		// Execution reports carry either closing market data (CloseMktDataFull) or a quote status
		// (QuoteStatusSend). Anything that fails to parse or lacks a required field is logged here
		// and dropped.
		String messageData = report.getExecReportText();
		try {
			Message msg = STEPParserFactory.getInstance().getParser("enquiry").parseMessage(messageData);
			if(msg instanceof CloseMktDataFull) { //d
				CloseMktDataFull closeMktData = (CloseMktDataFull) msg;
				EnquiryOrder order = toEnquiryOrderEntiy(closeMktData);
				// QuoteType 0 is a trade report and is handled as order type 2. QuoteType 3 is a
				// quote report and is passed on as order type 0. Any other QuoteType builds the
				// order but fires no event.
				if( closeMktData.getQuoteType().getValue() == 0 ) { //成交回报
					order.setOrderType(2);
					if (closeMktData.getMDUpdateAction().getValue() == '0') { // MDUpdateAction=0: 新增,已成交，用于界面显示
						Event event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_MARKET_DB_ADD, order, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					} else { // 其他MDUpdateAction
						
						// For a trade report whose action is not '0', the stored row found by
						// QuoteRefID with this filter supplies status and dealer status, replacing
						// what updateOrderByCloseMktMsg computed. With no match, the computed
						// values are kept; for example, action '2' or '3' leaves both at 5.
						String filter = "10,6,9";
						EnquiryOrder dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
								.queryByQuoteRefID(order.getQuoteRefID(), filter);
						// 状态从数据库中的订单获取
						if (dbOrder != null) {
							int status = dbOrder.getStatus();
							int dealerStatus = dbOrder.getDealerStatus();
							order.setStatus(status);
							order.setDealerStatus(dealerStatus);
						}					
						// The cancel data is updated and the status screen is notified whether or
						// not a stored match was found.
						EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateBenquiryCancelData(order);
						SimpleEvent event = new SimpleEvent(EzTraderEID.EID_BENQUIRY_STATUS_UI_UPDATE, order, null, null);
						ChainServiceImpl.getInstance().getChain().fireEvent(event);
					}
				} else if( closeMktData.getQuoteType().getValue() == 3) { //报价回报
					order.setOrderType(0);
					// For quote reports the order goes only to the event chain; this method does
					// not touch the DAO directly.
					Event event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_PRICE_DB_UPDATE, order, null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}
			} else if(msg instanceof QuoteStatusSend) { // c
				QuoteStatusSend quoteStatusSend = (QuoteStatusSend) msg;
				// Quote status messages set system cancel, expiry and similar statuses through
				// systemCancel.
				systemCancel(quoteStatusSend);
			} else {
				log.error("Invalid message type ,it should be ExecutionReport type " + msg);
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}

	/**
	 * 系统撤单
	 * @param quoteStatusSend
	 * @throws Exception
	 * @throws Throwable
	 */
	private void systemCancel(QuoteStatusSend quoteStatusSend) throws Exception, Throwable {
		// Builds a status-only order keyed by ClOrdID and the role-1 party ID (PBU), maps the
		// response type onto a status, and applies it to the stored row with that reff and PBU. If
		// ClOrdID is missing, the party loop is skipped as well, and reff and PBU stay unset for
		// the lookup below.
		EnquiryOrder order = new EnquiryOrder();
		try {
			order.setReff(quoteStatusSend.getClOrdID().getValue());
			List<Group> groups = quoteStatusSend.getGroups(453);
			for(Group g : groups) {
				try {
					// A party entry without a role or an ID is logged and skipped, and the
					// remaining entries are still read.
					int type = g.getInt(452);
					if (type == 1) {
						order.setPbu(g.getString(448));
					}
				} catch (FieldNotFound e) {
					log.warn(e.getMessage());
				}
			}
		} catch (FieldNotFound e1) {
			log.error(e1.getMessage(),e1);
		}

		// QuoteRespType is read outside the try block, so a missing value leaves this method and
		// is logged by processExecReport. For example, type 5 sets both statuses to 9, type 1 sets
		// them to 10 and type 4 sets them to 5; any other type logs a warning and changes nothing.
		int respType = quoteStatusSend.getQuoteRespType().getValue();
		if(respType == 5) { //5:过期
			order.setStatus(9);
			order.setDealerStatus(9);
		} else if(respType == 1) { //1:系统撤单
			order.setStatus(10);
			order.setDealerStatus(10);
		} else if(respType == 4) { //4
			order.setStatus(5);
			order.setDealerStatus(5);
		} else {
			log.warn("invalid QuoteRespType=" + respType);
			return;
		}

		// The lookup uses the same reff and PBU pair as processResponse, and the first match
		// decides which update path applies.
		List<EnquiryOrder> orders = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().query(order.getReff(), order.getPbu());
		if(orders.isEmpty()) { //数据库中没有对应订单时不处理
			return;
		}

		EnquiryOrder dbOrder = orders.get(0);
		//判断询价类型
		if(dbOrder.getOrderType() == 0) {
			EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateStatus(order);
			//询价请求相关状态，通知订单界面
			Event event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_STATUS_UI_UPDATE, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} else {
			order.setOrderType(3); //必须设置ordertype
			//报价相关状态，只更新数据库
			EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateStatusByType(order);
		}
	}

	/**
	 * 从Quote得到对象实体类
	 * @param quote
	 * @param reqResp
	 * @return
	 */
	private EnquiryOrder toEnquiryOrderEntiy(Quote quote, ReqResp reqResp) {
		// Maps an inbound quote onto order type 3. Party roles 5, 1, 37 and 17 fill account, PBU,
		// dealer ID and opposite PBU. QuoteID becomes reff, and QuoteRefID links the quote to the
		// enquiry it answers. Fields are read in separate try blocks, so a missing field only
		// logs. Side, quantity and price share one block, so a missing side also leaves quantity
		// and price unset.
		EnquiryOrder order = new EnquiryOrder();
		// Group 453 is the party list. In each entry the 452 value is compared against the same
		// role numbers the builder methods write, and 448 is the party ID taken for that role.
		List<Group> groups = quote.getGroups(453);
		for(Group g : groups) {
			try {
				int type = g.getInt(452);
				if (type == 5) {
					order.setAccount(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				} else if (type == 37) {
					String dealerid = g.getString(448);
					order.setDealerId(dealerid);
				} else if (type == 17) {
					order.setOppPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		try {
			char side = quote.getSide().getValue();
			order.setSide(side);
			order.setQty(quote.getOrderQty().getValue());
			order.setPrice(quote.getPrice().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setSecurity(quote.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setText(quote.getText().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setQuoteRefID(quote.getQuoteRefID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setReff(quote.getQuoteID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		order.setErrorCode(reqResp.getRemark());
		// Status comes from the request record's order status through Utils.convertStatus, the
		// same conversion processResponse applies to responses.
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(3);

		return order;
	}

	/**
	 * 从QuoteRequest得到对象实体类
	 * @param quote
	 * @param reqResp
	 * @return
	 */
	private EnquiryOrder toEnquiryOrderEntiy(QuoteRequest quote, ReqResp reqResp) {
		// oppDealers collects every accepted role-37 party, so that processRequest and
		// processOrder can fan the enquiry out into one row per dealer.
		List<String> oppDealers = new ArrayList<String>();
		EnquiryOrder order = new EnquiryOrder();

		try {
			order.setReff(quote.getQuoteReqID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		//询价请求或者询价请求修改
		try {
			char type = quote.getExecTransType().getValue();
			// Any ExecTransType other than 'N' is treated as a modify (type 4). When the field is
			// missing, the order type is left as the entity holds it.
			order.setOrderType(type == 'N' ? 0 : 4); //该字段用于判断是询价请求或者询价请求修改
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		//原始委托编号
		try {
			// The builder always writes OrigClOrdID, using a single space for new enquiries, so
			// this read normally succeeds for both new and modify requests.
			order.setOrigReff(quote.getOrigClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setSecurity(quote.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			char side = quote.getSide().getValue();
			order.setSide(side);
			order.setQty(quote.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		List<Group> groups = quote.getGroups(453);
		for(Group g : groups) {
			try {
				int type = g.getInt(452);
				if (type == 5) {
					order.setAccount(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				} else if (type == 37) {
					String dealerid = g.getString(448);
					// Dealer IDs that ValidityUtil.isValid rejects are not collected and so never
					// produce a per-dealer row.
					if (ValidityUtil.isValid(dealerid)) {//如果有，再赋值
						oppDealers.add(g.getString(448));
					}
				} else if (type == 17) {
					order.setOppPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		try {
			// Text is trimmed here and for cancels, but not for quotes.
			order.setText(quote.getText().getValue().trim());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setListSupp(oppDealers);

		//如果是询价修改请求 - 获取dealerid
		if(order.getOrderType() == 4) {
			try{
				String filter = String.valueOf(3);
				EnquiryOrder mOrderf = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
						.queryByFilter(order.getOrigReff(), order.getPbu(), filter);
				if(mOrderf != null) { // 根据原始委托编号和Pbu号，获取订单类型为3的数据(做市商的报价数据)
					order.setDealerId(mOrderf.getDealerId());
				}
			} catch (Throwable t) {
				log.warn(t.getMessage(), t);
			}
		}

		return order;
	}

	/**
	 * 从NewOrderSingle得到对象实体类
	 * @param quote
	 * @param reqResp
	 * @return
	 */
	private EnquiryOrder toEnquiryMatchOrderEntiy(NewOrderSingle quote, ReqResp reqResp) {
		// Maps a match request onto order type 1. ClOrdID becomes reff, and QuoteRefID ties the
		// match to the quoted enquiry. Party roles are mapped the same way as in the quote parser,
		// with role 37 setting the dealer ID directly.
		EnquiryOrder order = new EnquiryOrder();
		List<Group> groups = quote.getGroups(453);
		for(Group g : groups) {
			try {
				int type = g.getInt(452);
				if (type == 5) {
					order.setAccount(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				} else if (type == 37) {
					order.setDealerId(g.getString(448));
				} else if (type == 17) {
					order.setOppPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		try {
			char side = quote.getSide().getValue();
			order.setSide(side);
			order.setPrice(quote.getPrice().getValue());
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
			order.setQuoteRefID(quote.getQuoteRefID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setReff(quote.getClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(1);

		return order;
	}

	/**
	 * 从QuoteCancel得到对象实体类
	 * @param quote
	 * @param reqResp
	 * @return
	 */
	private EnquiryOrder toEnquiryCaneclOrderEntiy(QuoteCancel quote, ReqResp reqResp) {
		// Maps a cancel onto order type 5. Here role 12 (trader) fills the dealer ID and role 1
		// the PBU. QuoteID becomes reff and OrigClOrdID names the order being cancelled.
		EnquiryOrder order = new EnquiryOrder();
		List<Group> groups = quote.getGroups(453);
		for(Group g : groups) {
			try {
				int type = g.getInt(452);
				if(type == 12) {//交易员
					order.setDealerId(g.getString(448));
				} else if (type == 1) {
					order.setPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		try {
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
			order.setReff(quote.getQuoteID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		try {
			order.setText(quote.getText().getValue().trim());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setErrorCode(reqResp.getRemark());
		order.setOrderType(5);
		// The dealer ID read from the message is then replaced by the one on the stored quote row
		// (type 3) for the original reff and PBU. If the lookup throws, or returns nothing so that
		// the dereference fails, the error is logged and the trader ID from the message stays.
		String filter1 = String.valueOf(3);
		try {
			EnquiryOrder mOrderf = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
					.queryByFilter(order.getOrigReff(), order.getPbu(), filter1);
			order.setDealerId(mOrderf.getDealerId());
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
		}
		return order;
	}

	/**
	 * 根据enquiryOrder，返回文本信息。
	 * @param order
	 * @return errorMsg　错误信息。
	 */
	public String processOrder(EnquiryOrder order) {
		// Sends a locally entered order and returns null on success, or an error text for the
		// caller to show. The steps are build, reserve request number and stamp reff, serialize,
		// record the request, then store the order. Each failure returns early, so the order is
		// stored locally only after the request record was accepted.
		Message quote = null;
		try {
			quote = toSTEPMessage(order);
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
			String error;
			// An exception without a message gets a fixed null-data text, so the caller never
			// receives null, which would read as success.
			if (e.getMessage() == null) {
				error = "数据异常,有空指针数据";
			} else {
				error = e.getMessage();
			}
			return error;
		}
		if (quote == null) {
			// toSTEPMessage returns null for order types it does not build, such as 2.
			return "Invalid Order Type";
		}

		String errorMsg = "";
		boolean isError = true;
		// Each attempt re-reads the highest request number, so a failed insert is retried with a
		// fresh id. For example, with getDbTryTimes() at 3 and every insert failing, count goes 1,
		// 2, 3 and the loop stops after three attempts. A setting of 0 or 1 still allows one
		// attempt, because the check follows the body.
		int count = 0; //统计尝试次数
		do {
			errorMsg = "";
			// 读取[maxReqNum]
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			Map data = (Map) event.getData();
			Boolean result = (Boolean) data.get("result");
			// If the number cannot be read, a dialog is shown and the loop exits with isError
			// still true, so the method returns the database error text below.
			if (!result) {
				errorMsg = (String) data.get("message");
				JOptionPane.showMessageDialog(
						UIManager.getInstance().getFrame(),
						errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			}
			// For example, a stored maximum of 41 gives id 42. That id becomes the request record
			// id and is also the input to Utils.generateReff.
			long id = ((Long) data.get("maxreqnum")).longValue() + 1;
			// 设置Reff(委托编号)
			order.setReff(Utils.generateReff(id));
			order.setTimeStamp(new Date());
			// 设置发送STEP数据
			String stepValue = "";
			// The new reff is written into the tag that the matching parse method reads back as
			// reff: 11 (ClOrdID) for match requests, 131 (QuoteReqID) for enquiries, and 117
			// (QuoteID) for quotes and cancels. This keeps the stored request text consistent with
			// the record's reff.
			if (quote instanceof NewOrderSingle) {
				quote.setString(11, order.getReff());
			} else if (quote instanceof QuoteRequest) {
				quote.setString(131, order.getReff());
			} else {
				quote.setString(117, order.getReff());
			}
			try {
				stepValue = STEPParserFactory.getInstance().getParser("enquiry").toRawStr(quote);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errorMsg = "STEP数据有误：" + e.getMessage();
			}
			// A serialization error ends the method immediately without a retry, since a new
			// request number would not change the message.
			if (!errorMsg.isEmpty()) {
				return errorMsg;
			}

			ReqResp reqResp = new ReqResp();
			reqResp.setId(id);
			reqResp.setReff(order.getReff());
			reqResp.setReqID("FIP");
			reqResp.setSecurityID(order.getSecurity());
			reqResp.setPbu(order.getPbu());
			reqResp.setReqText(stepValue);
			reqResp.setOrdStatus("R");
			reqResp.setTimeStamp(new Date());

			// 发送请求
			event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
			data = (Map) event.getData();
			result = (Boolean) data.get("result");
			// Only the outcome of recording the request decides whether the loop repeats; the
			// returned message is kept for the final error text.
			if (result) {
				isError = false;
			} else {
				isError = true;
				errorMsg = (String) data.get("message");
			}

			count++;
		} while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());

		if (isError) {
			errorMsg = "数据库操作异常，请重试：" + errorMsg;
			return errorMsg;
		}

		// 插入数据库中
		try {
			// Local storage repeats the per-dealer fan-out. The same order object takes each
			// dealer ID in turn and is inserted only when no row exists for that reff, PBU and
			// dealer.
			if(order.getOrderType() == 0) { // 询价请求，给每家做市商各插入一条
				for (String dealerid : order.getListSupp()) {
					order.setDealerId(dealerid);
					EnquiryOrder dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
							.query(order.getReff(), order.getPbu(), dealerid);
					if (dbOrder == null) {
						EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(order);
					}
				}
			} else { // 其他请求
				// Other order types are deduplicated on reff and PBU, with the order type passed
				// as the filter text.
				String filter = String.valueOf(order.getOrderType());
				EnquiryOrder dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
						.queryByFilter(order.getReff(), order.getPbu(), filter);
				if (dbOrder == null) {
					EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(order);
				}
			}
		} catch (Throwable e) {
			// A storage failure at this stage is treated as fatal. The user is told, and an
			// app-exit event is fired, even though the request itself was already recorded.
			errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
			log.error(errorMsg, e);
			JOptionPane.showMessageDialog(UIManager.getInstance()
					.getFrame(), "内存数据库操作异常，退出系统，请重新登录！",
					"提示", JOptionPane.INFORMATION_MESSAGE);
			// 退出
			Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
			ChainServiceImpl.getInstance().getChain().fireEvent(eve);
			return errorMsg;
		}

		log.info("order：" + order.toString());

		// A null return tells the caller that no error occurred.
		return null;
	}

	/**
	 * 转成STEP消息
	 * @param enquiryOrder
	 * @return
	 */
	public Message toSTEPMessage(EnquiryOrder enquiryOrder) throws Exception {
		// Types 0 and 4 share the enquiry builder, which writes ExecTransType 'N' or 'C' to match.
		// Type 2 and unknown types are logged and return null.
		if(enquiryOrder.getOrderType() == 0 || enquiryOrder.getOrderType() == 4) { //询价请求
			return toQuoteRequestMsg(enquiryOrder);
		} else if (enquiryOrder.getOrderType() == 1) { //成交请求
			return toNewOrderSingleMsg(enquiryOrder);
		} else if(enquiryOrder.getOrderType() == 3) { //修改报价
			return toQuoteMsg(enquiryOrder);
		} else if(enquiryOrder.getOrderType() == 5) { //询价请求撤单
			return toQuoteCancelMsg(enquiryOrder);
		} else {
			log.warn(enquiryOrder.toString());
			return null;
		}
	}

	/**
	 * 从EnquiryOrder构造 报价
	 * @param order
	 * @return
	 */
	private Quote toQuoteMsg(EnquiryOrder order) {
		// Builds a quote answering the enquiry named by QuoteRefID. A null quantity or price is
		// sent as 0, and the secondary price, secondary quantity and display quantity are always
		// sent as zero.
		STEPParser app = STEPParserFactory.getInstance().getParser("enquiry");
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("S");
		Quote quote = new Quote(orderField);

		quote.set(new QuoteRefID(order.getQuoteRefID()));//针对哪笔询价请求，进行报价。
		quote.set(new PreTradeAnonymity(0));
		quote.set(new OrderRestrictions(String.valueOf(0)));
		quote.set(new SecurityID(order.getSecurity()));
		quote.set(new Side(order.getSide()));
		if(order.getQty()!=null)
			quote.set(new OrderQty(order.getQty().longValue()));
		else 
			quote.set(new OrderQty(0L));
		
		if (order.getPrice() != null) {
			quote.set(new Price(order.getPrice()));
		} else {
			quote.set(new Price(0.0));
		}
		quote.set(new Price2(0.0));
		quote.set(new OrderQty2(0L));
		quote.set(new DisplayQty(0.0));
		quote.set(new TradeDate(order.getTradeDate()));
		quote.set(new Text(order.getText()));

		NoPartyIDsGroup g = new NoPartyIDsGroup();
		// The trader entry (role 12) takes its ID from the cached record for the order's PBU
		// rather than from the order. This fails if CacheZone has no usable entry for that PBU.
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
		g.set(new PartyID(order.getDealerId()));
		g.set(new PartyRole(37));
		groupList.add(g);
		
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getOppPbu()));
		g.set(new PartyRole(17));
		groupList.add(g);

		quote.setGroups(453, groupList);
		// NoPartyIDs is set from the list that was attached, so the count always matches the
		// groups; here it is 5 (trader, PBU, account, dealer, opposite PBU).
		quote.set(new NoPartyIDs(groupList.size()));

		return quote;
	}

	/**
	 * 从EnquiryOrder构造 询价请求和询价请求修改
	 * @param order
	 * @return
	 */
	private QuoteRequest toQuoteRequestMsg(EnquiryOrder order) {
		STEPParser app = STEPParserFactory.getInstance().getParser("enquiry");
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("R");//R
		QuoteRequest quote = new QuoteRequest(orderField);

		quote.set(new ExecTransType(order.getOrderType() == 0 ? 'N' : 'C')); // 'N'：询价请求; 'C':询价请求修改
		if(ValidityUtil.isValid(order.getOrigReff())) { //询价请求修改
			quote.set(new OrigClOrdID(order.getOrigReff()));//该字段值必须设置。string
		} else {
			quote.set(new OrigClOrdID(" ")); //询价请求，暂时如此
		}

		quote.set(new SecurityID(order.getSecurity()));

		quote.set(new Side(order.getSide()));

		if(order.getQty()!=null)
			quote.set(new OrderQty(order.getQty().longValue()));
		else 
			quote.set(new OrderQty(0L));
		
		quote.set(new TradeDate(order.getTradeDate()));
		quote.set(new Text(order.getText()));

		// Trader, PBU and account come first, then one role-37 entry for each chosen dealer.
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12)); //交易员
		List<Group> groupList = new ArrayList<Group>();
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1)); //投资者
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5)); //账户
		groupList.add(g);
		for(String dealerid : order.getListSupp()) {
			g = new NoPartyIDsGroup();
			g.set(new PartyID(dealerid));
			g.set(new PartyRole(37));
			groupList.add(g);
		}
		//做市商是固定5个，没有值的，也要设置空值
		int icount = 5 - order.getListSupp().size();
		for (int i = 0 ; i < icount ; i++) {
			g = new NoPartyIDsGroup();
			g.set(new PartyID(" "));
			g.set(new PartyRole(37));
			groupList.add(g);
		}

		quote.setGroups(453, groupList);
		quote.set(new NoPartyIDs(groupList.size()));
		return quote;
	}

	/**
	 * 从EnquiryOrder构造 成交请求
	 * @param order
	 * @return
	 */
	private NewOrderSingle toNewOrderSingleMsg(EnquiryOrder order) {
		// Unlike the quote and enquiry builders, quantity is dereferenced without a null check. A
		// missing quantity throws, and processOrder returns the exception as an error text.
		STEPParser app = STEPParserFactory.getInstance().getParser("enquiry");
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("D");//D
		NewOrderSingle quote = new NewOrderSingle(orderField);
		quote.set(new Price(order.getPrice()));
		quote.set(new OrderQty(order.getQty().longValue()));
		quote.set(new Side(order.getSide()));
		quote.set(new SecurityID(order.getSecurity()));
		quote.set(new QuoteRefID(order.getQuoteRefID()));
		quote.set(new TradeDate(order.getTradeDate()));
		quote.set(new ConfirmID(" "));
		quote.set(new ProcessCode('N'));
		quote.set(new AccountType(0));
		quote.set(new Text(" "));

		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12)); //交易员
		List<Group> groupList = new ArrayList<Group>();
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1)); //投资者
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getAccount()));
		g.set(new PartyRole(5)); //账户
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getDealerId()));
		g.set(new PartyRole(37));
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getOppPbu()));
		g.set(new PartyRole(17));
		groupList.add(g);

		// A blank role-39 entry is appended after the five party entries, so six groups are sent
		// and NoPartyIDs is 6.
		g = new NoPartyIDsGroup();
		g.set(new PartyID(" "));
		g.set(new PartyRole(39));
		groupList.add(g);

		quote.setGroups(453, groupList);
		quote.set(new NoPartyIDs(groupList.size()));

		return quote;
	}

	/**
	 * 从EnquiryOrder构造 询价撤销请求
	 * @param order
	 * @return
	 */
	private QuoteCancel toQuoteCancelMsg(EnquiryOrder order) {
		// Builds a cancel that refers to the order being cancelled through OrigClOrdID. Only the
		// trader and PBU parties are sent, so NoPartyIDs is 2. Quantity is dereferenced directly,
		// so a null quantity throws back to processOrder.
		STEPParser app = STEPParserFactory.getInstance().getParser("enquiry");
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("Z");//Z
		QuoteCancel quote = new QuoteCancel(orderField);

		quote.set(new OrigClOrdID(order.getOrigReff()));
		quote.set(new OrderQty(order.getQty().longValue()));
		quote.set(new SecurityID(order.getSecurity()));
		quote.set(new TradeDate(order.getTradeDate()));
		quote.set(new Side(order.getSide()));
		quote.set(new OrderQty2(0L));
		quote.set(new Text(" ")); //空

		List<Group> groupList = new ArrayList<Group>();
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
		g.set(new PartyRole(12)); //交易员
		groupList.add(g);
		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getPbu()));
		g.set(new PartyRole(1)); //投资者
		groupList.add(g);

		quote.setGroups(453, groupList);
		quote.set(new NoPartyIDs(groupList.size()));
		return quote;
	}

	/**
	 * 检查相应的订单号是否已经被存在数据库中，
	 * 	如果存在，则直接返回
	 * 	如果不存在，则插入该数据，并根据订单类型更新相关数据、通知界面
	 * @param order
	 */
	private void checkAndInsertDB(EnquiryOrder order) throws Throwable {
		// The duplicate key is reff, PBU and dealer ID. Per-dealer enquiry rows therefore do not
		// block each other, while a repeated message with the same key is ignored and fires no
		// event.
		EnquiryOrder dbOrder = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
				.query(order.getReff(), order.getPbu(), order.getDealerId());
		//如果数据库存在，就不要再新增直接返回
		if(dbOrder != null) {
			return;
		}
		EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().insert(order);

		if(order.getOrderType() == 4 || order.getOrderType() == 5) { //处理原始委托：查询原始委托，并修改状态，发送消息给界面
			// Modify and cancel requests change their original order only once their own status is
			// 2, which updateOrgOrder checks.
			updateOrgOrder(order);
		} else if(order.getOrderType() == 3) {
			if(order.getStatus() == 3 || order.getStatus() == 4) { //状态为3或4时不需要发给界面
				return;
			}

			// The quote row is already inserted at this point. Rows keyed by its QuoteRefID are
			// updated before the dealer-side screen is told.
			EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateDataByQuoteRefID(order);

			//发送给界面
			Event event = new SimpleEvent(EzTraderEID.EID_BENQUIRY_UI_UPDATE, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} else {
			// Enquiry rows, the remaining kind that processRequest sends here, are added to the
			// enquiry screen.
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_UI_ADD, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		}
	}

	/**
	 * 处理订单的原始委托：查询原始委托，并修改状态，发送消息给界面
	 * @param order
	 * @throws Throwable
	 */
	private void updateOrgOrder(EnquiryOrder order) throws Throwable {
		// Only a modify or cancel whose own status is 2 affects the original order. The original
		// is found by origReff and PBU, and the first match gets status 5 in both status fields
		// before it is saved.
		if(order.getStatus() != 2) {
			return;
		}

		List<EnquiryOrder> orgOrderList = EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO()
				.query(order.getOrigReff(), order.getPbu());
		if(orgOrderList == null || orgOrderList.isEmpty()) {
			return;
		}

		EnquiryOrder orgOrder = orgOrderList.get(0);
		orgOrder.setStatus(5); //原始委托置为“已失效”
		orgOrder.setDealerStatus(5); //原始委托置为“已失效”
		EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateStatus(orgOrder);

		// A modify refreshes the original's row on the enquiry screen to show it as expired.
		if(order.getOrderType() == 4) { //修改询价请求
			//更新界面为“已失效”的状态
			SimpleEvent event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_STATUS_UI_UPDATE, orgOrder, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);
		} else if(order.getOrderType() == 5) { // 撤单请求
			// A cancel reshapes the passed order itself into a trade-type row (type 2, status 8),
			// blanking price, PBU, reff, account and text, and saves it through
			// updateBenquiryData. Both callers persist this object before calling here, so this
			// mutation does not change what they stored.
			order.setPrice(null);
			order.setPbu("");
			order.setReff("");
			order.setAccount("");
			order.setStatus(8);
			order.setDealerStatus(8);
			order.setOrderType(2);
			order.setText("");

			EzTraderJDBCEnquiryDAOMgr.getEnquiryDAO().updateBenquiryData(order);
			SimpleEvent event2 = new SimpleEvent(EzTraderEID.EID_BENQUIRY_UI_UPDATE, order, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event2);
		}
	}

	/**
	 * 从CloseMktDataFull得到对象实体类
	 * @param closeMktData
	 * @return
	 * @throws Exception
	 */
	private EnquiryOrder toEnquiryOrderEntiy(CloseMktDataFull closeMktData) throws Exception {
		// Party roles are read as the market data presents them. Role 1 fills the opposite PBU and
		// role 17 the own PBU, the reverse of the request parsers, and role 12 fills the dealer
		// ID. OrigClOrdID is stored as reff.
		EnquiryOrder order = new EnquiryOrder();
		List<Group> groups = closeMktData.getGroups(453);
		for(Group g : groups) {
			try {
				int type = g.getInt(452);
				if(type == 12) {//交易员
					order.setDealerId(g.getString(448));
				} else if (type == 1) {
					order.setOppPbu(g.getString(448));
				} else if (type == 17) {
					order.setPbu(g.getString(448));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " QuoteRefID is :" + closeMktData.getQuoteRefID());
			}
		}

		try {
			char side = closeMktData.getSide().getValue();
			order.setSide(side);
			order.setQty(closeMktData.getOrderQty().getValue());
			order.setPrice(closeMktData.getPrice().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " QuoteRefID is :" + closeMktData.getQuoteRefID());
		}

		try {
			order.setSecurity(closeMktData.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " QuoteRefID is :" + closeMktData.getQuoteRefID());
		}

		try {
			order.setQuoteRefID(closeMktData.getQuoteRefID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " QuoteRefID is :" + closeMktData.getQuoteRefID());
		}

		//把它当做tradeID
		try {
			order.setReff(closeMktData.getOrigClOrdID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " QuoteRefID is :" + closeMktData.getQuoteRefID());
		}
		// Status is derived from QuoteType and MDUpdateAction before Text is read. Text has no
		// catch, so a report without it fails as a whole and is logged in processExecReport.
		updateOrderByCloseMktMsg(order, closeMktData);
		order.setOppText(closeMktData.getText().getValue().trim());

		return order;
	}

	/**
	 * 根据回报的QuoteType和MDUpdateAction设置订单状态。
	 * @param order
	 * @param closeMktData
	 * @throws FieldNotFound
	 */
	private void updateOrderByCloseMktMsg(EnquiryOrder order, CloseMktDataFull closeMktData)
			throws FieldNotFound {
		// For example, QuoteType 0 with action '0' gives status and dealer status 8, and with '2'
		// or '3' gives 5 for both. Other actions leave both status fields unchanged.
		char mdAction = closeMktData.getMDUpdateAction().getValue();
		if( closeMktData.getQuoteType().getValue() == 0 ) { //成交回报
			if(mdAction == '0') {//New
				order.setStatus(8); //新增,已成交，用于界面显示
				order.setDealerStatus(8);
			} else if (mdAction == '2' || mdAction == '3' ) {
				order.setStatus(5);
				order.setDealerStatus(5);
			}
		} else {
			// Any QuoteType other than 0 lands here. Action '0' gives 8 for both. Action '2' gives
			// status 2 and dealer status 5 and clears price, QuoteRefID and opposite PBU.
			if(mdAction == '0' ) {//新增
				order.setStatus(8);
				order.setDealerStatus(8);
			} else if (mdAction == '2') {
				order.setStatus(2);
				order.setDealerStatus(5);
				order.setPrice(null);
				order.setQuoteRefID("");
				order.setOppPbu("");
			}
		}
	}
}
