/*
 * Turns each bond trade execution report into a Trade. It parses the report text with the
 * bond_trade STEP parser, copies the fields into the entity and stores it through the trade DAO.
 * It then fires chain events that add the trade to the self-trade totals and list, update a status
 * record chosen by order type or application ID, and reload the trade statistics view. Any
 * exception on this path is logged and swallowed, so a failure at one step skips every step after
 * it.
 */
package sse.ngts.eztrader.plugin.trade.ctrl;

import java.util.List;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.plugin.step.FieldNotFound;
import sse.ngts.common.plugin.step.Group;
import sse.ngts.common.plugin.step.Message;
import sse.ngts.common.plugin.step.business.ExecutionReport;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.trade.cache.TradeCacheZone;
import sse.ngts.eztrader.plugin.trade.jdbc.EzTraderJDBCTradeDAOMgr;

public class TradeDataProcessor implements PrivateDataProcessor {

    private static final Logger log = Logger.getLogger(TradeDataProcessor.class);

    /**
     * Only execution reports are handled here; the request and response callbacks always throw.
     */
    public void processRequest(ReqResp rec) throws Throwable {
        throw new Exception("Unsupported processReqest method.");
    }

    public void processResponse(ReqResp rec) throws Throwable{
        throw new Exception("Unsupported processResponse method.");
    }

    /**
     * The database insert comes before every cache update and event. If the insert throws, nothing
     * is cached and no event fires for that report.
     */
    public void processExecReport(ExecReport report) throws Throwable {
        String messageData = report.getExecReportText();
        try {
            Message msg = STEPParserFactory.getInstance().getParser(PluginConstant.BIZ_BOND_TRADE).parseMessage(
                    messageData);

            // A parsed message of any other type is only logged; nothing is stored.
            if (msg instanceof ExecutionReport) {
                ExecutionReport execReport = (ExecutionReport) msg;

                Trade quoteTrade = toBizTradeEntiy(execReport);

                EzTraderJDBCTradeDAOMgr.getTradeDAO().insert(quoteTrade);

                // Trades whose ApplID is FAT are stored but kept out of the per-security totals
                // and the self-trade list. They still reach the status dispatch and the statistics
                // reload below.
                if (!quoteTrade.getApplID().equals("FAT")) {
                    TradeCacheZone.put(quoteTrade);
                }

                if (!quoteTrade.getApplID().equals("FAT")) {
                    Event event = new SimpleEvent(EzTraderEID.EID_SELF_TRADE_UI_ADD, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                }

                // dispatch by order type first, then by application ID
                char tradeType = execReport.getOrdType().getValue();
                // Read from the report directly and trimmed, like the value stored on the trade.
                String appID = execReport.getApplID().getValue().trim();
                // Order type takes precedence, so a report with OrdType 'B' and ApplID FIP fires
                // only the quote status event. The ApplID branches are tried only when OrdType is
                // neither 'B' nor 'D', and an ApplID matching none of them fires no status event.
                if (tradeType == 'B') {
                    Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (tradeType == 'D') {
                    Event event = new SimpleEvent(EzTraderEID.EID_QUOTE_MATCH_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (appID.equals("FIP")) {
                    Event event = new SimpleEvent(EzTraderEID.EID_ENQUIRY_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (appID.equals("FAT")) {
                    Event event = new SimpleEvent(EzTraderEID.EID_AGREEMENT_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (appID.equals("FPT")) {
                    Event event = new SimpleEvent(EzTraderEID.EID_COUNTERPARTY_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                } else if (appID.equals("FET")) {
                    Event event = new SimpleEvent(EzTraderEID.EID_EXIGENTTRADING_STATUS_DB_UPDATE, quoteTrade, null, null);
                    ChainServiceImpl.getInstance().getChain().fireEvent(event);
                }

                // Fired for every execution report that gets this far, FAT ones included, after
                // any status event has gone out.
                Event event = new SimpleEvent(EzTraderEID.EID_SELF_STATA_TRADE_UI_LOAD, null, null, null);
                ChainServiceImpl.getInstance().getChain().fireEvent(event);

            } else {
                log.error("Invalid message type ,it should be ExecutionReport type " + msg);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Each field is read in its own try block, so a missing field logs a warning and leaves that
     * property unset while the others are still copied. String identifiers are trimmed before they
     * are stored.
     */
    private static Trade toBizTradeEntiy(ExecutionReport report) {
        Trade trade = new Trade();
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
            trade.setOrderID(report.getOrderID().getValue().trim());
        } catch (FieldNotFound e1) {
            log.warn(e1.getMessage());
        }
        try {
            trade.setApplID(report.getApplID().getValue().trim());
        } catch (FieldNotFound e1) {
            log.warn(e1.getMessage());
        }

        try {
            trade.setUnderlyingDirtyPrice(report.getUnderlyingDirtyPrice().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            trade.setAccruedInterestAmt(report.getAccruedInterestAmt().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            trade.setYield(report.getYield().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            trade.setAmount(report.getTotalValueTraded().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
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
        try {
            trade.setQty((long) report.getLastQty().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            trade.setLeaveQty((long) report.getLeavesQty().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        try {
            trade.setSide(report.getSide().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        // Only statuses '1' and '2' are mapped, to 7 and 6 respectively; any other status leaves
        // ordStatus unset here.
        try {
            char status = report.getOrdStatus().getValue();
            if (status == '1') {
                trade.setOrdStatus(7);
            } else if (status == '2') {
                trade.setOrdStatus(6);
            }
        } catch (FieldNotFound e1) {
            log.warn(e1.getMessage());
        }
        // Walks repeating group 453, where each entry's type in field 452 decides which Trade
        // property receives its field 448 value. Types other than 1, 5, 17 and 37 are ignored, and
        // when two entries share a type the later one wins. A missing field in one entry skips
        // only that entry.
        List<Group> groups = report.getGroups(453);
        for (Group g : groups) {
            try {
                int type = g.getInt(452);
                // 做市商参与方
                if (type == 1) {
                    trade.setPbu(g.getString(448));
                }
                // 投资者
                if (type == 5) {
                    trade.setAccount(g.getString(448));
                }
                // 询价方做市商参与方
                if (type == 17) {
                    trade.setOppPbu(g.getString(448));
                }
                // 询价方登记申报代码
                if (type == 37) {
                    trade.setOppDealerID(g.getString(448));
                }
            } catch (FieldNotFound e) {
                log.warn(e.getMessage());
            }
        }
        try {
            trade.setTimeStamp(report.getTransactTime().getValue());
        } catch (FieldNotFound e) {
            log.warn(e.getMessage());
        }
        return trade;
    }
}
