/*
 * Converts quote-business STEP messages to and from the plugin's quote entities, and keeps them in
 * the quote database. Outbound, processOrder builds a Quote, NewOrderSingle or QuoteCancel from an
 * order and reserves the next request number through a chain event. It then stores the raw STEP
 * text as a ReqResp record and records the order locally. Inbound, processRequest and
 * processResponse parse the stored request text again and turn it back into an entity, which they
 * insert when no row shares its reff and pbu; status changes come from the response's ordStatus
 * and remark. processPubData applies market-data messages to the market quote table, and all
 * screen refreshes go out as events on the chain service.
 */
package sse.ngts.eztrader.plugin.quote.ctrl;

import java.math.BigDecimal;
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
import sse.ngts.common.plugin.step.business.MktDataFull;
import sse.ngts.common.plugin.step.business.NewOrderSingle;
import sse.ngts.common.plugin.step.business.Quote;
import sse.ngts.common.plugin.step.business.QuoteCancel;
import sse.ngts.common.plugin.step.field.AccountType;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.DisplayQty;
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
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.PubData;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.core.processor.PubDataProcessor;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;
import sse.ngts.eztrader.plugin.quote.entity.QuoteMatchOrder;
import sse.ngts.eztrader.plugin.quote.entity.QuoteOrder;

/**
 * Implements both the private-data processor (requests, responses, exec reports) and the
 * public-data processor. The only field is the logger. The synchronized methods therefore lock
 * only this processor instance: processRequest and checkAndInsertDB cannot interleave with each
 * other, but processResponse is serialized only inside its checkAndInsertDB calls.
 */
public class QuoteDataProcessor implements PrivateDataProcessor, PubDataProcessor {

   private static final Logger log = Logger.getLogger(QuoteDataProcessor.class);

   /**
    * Requests are replayed from stored ReqResp records. A Quote or NewOrderSingle is inserted only
    * when no row with the same reff and pbu exists, so replaying the same record is idempotent. A
    * QuoteCancel is inserted under the same check.
    */
   public synchronized void processRequest(ReqResp rec) throws Throwable {
      // The request text is the source for every entity built here. The record itself supplies
      // only reqnum id, remark and ordStatus.
      String messageData = rec.getReqText();
      try {
         // Parsing uses the "QUOTE" parser. A parse error or a database Exception ends up in the
         // catch below, where it is logged with the record id and not passed to the caller.
         Message msg = STEPParserFactory.getInstance().getParser("QUOTE")
               .parseMessage(messageData);

         if (msg instanceof Quote) {
            Quote q = (Quote) msg;
            // 收到了报价单消息

            QuoteOrder order = toQuoteOrderEntiy(q, rec);

            // 然后, 检查数据库中是否已存在该报价订单.
            QuoteOrder dbOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().query(
                  order.getReff(), order.getPbu());

            // This path does its own query and insert instead of checkAndInsertDB. It fires the UI
            // add event only for a newly inserted quote, so a replayed record changes neither the
            // table nor the screen.
            if (dbOrder == null) {
               EzTraderJDBCQuoteDAOMgr.getQuoteDAO().insert(order);
               Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_ADD, order, null,
                     null);
               ChainServiceImpl.getInstance().getChain().fireEvent(event);
            }

         } else if (msg instanceof NewOrderSingle) {
            NewOrderSingle nos = (NewOrderSingle) msg;
            // step 1.将NewOrderSingle消息转换为QuoteMatchOrder对象
            QuoteMatchOrder matchOrder = toQuoteMatchOrderEntiy(nos, rec);
            // step 2.检测数据库中是否存在相同交易.
            QuoteMatchOrder dbOrder = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().query(
                  matchOrder.getReff(), matchOrder.getPbu());

            // A match order is only stored; no UI event is fired for it on the request path.
            if (dbOrder == null) {
               // 3.如果不存在，插入该交易到数据库.
               EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().insert(matchOrder);

            }
         }

         else if (msg instanceof QuoteCancel) {
            QuoteCancel quoteCancel = (QuoteCancel) msg;
            // step 1.将QuoteCancel消息转化为QuoteOrder对象

            QuoteOrder cancelOrder = toQuoteCaneclOrderEntiy(quoteCancel, rec);
            cancelOrder.setErrorCode(rec.getRemark());

            // step 2.先将其插入到数据库中

            checkAndInsertDB(cancelOrder);
            // 然后, 检查数据库中是否其源QuoteOrder是否存在.
            QuoteOrder orgOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().query(
                  cancelOrder.getOrigReff(), cancelOrder.getPbu());

            // 撤销指令成功时, 更新撤销指令之源Quote单的状态为"Canceled"
            if (orgOrder != null && cancelOrder.getStatus() == 2) {
               // The original quote is found by the cancel's origReff (its OrigClOrdID) plus the
               // cancel's pbu. If the original is not stored yet, only the cancel row is kept.
               // Replaying the same record later runs this lookup again and can still mark the
               // original.
               orgOrder.setStatus(5);
               EzTraderJDBCQuoteDAOMgr.getQuoteDAO().updateStatus(orgOrder);

               // 通知界面, 刷新内存中的Quote
               Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_UPDATE,
                     orgOrder, null, null);
               ChainServiceImpl.getInstance().getChain().fireEvent(event);

               // 通知界面, 刷新本地Quote
               Event event2 = new SimpleEvent(EzTraderEID.EID_QUOTE_SELF_UI_DELETE, orgOrder,
                     null, null);
               // The in-memory update event is fired before the self-view delete event. Both carry
               // the original quote, not the cancel.
               ChainServiceImpl.getInstance().getChain().fireEvent(event2);

            }

         } else {
            // Unknown message types are only logged; nothing is stored.
            log.error("Invalid message type , " + msg + ", reqresp id=" + rec.getId());
         }
      } catch (Exception e) {
         // Exceptions stop here, so the caller sees no failure for a bad record. Only a Throwable
         // that is not an Exception, such as an Error, would propagate.
         log.error(e.getMessage() + ",recnum = " + rec.getId(), e);

      }

   }

   /**
    * Takes the status for an already stored request from a response record. The entity is still
    * rebuilt from the record's request text, so a response whose request was never replayed is
    * inserted here with the response's status.
    */
   public void processResponse(ReqResp rec) throws Throwable {
      String messageData = rec.getReqText();
      try {
         Message reqMsg = STEPParserFactory.getInstance().getParser("QUOTE")
               .parseMessage(messageData);

         if (reqMsg instanceof Quote) {
            Quote q = (Quote) reqMsg;
            // When the quote is new, checkAndInsertDB inserts it and fires the UI add event
            // (orderType is 0), and dbOrder comes back null, so none of the update logic below
            // runs.
            QuoteOrder newOrder = toQuoteOrderEntiy(q, rec);
            QuoteOrder dbOrder = (QuoteOrder) checkAndInsertDB(newOrder);
            // 数据库中已存在该指令,准备对其进行更新.
            if (dbOrder != null) {
               // Only a stored quote still in status 1 accepts a response. Once a response has
               // moved it to another status, later or duplicate responses for the same reff and
               // pbu are ignored.
               if (dbOrder.getStatus() != 1) {
                  return;
               }
               // >>更新该指令的状态.
               dbOrder.setErrorCode(rec.getRemark());
               // Utils.convertStatus maps the record's ordStatus to the numeric status that all
               // the checks in this class compare against.
               dbOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
               EzTraderJDBCQuoteDAOMgr.getQuoteDAO().updateStatus(dbOrder);
               // >>即时报价刷新
               if (dbOrder.getStatus() != 4 && dbOrder.getStatus() != 3
                     && dbOrder.getStatus() != 7) {
                  Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_UPDATE,
                        dbOrder, null, null);
                  ChainServiceImpl.getInstance().getChain().fireEvent(event);
               } else {
                  // 即时报价刷新
                  Event event = new SimpleEvent(
                        EzTraderEID.EID_QUOTE_UI_UPDATE, dbOrder, null,
                        null);
                  ChainServiceImpl.getInstance().getChain().fireEvent(event);

                  // 通知界面, 刷新本地Quote
                  Event event2 = new SimpleEvent(EzTraderEID.EID_QUOTE_SELF_UI_DELETE, dbOrder,
                        null, null);
                  ChainServiceImpl.getInstance().getChain().fireEvent(event2);
               }

            }

         } else if (reqMsg instanceof QuoteCancel) {
            QuoteCancel quoteCancel = (QuoteCancel) reqMsg;
            QuoteOrder quoteOrder = toQuoteCaneclOrderEntiy(quoteCancel, rec);
            // Unlike a quote, a stored cancel has no status gate. Every response overwrites its
            // errorCode and status.
            QuoteOrder dbOrder = (QuoteOrder) checkAndInsertDB(quoteOrder);
            // 数据库中已存在该指令,准备对其进行更新.
            if (dbOrder != null) {
               // >>更新该指令的状态.
               dbOrder.setErrorCode(rec.getRemark());
               dbOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
               EzTraderJDBCQuoteDAOMgr.getQuoteDAO().updateStatus(dbOrder);
            }
            // 对于报撤成功的指令.
            if (quoteOrder.getStatus() == 2) {
               // 由于对于报撤而言,直到应答才能收获原指令的ID, 因此需要查询原指令.
               QuoteOrder orgOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().query(
                     quoteOrder.getOrigReff(), quoteOrder.getPbu());
               // If the original quote is not stored, nothing else happens for this response.
               if (orgOrder != null) {
                  // >>更新对应原指令的状态为"Canceled".
                  orgOrder.setStatus(5);
                  EzTraderJDBCQuoteDAOMgr.getQuoteDAO().updateStatus(orgOrder);

                  // 即时报价刷新
                  Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_UI_UPDATE,
                        orgOrder, null, null);
                  ChainServiceImpl.getInstance().getChain().fireEvent(event);

                  // 通知界面, 刷新本地Quote
                  Event event2 = new SimpleEvent(EzTraderEID.EID_QUOTE_SELF_UI_DELETE, orgOrder,
                        null, null);
                  ChainServiceImpl.getInstance().getChain().fireEvent(event2);
               }

            }

         } else if (reqMsg instanceof NewOrderSingle) {
            // The lookup uses reff and pbu from the ReqResp record, not from the parsed message.
            // processOrder writes the same reff into both the record and the message's tag 11, so
            // the two normally match.
            QuoteMatchOrder mOrder = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().query(
                  rec.getReff(), rec.getPbu());
            // 如果该匹配交易不存在.
            if (mOrder == null) {
               NewOrderSingle nos = (NewOrderSingle) reqMsg;
               QuoteMatchOrder matchOrder = toQuoteMatchOrderEntiy(nos, rec);
               // A missing match order is inserted with the status converted from this response.
               checkAndInsertDB(matchOrder);
            }
            // 如果该匹配全成或成交失败,则忽略该应答
            else if (mOrder.getStatus() == 6
                  || mOrder.getStatus() == 7) {
               return;
            }
            // 如果正常,则更新状态
            else {
               // In every other case the errorCode and status are overwritten with this response's
               // values.
               mOrder.setErrorCode(rec.getRemark());
               mOrder.setStatus(Utils.convertStatus(rec.getOrdStatus()));
               EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().updateStatus(mOrder);
            }

         } else {
            log.error("Invalid message type ,it should be quote type " + reqMsg + ", reqresp id="
                  + rec.getId());
         }
      } catch (Exception e) {
         // Failures are logged without the record id and are not passed on.
         log.error(e.getMessage(), e);
      }
   }

   /**
    * Always throws, so exec reports must not be sent to this processor.
    */
   public void processExecReport(ExecReport report) throws Throwable {
      throw new Exception("Unsupported processExecReport method.");
   }

   /**
    * 将Quote消息对象转换为内存对象QuoteOrder.
    * 
    * @param quote 由{@link Quote}类型的STEP消息对象.
    * @return QuoteOrder 内存处理类
    */
   private QuoteOrder toQuoteOrderEntiy(Quote quote, ReqResp reqResp) {

      // Each field is read in its own try block. A missing tag only logs a warning and leaves that
      // property at the QuoteOrder default, so the conversion does not fail on incomplete
      // messages.
      QuoteOrder order = new QuoteOrder();

      // 账户信息
      List<Group> groups = quote.getGroups(453);
      // In the 453 party group, PartyRole 452 decides which property PartyID 448 fills: role 5
      // fills account, role 1 fills pbu, and other roles are skipped. If a role repeats, the last
      // group wins. A group with no role is logged and skipped.
      for (Group g : groups) {
         try {
            int type = g.getInt(452);
            if (type == 5)
               order.setAccount(g.getString(448));
            else if (type == 1)
               order.setPbu(g.getString(448));
         } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
         }
      }

      // 买卖方向
      try {
         char side = quote.getSide().getValue();
         order.setSide(side);
         // For side '0' both legs are copied, and each leaveQty starts equal to its ordered qty.
         // All of this is in one try block: a missing Price2 keeps the first leg but leaves
         // price2, qty2 and leaveQty2 unset.
         if (side == '0') {
            // 双边报价的价格和数量
            order.setPrice(quote.getPrice().getValue());
            order.setQty(quote.getOrderQty().getValue());
            order.setLeaveQty(quote.getOrderQty().getValue());
            order.setPrice2(quote.getPrice2().getValue());
            order.setQty2(quote.getOrderQty2().getValue());
            order.setLeaveQty2(quote.getOrderQty2().getValue());
         } else {
            // 单数报价的价格和数量
            order.setPrice(quote.getPrice().getValue());
            order.setQty(quote.getOrderQty().getValue());
            order.setLeaveQty(quote.getOrderQty().getValue());

         }
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         // The parsed DisplayQty value is cast to long for the entity.
         order.setDisplayQty((long) quote.getDisplayQty().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         order.setSecurity(quote.getSecurityID().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         order.setOrderRestrictions(quote.getOrderRestrictions().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }
      try {
         order.setQuoteRefID(quote.getQuoteRefID().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         order.setPreTradeAnonymity(quote.getPreTradeAnonymity().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }
      try {
         // The QuoteID becomes reff, which together with pbu is the key for every database lookup
         // in this class.
         order.setReff(quote.getQuoteID().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }
      try {
         order.setText(quote.getText().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      // ReqResp 转 QuoteOrder
      order.setErrorCode(reqResp.getRemark());
      // The status comes from the record's ordStatus. orderType 0 marks the entity as a quote,
      // which is what toSTEPMessage and checkAndInsertDB test for.
      order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
      order.setOrderType(0);

      return order;
   }

   /**
    * 将NewOrderSingle消息对象转换为内存对象QuoteMatchOrder。
    * 
    * @param quote 由 {@link NewOrderSingle}类型的STEP消息对象.
    * @return QuoteMatchOrder 内存处理类
    */
   private QuoteMatchOrder toQuoteMatchOrderEntiy(NewOrderSingle quote, ReqResp reqResp) {
      // Builds the same way as a quote entity, but also reads counterparty parties: role 37 fills
      // oppDearler and role 17 fills oppPbu.
      QuoteMatchOrder order = new QuoteMatchOrder();

      // 账户信息
      List<Group> groups = quote.getGroups(453);
      for (Group g : groups) {
         try {
            int type = g.getInt(452);
            if (type == 5)
               order.setAccount(g.getString(448));
            else if (type == 1)
               order.setPbu(g.getString(448));
            else if (type == 37)
               order.setOppDearler(g.getString(448));
            else if (type == 17)
               order.setOppPbu(g.getString(448));
         } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
         }
      }

      try {
         // Side, price and qty share one try block. A missing Price keeps the side but leaves
         // price and qty unset.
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
         // A match order takes its reff from ClOrdID, not QuoteID. This matches processOrder,
         // which writes the reff into tag 11 for NewOrderSingle.
         order.setReff(quote.getClOrdID().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         order.setText(quote.getText().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      // ReqResp 转 QuoteMatchOrder

      order.setErrorCode(reqResp.getRemark());
      order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
      return order;

   }

   /**
    * 将QuoteCancel消息对象转换为内存对象QuoteOrder.
    * 
    * @param quote 由{@link QuoteCancel}类型的STEP消息对象.
    * @return QuoteOrder 内存处理类
    */
   private QuoteOrder toQuoteCaneclOrderEntiy(QuoteCancel quote, ReqResp reqResp) {

      // Only the sender parties (roles 5 and 1) are read here. The account is cleared again
      // further down.
      QuoteOrder order = new QuoteOrder();

      // 获取发送者信息
      List<Group> groups = quote.getGroups(453);
      for (Group g : groups) {
         try {
            int type = g.getInt(452);
            if (type == 5)
               order.setAccount(g.getString(448));
            else if (type == 1)
               order.setPbu(g.getString(448));
         } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
         }
      }
      // 买卖方向
      try {
         // A missing OrderQty2 keeps side and qty but leaves qty2 unset.
         char side = quote.getSide().getValue();
         order.setSide(side);
         // 双边报价的数量

         order.setQty(quote.getOrderQty().getValue());
         order.setQty2(quote.getOrderQty2().getValue());

      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         order.setSecurity(quote.getSecurityID().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      try {
         // origReff links the cancel to the quote it cancels. processRequest and processResponse
         // look the original up by this value plus pbu.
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
         order.setText(quote.getText().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
      }

      // 以下为默认值设定
      order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));
      // These defaults run after parsing, so any account taken from the role 5 group is replaced
      // by an empty string. orderType 4 marks a cancel, for which checkAndInsertDB fires no UI add
      // event.
      order.setAccount("");
      order.setOppPbu("");
      order.setOrderRestrictions("");
      order.setOrderType(4);

      // ReqResp 转 QuoteOrder

      order.setErrorCode(reqResp.getRemark());
      // Unlike the quote conversion, a cancel takes its timeStamp from the record.
      order.setTimeStamp(reqResp.getTimeStamp());

      return order;

   }

   /**
    * Returns null on success, or an error text for the caller to show. The steps are: build the
    * message, reserve a request number, store the ReqResp record, and then store the order
    * locally.
    */
   public String processOrder(AbstractOrder order) {

      Message quote = null;
      try {
         quote = toSTEPMessage(order);
      } catch (Exception e2) {
         String error;
         // An exception with no message, such as a NullPointerException from an unset field, is
         // reported with a fixed text.
         if (e2.getMessage() == null) {
            error = "数据异常,有空指针数据";
         } else {
            error = e2.getMessage();
         }
         return error;
      }

      // toSTEPMessage returns null for any order it cannot map, for example a QuoteOrder whose
      // orderType is neither 0 nor 4.
      if (quote == null)
         return "Invalid Order Type";

      String errorMsg = "";
      boolean isError = true;

      // 1.获取下一个可用的消息序号.
      // 2.设置交易唯一标识并转换为STEP字符串.
      // 3.发送

      int count = 0;
      // Each pass reads the current maximum request number again, so an id lost to a failed insert
      // is retried with a fresh one. Example: maxreqnum 41 gives id 42 and reff
      // Utils.generateReff(42). The do-while makes at least one attempt even when getDbTryTimes is
      // 0 or 1.
      do {
         errorMsg = "";
         SimpleEvent event = new SimpleEvent(
               EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
         ChainServiceImpl.getInstance().getChain().fireEvent(event);
         @SuppressWarnings("unchecked")
         Map<String, Object> data = (Map<String, Object>) event.getData();
         Boolean result = (Boolean) data.get("result");
         // A failed reservation shows a dialog and leaves the loop with isError still true. The
         // caller then also gets the prefixed database error text.
         if (result == false) {
            errorMsg = (String) data.get("message");
            JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
                  errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            break;
         } else {
            long id = ((Long) data.get("maxreqnum")).longValue() + 1;

            // 设置Quote消息的交易唯一标识 (ClOrdID).
            order.setReff(Utils.generateReff(id));

            // reff and timeStamp are set on the caller's order on every attempt, so afterwards it
            // holds the values of the last attempt.
            order.setTimeStamp(new Date());

            // 为消息设置交易唯一标识 (NewOrderSingle 用 ClOrdID, 其余用 QuoteID)
            String stepValue = "";
            // The same message object is reused across attempts, and each setString replaces the
            // identifier written by the previous attempt.
            if (quote instanceof NewOrderSingle) {
               quote.setString(11, order.getReff());
            } else {
               quote.setString(117, order.getReff());
            }
            try {
               stepValue = STEPParserFactory.getInstance().getParser("QUOTE")
                     .toRawStr(quote);
            } catch (Exception e1) {
               log.error(e1.getMessage(), e1);
               errorMsg = "STEP数据有误：" + e1.getMessage();
            }
            // A serialization error returns at once, with no retry and no ReqResp record written.
            if (!errorMsg.isEmpty())
               return errorMsg;
            // -------------------------------------
            ReqResp reqResp = new ReqResp();
            // The record id is the reserved request number. reqID and the initial ordStatus "R"
            // are fixed values for every order sent here.
            reqResp.setId(id);
            reqResp.setReff(order.getReff());
            reqResp.setReqID("FDP");
            reqResp.setSecurityID(order.getSecurity());
            reqResp.setPbu(order.getPbu());
            reqResp.setReqText(stepValue);
            reqResp.setOrdStatus("R");
            // 设置时间戳
            reqResp.setTimeStamp(new Date());
            // The EID_DATABASE_REQRESP_ADD handler reports success through the "result" entry of
            // the event data. A false result sets isError and runs the loop again while attempts
            // remain.
            event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD,
                  reqResp, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);

            data = (Map<String, Object>) event.getData();
            result = (Boolean) data.get("result");
            if (result == true)
               isError = false;
            else {
               isError = true;
               errorMsg = (String) data.get("message");
            }
         }
         count++;
      } while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());
      if (isError) {
         errorMsg = "数据库操作异常，请重试：" + errorMsg;
         return errorMsg;
      }

      try {
         // The order is stored locally only after its ReqResp record is stored; for a quote this
         // also fires the UI add event. The request record already exists at this point, so a
         // failure here is not retried: it shows a dialog and fires EID_APP_OUT.
         checkAndInsertDB(order);
      } catch (Throwable e) {
         errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
         log.error(errorMsg, e);
         JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(),
               "内存数据库操作异常，退出系统，请重新登录！", "提示",
               JOptionPane.INFORMATION_MESSAGE);
         Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT,
               null, null, "");
         ChainServiceImpl.getInstance().getChain().fireEvent(eve);
         return errorMsg;
      }
      // 更新内存成功, 由事件通知界面更新.
      log.info("order：" + order.toString());

      return null;

   }

   /**
    * QuoteMatchOrder is tested before QuoteOrder. A QuoteOrder maps by orderType: 0 gives a Quote,
    * 4 gives a QuoteCancel, and anything else gives null.
    */
   public Message toSTEPMessage(AbstractOrder order) throws Exception {

      if (order instanceof QuoteMatchOrder) {
         QuoteMatchOrder matchOrder = (QuoteMatchOrder) order;
         return toNewOrderSingleMsg(matchOrder);

      } else if (order instanceof QuoteOrder) {
         QuoteOrder quoteOrder = (QuoteOrder) order;
         if (quoteOrder.getOrderType() == 0)
            return toQuoteMsg(quoteOrder);

         else if (quoteOrder.getOrderType() == 4)
            return toQuoteCancelMsg(quoteOrder);

      }

      // 不支持的订单类型
      return null;
   }

   /**
    * 将内存类 QuoteOrder 对象转换为 Quote Message对象.
    * 
    * @param order QuoteOrder对象
    * @return Quote消息对象
    */
   private Quote toQuoteMsg(QuoteOrder order) {

      // The field list for message type "S" from the parser's data dictionary is what the Quote is
      // constructed with.
      STEPParser app = STEPParserFactory.getInstance().getParser("QUOTE");
      int[] orderField = app.getDataDictionary().getMessageFieldsByType(
            "S");

      Quote quote = new Quote(orderField);

      // QuoteRefID 填入空值
      quote.set(new QuoteRefID(" "));
      // 设置 DisplayQty
      // 若displayQty==null,强制更新为0
      if (order.getDisplayQty() == null) {
         // A null displayQty is sent as 0.
         quote.set(new DisplayQty(0));
      }

      else {
         quote.set(new DisplayQty(order.getDisplayQty().longValue()));
      }
      // 设置 Side
      quote.set(new Side(order.getSide()));

      // A one-sided quote still sends the second leg, with Price2 zero and OrderQty2 zero.
      if (order.getSide() == '0') {
         // 如果是双边报价。
         quote.set(new Price(order.getPrice()));
         quote.set(new OrderQty(order.getQty()));
         quote.set(new Price2(order.getPrice2()));
         quote.set(new OrderQty2(order.getQty2()));
      } else {
         quote.set(new Price(order.getPrice()));
         quote.set(new OrderQty(order.getQty()));
         quote.set(new Price2(new BigDecimal(0)));
         quote.set(new OrderQty2(0));
      }

      // 设置 PreTradeAnonymity.
      quote.set(new PreTradeAnonymity(order.getPreTradeAnonymity()));
      // 设置 OrderRestrictions
      quote.set(new OrderRestrictions(order.getOrderRestrictions()));
      // 设置 Security
      quote.set(new SecurityID(order.getSecurity()));
      // 设置 TradeDate
      quote.set(new TradeDate(order.getTradeDate()));
      // 设置Text
      quote.set(new Text(order.getText()));
      // 设置组

      NoPartyIDsGroup g = new NoPartyIDsGroup();

      // The role 12 PartyID is the dealer id that CacheZone holds for the order's pbu.
      g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
      g.set(new PartyRole(12));

      // Groups are added in the order dealer (12), pbu (1), account (5), then the single-space
      // counterparty placeholders (37, 17). That gives five groups in all.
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

      // 对手方信息填入空值;
      g = new NoPartyIDsGroup();
      g.set(new PartyID(" "));
      g.set(new PartyRole(37));
      groupList.add(g);

      g = new NoPartyIDsGroup();
      g.set(new PartyID(" "));
      g.set(new PartyRole(17));
      groupList.add(g);

      quote.setGroups(453, groupList);
      // NoPartyIDs is set from the list size, here 5, so the count always matches the groups
      // attached.
      quote.set(new NoPartyIDs(groupList.size()));

      return quote;

   }

   /**
    * 将内存类QuoteMatchOrder 对象转换为 NewOrderSingle Message对象.
    * 
    * @param order QuoteMatchOrder对象
    * @return NewOrderSingle消息对象
    */
   private NewOrderSingle toNewOrderSingleMsg(QuoteMatchOrder order) {
      // The field list for message type "D" builds the NewOrderSingle.
      STEPParser app = STEPParserFactory.getInstance().getParser("QUOTE");
      int[] orderField = app.getDataDictionary().getMessageFieldsByType(
            "D");

      NewOrderSingle quote = new NewOrderSingle(orderField);

      // NewOrderSingle与Quote消息共有的字段.
      quote.set(new Price(order.getPrice()));
      quote.set(new OrderQty(order.getQty()));
      quote.set(new Side(order.getSide()));
      quote.set(new SecurityID(order.getSecurity()));
      quote.set(new QuoteRefID(order.getQuoteRefID()));
      quote.set(new TradeDate(order.getTradeDate()));

      // 为NewOrderSingle 填入默认值;
      quote.set(new ConfirmID(" "));
      // ConfirmID, AccountType and ProcessCode are fixed values on every NewOrderSingle built
      // here.
      quote.set(new AccountType(0));
      quote.set(new Text(order.getText()));
      quote.set(new ProcessCode('N'));

      // 设置组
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

      // 得到对手方的PartyID
      String oppdealerId;
      String oppPbu;

      // An empty oppPbu sends single-space placeholders for roles 37 and 17. Otherwise the
      // counterparty dealer id is looked up in CacheZone by oppPbu.
      if (order.getOppPbu().equals("")) {
         // 如果对手方为空
         oppdealerId = " ";
         oppPbu = " ";
      } else {
         oppdealerId = CacheZone.getPbu(order.getOppPbu()).getDealerId();
         oppPbu = order.getOppPbu();
      }

      g = new NoPartyIDsGroup();
      g.set(new PartyID(oppdealerId));
      g.set(new PartyRole(37));
      groupList.add(g);

      g = new NoPartyIDsGroup();
      g.set(new PartyID(oppPbu));
      g.set(new PartyRole(17));
      groupList.add(g);

      // A blank role 39 group is added last, so NoPartyIDs comes out as 6.
      g = new NoPartyIDsGroup();
      g.set(new PartyID(" "));
      g.set(new PartyRole(39));
      groupList.add(g);

      quote.setGroups(453, groupList);
      quote.set(new NoPartyIDs(groupList.size()));

      return quote;

   }

   /**
    * 将内存类 QuoteOrder 对象转换为 QuoteCancel Message对象.
    * 
    * @param order QuoteOrder对象
    * @return QuoteCancel消息对象
    */
   private QuoteCancel toQuoteCancelMsg(QuoteOrder order) {
      STEPParser app = STEPParserFactory.getInstance().getParser("QUOTE");
      int[] orderField = app.getDataDictionary().getMessageFieldsByType(
            "Z");

      QuoteCancel quote = new QuoteCancel(orderField);

      // The cancel names its target through origReff. A null qty2 is sent as 0, and Text is always
      // a single space whatever the order's text.
      quote.set(new OrigClOrdID(order.getOrigReff()));
      quote.set(new OrderQty(order.getQty()));
      if (order.getQty2() == null) {
         quote.set(new OrderQty2(0));
      } else {
         quote.set(new OrderQty2(order.getQty2().longValue()));
      }

      quote.set(new SecurityID(order.getSecurity()));
      quote.set(new TradeDate(order.getTradeDate()));
      quote.set(new Side(order.getSide()));
      quote.set(new Text(" "));

      // 设置组
      List<Group> groupList = new ArrayList<Group>();

      // Only the dealer (12) and pbu (1) groups are sent, so NoPartyIDs is 2.
      NoPartyIDsGroup g = new NoPartyIDsGroup();
      g.set(new PartyID(CacheZone.getPbu(order.getPbu()).getDealerId()));
      g.set(new PartyRole(12));
      groupList.add(g);

      g = new NoPartyIDsGroup();
      g.set(new PartyID(order.getPbu()));
      g.set(new PartyRole(1));
      groupList.add(g);

      quote.setGroups(453, groupList);
      quote.set(new NoPartyIDs(groupList.size()));

      return quote;

   }

   /**
    * Applies one market-data record to the market quote table. Only MktDataFull messages are
    * handled; other parsed types are dropped silently.
    */
   public void processPubData(PubData data) throws Throwable {

      String messageData = data.getMDText();
      try {
         Message msg = STEPParserFactory.getInstance().getParser("QUOTE")
               .parseMessage(messageData);

         if (msg instanceof MktDataFull) {
            MktDataFull marketData = (MktDataFull) msg;
            // 转成内存对象,并定义数据库操作.

            char update = marketData.getMDUpdateAction().getValue();
            // The entity is built before the action is chosen, so a delete is also given the fully
            // converted record.
            MarketQuote quote = toMarketQuoteEntity(marketData);
            // 根据不同类型的更新

            if (update == '1') {

               // MDUpdateAction '1' updates, '0' inserts and '2' deletes. Any other value is only
               // logged, yet the refresh event below still fires.
               EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().update(quote);
            } else if (update == '0') {
               EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().insert(quote);
            } else if (update == '2') {
               EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().delete(quote);
            } else {
               log.error("Invalid MDUpdateAction type");
            }

            // The refresh event carries no data, so listeners have to reload the market quotes
            // themselves.
            Event event = new SimpleEvent(
                  EzTraderEID.EID_MARKET_QUOTE_UI_UPDATE, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);
         }

      } catch (Exception e) {
         log.error(e.getMessage(), e);
      }
   }

   /**
    * Every field is optional. A missing one logs a warning and leaves the MarketQuote property
    * unset.
    */
   private MarketQuote toMarketQuoteEntity(MktDataFull marketData) {
      MarketQuote quote = new MarketQuote();

      try {
         quote.setSecurity(marketData.getSecurityID().getValue());
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      try {
         quote.setQuoteRefID(marketData.getMDEntryRefID().getValue()); // 交易唯一标识
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      try {
         quote.setApplID(marketData.getApplID().getValue()); // 业务层
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      try {
         quote.setTradeDate(marketData.getTradeDate().getValue());
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      try {
         quote.setSymbol(marketData.getSymbol().getValue());
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      try {
         quote.setText(marketData.getText().getValue());
      } catch (FieldNotFound e1) {
         log.warn(e1.getMessage());
      }

      List<Group> groups = marketData.getGroups(453);
      for (Group g : groups) {
         try {
            int type = g.getInt(452);
            // Role 1 fills pbu and role 12 fills the dealer id; groups with other roles are
            // skipped.
            if (type == 1) {
               quote.setPbu(g.getString(448));
            }
            if (type == 12) {
               quote.setDearlerID(g.getString(448));
            }
         } catch (FieldNotFound e) {
            log.warn(e.getMessage());
         }
      }

      try {
         // MDEntryType '0' becomes side '1' and every other entry type becomes '2'. A missing
         // MDEntryType leaves side unset.
         if (marketData.getMDEntryType().getValue() == '0') {
            quote.setSide('1');
         } else {
            quote.setSide('2');
         }

      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         quote.setPrice(marketData.getMDEntryPx().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         quote.setQty(marketData.getMDEntrySize().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         quote.setYield(marketData.getYield().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         quote.setUnderlyingDirtyPrice(marketData.getUnderlyingDirtyPrice()
               .getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         quote.setAccruedInterestAmt(marketData.getAccruedInterestAmt()
               .getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      try {
         // The entity timestamp is taken from TransactTime.
         quote.setTimeStamp(marketData.getTransactTime().getValue());
      } catch (FieldNotFound e) {
         log.warn(e.getMessage());
      }

      return quote;
   }

   /**
    * 数据库检查并插入.<br />
    * 每次只能插入一条.<br />
    * 若数据库中已存在该订单则返回已存在的订单, 否则插入后返回null.
    * 
    * @param order 待检查并插入的订单
    * @return 数据库中已存在的订单, 新插入时为null
    * @throws Throwable 数据库操作异常
    */
   private synchronized AbstractOrder checkAndInsertDB(AbstractOrder order)
         throws Throwable {

      // Because the method is synchronized, the query and insert cannot interleave with another
      // checkAndInsertDB or processRequest on this instance. A null result does not prove an
      // insert: an unsupported order type also returns null.
      if (order instanceof QuoteMatchOrder) {
         QuoteMatchOrder dbOrder = EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().query(
               order.getReff(), order.getPbu());
         if (dbOrder == null) {
            EzTraderJDBCQuoteDAOMgr.getNewOrderTradeDAO().insert(
                  (QuoteMatchOrder) order);
            return null;
         }
         return dbOrder;
      } else if (order instanceof QuoteOrder) {
         QuoteOrder dbOrder = EzTraderJDBCQuoteDAOMgr.getQuoteDAO().query(order.getReff(),
               order.getPbu());
         if (dbOrder == null) {
            QuoteOrder newOrder = (QuoteOrder) order;
            EzTraderJDBCQuoteDAOMgr.getQuoteDAO().insert(newOrder);

            // Only a quote (orderType 0) fires the UI add event; a stored cancel waits for its
            // response.
            if (newOrder.getOrderType() == 0) {
               // Quote 发送成功,触发更新界面.
               SimpleEvent event = new SimpleEvent(
                     EzTraderEID.EID_QUOTE_UI_ADD, newOrder, null, null);
               ChainServiceImpl.getInstance().getChain().fireEvent(event);
            } else {
               // QuoteCancel 发送成功, 需等待应答更新内存中的内容.
            }
            return null;
         }
         return dbOrder;
      }

      // Any other AbstractOrder subtype is neither stored nor looked up.
      return null;

   }
}
