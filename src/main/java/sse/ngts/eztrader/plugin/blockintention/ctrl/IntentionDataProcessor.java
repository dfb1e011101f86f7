/*
 * Converts intention (IOI) STEP messages to IntentionOrder records and back. Private requests and
 * responses are parsed with the BIZ_INTENTION parser and turned into orders. Those orders are
 * stored through the intention DAO under reff, PBU and business date, and announced to the UI
 * through chain events. A cancel that reaches status 2 marks its original order as status 5.
 * Public market data goes to the market intention DAO instead: 'N' inserts and 'C' deletes the
 * original. processOrder is the outbound path: it builds an IOI, takes the next request number,
 * stores the raw STEP text as a ReqResp, and then saves the order locally.
 */
package sse.ngts.eztrader.plugin.blockintention.ctrl;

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
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.blockintention.database.jdbc.EzTraderJDBCIntentionDAOMgr;
import sse.ngts.eztrader.plugin.blockintention.entity.IntentionOrder;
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

public class IntentionDataProcessor implements PrivateDataProcessor, PubDataProcessor {

    private static final Logger log = Logger.getLogger(IntentionDataProcessor.class);

    /**
     * Synchronized so that two threads cannot both find no stored order and both insert it.
     * processResponse calls this method on the same object, which the reentrant lock allows.
     */
    @Override
    public synchronized void processRequest(ReqResp rec) throws Throwable {
        String messageData = rec.getReqText();
        try {
            Message msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);
            if (msg instanceof IOI) {
                IOI q = (IOI) msg;
                IntentionOrder order = toIntentionOrderEntiy(q, rec);
                // The order is inserted only if no row has the same reff, PBU and business date,
                // so a repeated request adds no duplicate. The cancel and UI steps below still run
                // in that case.
                IntentionOrder dbOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order.getReff(), order.getPbu(), order.getBizDate());
                if (dbOrder == null) {
                    EzTraderJDBCIntentionDAOMgr.getIntentionDAO().insert(order);
                }
                // A 'C' transaction maps to order type 4. When such a cancel arrives with
                // converted status 2, the order it refers to is set to status 5.
                if (order.getOrderType() == 4 && order.getStatus() == 2) {
                    updateOrgOrder(order.getOrigReff(), order.getPbu());
                }
                if (order.getOrderType() == 0) {
                    Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_ADD, order, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                }
            } else {
                // A parsed message of any other type is logged with the record id and dropped.
                log.error("Invalid message type , " + msg + ", reqresp id=" + rec.getId());
            }
        } catch (Exception e) {
            // Only Exception is caught here. Other Throwables reach the caller through the
            // method's throws clause.
            log.error(e.getMessage() + ",recnum = " + rec.getId(), e);
        }
    }

    @Override
    public void processResponse(ReqResp rec) throws Throwable {
        // The request text, not a response text, is parsed here, and only to check that the record
        // is an IOI. The stored order is looked up by the record's reff and PBU and the current
        // business date.
        String messageData = rec.getReqText();
        try {
            Message reqMsg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);
            if (reqMsg instanceof IOI) {
                IntentionOrder order = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(rec.getReff(), rec.getPbu(), CacheZone.getBizDate());
                // With no stored order, the record goes through processRequest, which builds and
                // stores the order from this record's own status and remark.
                if (order == null) {
                    processRequest(rec);
                    return;
                }
                // Only orders still in status 1 take a response. A response for an order in any
                // other status is ignored.
                if (order.getStatus() != 1) {
                    return;
                }
                // The error code comes from the record's remark and the status from its ordStatus
                // through Utils.convertStatus. Both are written back with updateStatus.
                order.setErrorCode(rec.getRemark());
                order.setStatus(Utils.convertStatus(rec.getOrdStatus()));
                EzTraderJDBCIntentionDAOMgr.getIntentionDAO().updateStatus(order);
                // New orders (type 0) get a UI update. A cancel (type 4) that reached status 2
                // instead marks its original order.
                if (order.getOrderType() == 0) {
                    Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_UPDATE, order, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (order.getOrderType() == 4 && order.getStatus() == 2) {
                    updateOrgOrder(order.getOrigReff(), order.getPbu());
                }
            } else {
                log.error("Invalid message type ,it should be intention type " + reqMsg + ", reqresp id=" + rec.getId());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private void updateOrgOrder(String orgReff, String pbu) throws Exception, Throwable {
        // The original is looked up under the current business date. If no row matches, nothing is
        // changed and no event is fired.
        IntentionOrder orgOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(orgReff, pbu, CacheZone.getBizDate());
        if (orgOrder != null) {
            orgOrder.setStatus(5);
            EzTraderJDBCIntentionDAOMgr.getIntentionDAO().updateStatus(orgOrder);
            Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_UI_UPDATE, orgOrder, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);

        }
    }

    @Override
    public void processExecReport(ExecReport report) throws Throwable {
        // Always throws, because intention records are handled only as requests, responses and
        // public data.
        throw new Exception("Unsupported processExecReport method.");
    }

    /**
     * Reads the party group 453 entries. Each one's role (452) picks which order field receives
     * its ID (448): 5 is account, 1 is PBU, 4001 is department code, 4 is clearing code. Entries
     * with other roles are ignored. A missing field is logged and leaves that order field at its
     * default.
     */
    private IntentionOrder toIntentionOrderEntiy(IOI ioi, ReqResp reqResp) {
        IntentionOrder order = new IntentionOrder();
        @SuppressWarnings("unchecked")
        List<Group> groups = ioi.getGroups(453);
        for (Group g : groups) {
            try {
                int type = g.getInt(452);
                if (type == 5) {
                    order.setAccount(g.getString(448));
                } else if (type == 1) {
                    order.setPbu(g.getString(448));
                } else if (type == 4001) {
                    order.setDepartmentCode(g.getString(448));
                } else if (type == 4) {
                    order.setClearCode(g.getString(448));
                }
            } catch (FieldNotFound e) {
                log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
            }
        }
        // Side, price and quantity share one try. A missing side therefore also skips price and
        // quantity, and a missing price skips quantity.
        try {
            char side = ioi.getSide().getValue();
            order.setSide(side);

            order.setPrice(ioi.getPrice().getValue());

            order.setQty(ioi.getOrderQty().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

        try {
            order.setSecurity(ioi.getSecurityID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

        try {
            order.setReff(ioi.getIOIID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

        try {
            order.setText(ioi.getText().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

        try {
            order.setOrigReff(ioi.getIOIRefID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage() + " reqnum is :" + reqResp.getId());
        }

        // 'N' maps to order type 0 and 'C' to 4. Any other value is logged and leaves the order
        // type at its default.
        try {
            char type = ioi.getIOITransType().getValue();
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

        // Error code, status and timestamp come from the ReqResp rather than the message, and the
        // business date comes from CacheZone.
        order.setErrorCode(reqResp.getRemark());

        order.setStatus(Utils.convertStatus(reqResp.getOrdStatus()));

        order.setTimeStamp(reqResp.getTimeStamp());

        order.setBizDate(CacheZone.getBizDate());
        return order;
    }

    /**
     * Returns null on success, otherwise an error text. The order is converted first, then the
     * ReqResp is stored (with retries), then the order is saved locally.
     */
    @SuppressWarnings("unchecked")
    public String processOrder(IntentionOrder order) {
        String errorMsg, stepValue;
        Message ioiMsg = null;
        try {
            ioiMsg = toSTEPMessage(order);
        } catch (Exception e2) {
            // An exception with no message, such as a NullPointerException from a null text or
            // code, yields a fixed error text instead of null.
            if (e2.getMessage() == null) {
                errorMsg = "数据异常,有空指针数据";
            } else {
                errorMsg = e2.getMessage();
            }
            return errorMsg;
        }
        // toSTEPMessage returns null only for something that is not an IntentionOrder, which here
        // means a null order.
        if (ioiMsg == null) {
            return "Invalid Order Type";
        }
        errorMsg = "";
        stepValue = "";
        boolean isError = true;
        int count = 0;
        // Each attempt asks the database handler for the current maximum request number through an
        // event. The handler fills the event's data map with result, message and maxreqnum.
        do {
            errorMsg = "";
            SimpleEvent event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM, null, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);

            Map<String, Object> data = (Map<String, Object>) event.getData();
            Boolean result = (Boolean) data.get("result");
            // If the lookup fails, its message is shown and the loop ends with isError still true.
            // The caller then gets the database-error prefix plus that message.
            if (!result) {
                errorMsg = (String) data.get("message");
                JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
                break;
            }
            // The next id is the maximum plus one. For example, a maximum of 41 gives id 42, and
            // the reff is generated from 42. Both the id and the reff are renewed on every
            // attempt.
            long id = (Long) data.get("maxreqnum") + 1;

            order.setReff(Utils.generateReff(id));
            order.setTimeStamp(new Date());

            stepValue = "";
            // Tag 23 carries the IOI id, which the receiving side reads back with getIOIID, so it
            // must match the new reff.
            ioiMsg.setString(23, order.getReff());
            try {
                stepValue = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).toRawStr(ioiMsg);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
                errorMsg = "STEP数据有误：" + e1.getMessage();
            }
            // A serialization error returns at once, without retrying.
            if (!errorMsg.isEmpty()) {
                return errorMsg;
            }
            ReqResp reqResp = new ReqResp();
            reqResp.setId(id);
            reqResp.setReff(order.getReff());
            reqResp.setReqID(PluginConstant.BIZ_TYPE_IOI);
            reqResp.setSecurityID(order.getSecurity());
            reqResp.setPbu(order.getPbu());
            reqResp.setReqText(stepValue);
            // The request is stored with ordStatus "R", and the STEP text that was built is stored
            // as its request text.
            reqResp.setOrdStatus("R");
            reqResp.setTimeStamp(order.getTimeStamp());


            event = new SimpleEvent(EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null);
            ChainServiceImpl.getInstance().getChain().fireEvent(event);
            data = (Map<String, Object>) event.getData();
            result = (Boolean) data.get("result");
            // If adding the record fails, the loop runs again with a fresh number. It stops after
            // getDbTryTimes attempts. Because it is a do-while, at least one attempt is made even
            // if that setting is zero or less.
            if (result) {
                isError = false;
            } else {
                isError = true;
                errorMsg = (String) data.get("message");
            }
            count++;
        } while (isError && count < EzTraderConfig.getInstance().getDbTryTimes());
        if (isError) {
            errorMsg = "数据库操作异常，请重尝试：" + errorMsg;
            return errorMsg;
        }
        try {
            // The local insert happens only after the request is stored. Any failure here counts
            // as fatal: the user is told, EID_APP_OUT is fired, and the error text is returned.
            IntentionOrder dbOrder = EzTraderJDBCIntentionDAOMgr.getIntentionDAO().query(order.getReff(), order.getPbu(), order.getBizDate());
            if (dbOrder == null) {
                EzTraderJDBCIntentionDAOMgr.getIntentionDAO().insert(order);
            }
        } catch (Throwable ex) {
            errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + ex.getMessage();
            log.error(errorMsg, ex);
            JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), "内存数据库操作异常，退出系统，请重新登录！", "提示", JOptionPane.INFORMATION_MESSAGE);
            Event eve = new SimpleEvent(EzTraderEID.EID_APP_OUT, null, null, "");
            ChainServiceImpl.getInstance().getChain().fireEvent(eve);
            return errorMsg;
        }
        log.info("order：" + order.toString());
        return null;
    }

    /**
     * Only an IntentionOrder is converted. Any other order, or null, yields null.
     */
    public Message toSTEPMessage(AbstractOrder order) throws Exception {
        if (order instanceof IntentionOrder) {
            IntentionOrder intentionOrder = (IntentionOrder) order;
            return toIntentionMsg(intentionOrder);
        }
        return null;
    }

    /**
     * The field layout comes from the data dictionary entry for message type "6". Order type 0
     * becomes a new ('N') IOI with a single-space IOIRefID. Every other type becomes a cancel
     * ('C') referring to origReff.
     */
    private IOI toIntentionMsg(IntentionOrder order) {
        STEPParser app = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION);
        int orderField[] = app.getDataDictionary().getMessageFieldsByType("6");
        IOI ioi = new IOI(orderField);
        // IOITransType
        ioi.set(new IOITransType(order.getOrderType() == 0 ? 'N' : 'C'));
        // IOIRefID
        if (order.getOrderType() == 0) {
            ioi.set(new IOIRefID(" "));
        } else {
            ioi.set(new IOIRefID(order.getOrigReff()));
        }
        // Side
        ioi.set(new Side(order.getSide()));
        // Price
        if (order.getPrice() == null) {
            // A null price or quantity is sent as zero.
            ioi.set(new Price(0.0d));
        } else {
            ioi.set(new Price(order.getPrice()));
        }
        if (order.getQty() == null) {
            ioi.set(new OrderQty(0l));
        } else {
            ioi.set(new OrderQty(order.getQty().longValue()));
        }

        ioi.set(new SecurityID(order.getSecurity()));
        // Text
        ioi.set(new Text(order.getText().isEmpty() ? " " : order.getText()));

        // Four party entries are added in a fixed order: account (5), PBU (1), department (4001)
        // and clearing code (4). Empty department and clearing codes are sent as a single space.
        NoPartyIDsGroup g = new NoPartyIDsGroup();
        // PartyID
        g.set(new PartyID(order.getAccount()));
        // PartyRole 证券账户
        g.set(new PartyRole(5));
        List<Group> groupList = new ArrayList<Group>();
        groupList.add(g);

        g = new NoPartyIDsGroup();
        // PartyID
        g.set(new PartyID(order.getPbu()));
        // PartyRole 交易单元代码
        g.set(new PartyRole(1));
        groupList.add(g);

        g = new NoPartyIDsGroup();
        // PartyID
        g.set(new PartyID(order.getDepartmentCode().isEmpty() ? " " : order.getDepartmentCode()));
        // PartyRole 营业部代码
        g.set(new PartyRole(4001));

        groupList.add(g);

        g = new NoPartyIDsGroup();
        // PartyID
        g.set(new PartyID(order.getClearCode().isEmpty() ? " " : order.getClearCode()));
        // PartyRole 结算参与人代码
        g.set(new PartyRole(4));
        groupList.add(g);

        ioi.setGroups(453, groupList);

        // The NoPartyIDs count is taken from the list size, which is 4 here.
        ioi.set(new NoPartyIDs(groupList.size()));

        return ioi;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processPubData(PubData data) throws Throwable {
        String messageData = data.getMDText();
        try {
            Message msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_INTENTION).parseMessage(messageData);
            if (msg instanceof IOI) {

                IOI marketData = (IOI) msg;
                // The transaction type is read outside any per-field try. If it is missing, the
                // whole message is dropped and the catch below logs it.
                char update = marketData.getIOITransType().getValue();
                IntentionOrder order = toMarketIntentionEntity(marketData);
                order.setTimeStamp(data.getTimeStamp());
                if (update == 'N') {
                    EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().insert(order);
                    Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_MARKET_UI_ADD, order, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (update == 'C') {
                    // The delete key is the referenced order's reff with this message's PBU and
                    // business date. The UI delete event carries only that key.
                    IntentionOrder orgOrder = new IntentionOrder();
                    orgOrder.setReff(order.getOrigReff());
                    orgOrder.setPbu(order.getPbu());
                    orgOrder.setBizDate(order.getBizDate());
                    EzTraderJDBCIntentionDAOMgr.getMarketIntentionDAO().delete(orgOrder);
                    Event event = new SimpleEvent(EzTraderEID.EID_INTENTION_MARKET_UI_DELETE, orgOrder, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else {
                    log.error("Invalid PubData type" + msg);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 转化为意向报价实体
     */
    @SuppressWarnings("unchecked")
    private IntentionOrder toMarketIntentionEntity(IOI marketData) {
        IntentionOrder order = new IntentionOrder();
        try {
            order.setSecurity(marketData.getSecurityID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setOrderType(marketData.getIOITransType().getValue() == 'N' ? 0 : 4);

        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setReff(marketData.getIOIID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setOrigReff(marketData.getIOIRefID().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setText(marketData.getText().getValue().trim()); // Character(1)的值可能为空格，如果是，则value返回空格，只能通过trim过滤
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        List<Group> groups = marketData.getGroups(453);
        for (Group g : groups) {
            try {
                int type = g.getInt(452);
                if (type == 1) {
                    order.setPbu(g.getString(448));
                }
            } catch (FieldNotFound e) {
                log.warn(e.getMessage());
            }
        }
        try {
            order.setSide(marketData.getSide().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setPrice(marketData.getPrice().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            order.setQty(marketData.getOrderQty().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }

        order.setBizDate(CacheZone.getBizDate());

        return order;
    }

}
