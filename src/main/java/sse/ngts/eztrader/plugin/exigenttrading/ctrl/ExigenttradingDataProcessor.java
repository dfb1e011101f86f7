/*
 * Converts between stored exigent-trading orders and STEP NewOrderSingle messages. processOrder is
 * the outbound path: it builds the message, gets the next request number through chain events and
 * stamps a generated reff. It then stores a request record through the chain and inserts the order
 * into the local DAO. processResponse is the inbound path: it finds the stored order by reff and
 * PBU and, when it is missing, calls processRequest to create it from the request text. Otherwise
 * it updates the status, but only of orders still at status 1. Each DAO change is followed by a UI
 * add or update event on the chain.
 */
package sse.ngts.eztrader.plugin.exigenttrading.ctrl;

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
import sse.ngts.common.plugin.step.field.AccountType;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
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
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.exigenttrading.database.jdbc.EzTraderJDBCExigenttradingDAOMgr;
import sse.ngts.eztrader.plugin.exigenttrading.entity.ExigenttradingOrder;

public class ExigenttradingDataProcessor implements PrivateDataProcessor {
	private static final Logger log = Logger.getLogger(ExigenttradingDataProcessor.class);

	@Override
	public void processRequest(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {
			Message msg = STEPParserFactory.getInstance()
					.getParser(PluginConstant.BIZ_EXIGENTTRADING)
					.parseMessage(messageData);

			// Any other parsed message type is only logged.
			if (msg instanceof NewOrderSingle) {
				//NewOrderSingle
				NewOrderSingle nos = (NewOrderSingle) msg;
				ExigenttradingOrder order = toExigenttradingOrderEntiy(nos,
						rec);
				ExigenttradingOrder dbOrder = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO()
						.query(order.getReff(),
								order.getPbu());
				if (dbOrder == null) {
					EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().insert(
							order);

					Event event = new SimpleEvent(
							EzTraderEID.EID_EXIGENTTRADING_UI_ADD, order,
							null, null);
					ChainServiceImpl.getInstance().getChain().fireEvent(event);
				}

			} else {
				log.error("Invalid message type , " + msg + ", reqresp id="
						+ rec.getId());
			}

		} catch (Exception e) {
			// Parse and DAO exceptions are logged with the request id and not rethrown.
			log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
		}

	}

	@Override
	public void processResponse(ReqResp rec) throws Throwable {
		String messageData = rec.getReqText();
		try {

			// The lookup uses the ReqResp's own reff and PBU, before any message text is parsed.
			ExigenttradingOrder dbOrder = EzTraderJDBCExigenttradingDAOMgr
					.getExigenttradingDAO().query(rec.getReff(),
							rec.getPbu());
			if (dbOrder == null) {
				// An unknown order is created from the request text rather than updated;
				// processRequest already takes its status and remark from this same record.
				processRequest(rec);
				return;
			}

			Message reqMsg = STEPParserFactory.getInstance()
					.getParser(PluginConstant.BIZ_EXIGENTTRADING)
					.parseMessage(messageData);

			if (reqMsg instanceof NewOrderSingle) {
				// Only orders whose stored status is 1 accept the response; any other status is
				// left as it is, so a later or repeated response does not overwrite it.
				if (dbOrder.getStatus() != 1) {
					return;
				}
				dbOrder.setErrorCode(rec.getRemark());
				// The record's order status is mapped through Utils.convertStatus, the same
				// conversion used when the order is first built.
				dbOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
				EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO()
						.updateStatus(dbOrder);

				Event event = new SimpleEvent(
						EzTraderEID.EID_EXIGENTTRADING_UI_UPDATE,
						dbOrder, null,
						null);
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			} else {
				log.error("Invalid message type ,it should be quote type "
						+ reqMsg + ", reqresp id=" + rec.getId());
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	@Override
	public void processExecReport(ExecReport report) throws Throwable {
		// Always throws; execution reports are not handled by this processor.
		throw new Exception("Unsupported processExecReport method.");
	}

	/**
	 * Builds an order from the parsed message: party groups fill the account and firm fields by
	 * PartyRole. Each missing field is logged and skipped so the remaining fields still get set.
	 */
	private ExigenttradingOrder toExigenttradingOrderEntiy(NewOrderSingle msg,
			ReqResp reqResp) {

		ExigenttradingOrder order = new ExigenttradingOrder();

		List<Group> groups = msg.getGroups(NoPartyIDs.FIELD);
		for (Group g : groups) {
			try {
				// A group without PartyRole throws FieldNotFound and is skipped; roles not listed
				// below are ignored, and a repeated role overwrites the earlier value.
				int type = g.getInt(PartyRole.FIELD);
				if (type == 5) {
					order.setAccount(g.getString(PartyID.FIELD));
				} else if (type == 1) {
					order.setPbu(g.getString(PartyID.FIELD));
				} else if (type == 37) {
					order.setOppcompanyid(g.getString(PartyID.FIELD));
				} else if (type == 17) {
					order.setOppPbu(g.getString(PartyID.FIELD));
				} else if (type == 12) {
					order.setCompanyid(g.getString(PartyID.FIELD));
				} else if (type == 39) {
					order.setOppaccount(g.getString(PartyID.FIELD));
				}
			} catch (FieldNotFound e) {
				log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
			}
		}

		// Price and quantity share one try, so a missing price also leaves quantity unset; the
		// same holds for side and security below.
		try {
			order.setPrice(msg.getPrice().getValue());
			order.setQty(msg.getOrderQty().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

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

		try {
			order.setSide(msg.getSide().getValue());
			order.setSecurity(msg.getSecurityID().getValue());
		} catch (FieldNotFound e) {
			log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
		}

		order.setErrorCode(reqResp.getRemark());
		order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
		order.setOrderType(0);
		// The trimmed reqID becomes the business type that toNewOrderSingleMsg later compares with
		// FAT.
		order.setBizType(reqResp.getReqID().trim());

		return order;
	}

	/**
	 * Returns null on success and a user-facing error string otherwise; each attempt gives the
	 * order a new reff and timestamp.
	 */
	public String processOrder(ExigenttradingOrder order) {
		Message quote = null;

		try {
			// pre-check
			quote = toSTEPMessage(order);
		} catch (Exception e2) {
			// An exception without a message is reported with a fixed text about null data.
			String error;
			if (e2.getMessage() == null) {
				error = "数据异常,有空指针数据";
			} else {
				error = e2.getMessage();
			}
			return error;
		}

		if (quote == null) {
			return "Invalid Order Type";
		}

		String errorMsg = "";

		boolean isError = true;
		int count = 0;

		// The loop runs at least once and repeats until the request record is stored or
		// getDbTryTimes attempts are used; for example, with 3 tries, three failed adds end the
		// loop with isError still true.
		do {
			errorMsg = "";

			// 1 get a reqnum
			SimpleEvent event = new SimpleEvent(
					EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
			ChainServiceImpl.getInstance().getChain().fireEvent(event);

			// The chain returns its answer in the event data, a Map read here for result, message
			// and maxreqnum.
			Map data = (Map) event.getData();
			Boolean result = (Boolean) data.get("result");

			if (!result) {
				errorMsg = (String) data.get("message");

				JOptionPane.showMessageDialog(UIManager.getInstance()
						.getFrame(), errorMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				// Breaking here leaves isError true, so after the dialog the caller also receives
				// the database-error message below.
				break;
            }

            // The new request number is one above the current maximum: maxreqnum 41 gives id 42,
            // which becomes both the ReqResp id and the seed for the reff.
            Long id = (Long) data.get("maxreqnum") + 1;
            order.setReff(Utils.generateReff(id));
            order.setTimeStamp(new Date());

            // generate step message
            String stepValue = "";
            // Writes the new reff into field 11 of the message before it is serialised, so each
            // retry sends the reff of its own request number.
            quote.setString(11, order.getReff());

            try {
                stepValue = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_EXIGENTTRADING).toRawStr(quote);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
                errorMsg = "STEP数据有误：" + e1.getMessage();
            }

            // A serialisation error returns at once without retrying.
            if (!errorMsg.isEmpty()) return errorMsg;

            // 2 add into request table
            ReqResp reqResp = new ReqResp();
            reqResp.setId(id.longValue());
            reqResp.setReff(order.getReff());
            reqResp.setReqID(order.getBizType());
            reqResp.setSecurityID(order.getSecurity());
            reqResp.setPbu(order.getPbu());
            reqResp.setReqText(stepValue);
            // The request record is stored with status R and holds the raw STEP text that
            // processResponse later parses.
            reqResp.setOrdStatus("R");
            reqResp.setTimeStamp(new Date());

            event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);

            data = (Map) event.getData();
            result = (Boolean) data.get("result");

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

        // The local order row is written only after the request record was stored, and only if no
        // row already has this reff and PBU.
        try {
            ExigenttradingOrder dbOrder = EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().query(
                    order.getReff(), order.getPbu());
            if (dbOrder == null) {
                EzTraderJDBCExigenttradingDAOMgr.getExigenttradingDAO().insert(order);
            }
        } catch (Throwable e) {
            // A local DAO failure shows an information dialog, fires EID_APP_OUT, and still
            // returns the error text to the caller.
            errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
            log.error(errorMsg, e);
            JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！",
                    "提示", JOptionPane.INFORMATION_MESSAGE);
            Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
            ChainServiceImpl.getInstance().getChain().fireEvent(eve);
            return errorMsg;
        }
        log.info("order：" + order.toString());
        return null;
    }

    /**
     * Every order becomes a NewOrderSingle; the declared Exception covers failures in the field
     * setters, such as unboxing a null quantity.
     */
    public Message toSTEPMessage(ExigenttradingOrder order) throws Exception {
        Message quote;
        quote = toNewOrderSingleMsg(order);

        return quote;
    }

	private NewOrderSingle toNewOrderSingleMsg(
			ExigenttradingOrder order) {
		STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_EXIGENTTRADING);
		// The message is created with the field list that the parser's data dictionary gives for
		// message type D.
		int[] orderField = app.getDataDictionary().getMessageFieldsByType("D");
		NewOrderSingle msg = new NewOrderSingle(orderField);

		msg.set(new Price(order.getPrice()));
		msg.set(new OrderQty(order.getQty().longValue()));
		msg.set(new TradeDate(order.getTradeDate()));
		msg.set(new SecurityID(order.getSecurity()));
		msg.set(new Side(order.getSide()));
		msg.set(new Text(order.getText()));
		msg.set(new ProcessCode('Y'));

		// Business type FAT sets AccountType 2 and any other type sets 0; getBizType must be
		// non-null here.
		if (order.getBizType().equals("FAT")) {
			msg.set(new AccountType(2));
		} else {
			msg.set(new AccountType(0));
		}

		// ConfirmID and QuoteRefID are each set to a single space.
		msg.set(new ConfirmID(" "));
		msg.set(new QuoteRefID(" "));

		// Six party groups are built in a fixed order, each PartyID paired with the role number
		// that toExigenttradingOrderEntiy reads back, so parsing the message maps each value to
		// the same order field.
		NoPartyIDsGroup g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getCompanyid()));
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
		g.set(new PartyID(order.getOppcompanyid()));
		g.set(new PartyRole(37));
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getOppPbu()));
		g.set(new PartyRole(17));
		groupList.add(g);

		g = new NoPartyIDsGroup();
		g.set(new PartyID(order.getOppaccount()));
		g.set(new PartyRole(39));
		groupList.add(g);

		msg.setGroups(NoPartyIDs.FIELD, groupList);

		// The NoPartyIDs count comes from the list size, six here.
		msg.set(new NoPartyIDs(groupList.size()));

		return msg;
	}

}
