/*
 * Converts counterparty STEP messages into CounterpartyOrder rows, and converts orders back into
 * STEP messages. processRequest and processResponse parse a ReqResp's request text with the
 * counterparty parser. Orders whose ProcessCode is 'Y' are forwarded as
 * EID_EXIGENTTRADING_DATA_PROCESS events; other orders are inserted or have their status updated
 * through the counterparty DAO, and EID_COUNTERPARTY_UI_ADD or EID_COUNTERPARTY_UI_UPDATE events
 * follow. processResponse falls back to processRequest when no stored order matches the record's
 * reff and PBU. processOrder goes the other way: it builds a message, takes the next request
 * number as its reff, stores the raw request through chain events with retries, and then stores
 * the order itself.
 */
package sse.ngts.eztrader.plugin.counterparty.ctrl;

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
import sse.ngts.common.plugin.step.business.OrderCancelRequest;
import sse.ngts.common.plugin.step.field.AccountType;
import sse.ngts.common.plugin.step.field.ConfirmID;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.OrderQty;
import sse.ngts.common.plugin.step.field.OrigClOrdID;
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
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;
import sse.ngts.eztrader.plugin.core.model.entity.ExecReport;
import sse.ngts.eztrader.plugin.core.model.entity.ReqResp;
import sse.ngts.eztrader.plugin.core.parser.STEPParserFactory;
import sse.ngts.eztrader.plugin.core.processor.PrivateDataProcessor;
import sse.ngts.eztrader.plugin.counterparty.database.jdbc.EzTraderJDBCCounterpartyDAOMgr;
import sse.ngts.eztrader.plugin.counterparty.entity.CounterpartyOrder;

/**
 * Holds no instance state. Persistence goes through the static DAO manager, and notification goes
 * through the singleton chain service.
 */
public class CounterpartyDataProcessor implements PrivateDataProcessor
{
    private static final Logger log = Logger.getLogger( CounterpartyDataProcessor.class );

    /**
     * Exceptions from parsing or the DAO are logged with the record id and swallowed here, so
     * callers never see them despite the throws clause. Inserts happen only when no row exists for
     * the same reff and PBU, so a repeated request adds no second row.
     */
    public void processRequest(ReqResp rec) throws Throwable
    {
        String messageData = rec.getReqText();
        try
        {
            // The counterparty parser picks the message class, and the instanceof checks below
            // decide the path from it.
            Message msg =
                STEPParserFactory.getInstance()
                    .getParser( PluginConstant.BIZ_COUNTERPARTY ).parseMessage( messageData );
            if ( msg instanceof NewOrderSingle )
            {
                NewOrderSingle nos = (NewOrderSingle)msg;
                // A 'Y' order is not stored here. The whole ReqResp is passed on to the chain, and
                // the method ends.
                if ( nos.getProcessCode().getValue() == 'Y' )
                {
                    Event event = new SimpleEvent( EzTraderEID.EID_EXIGENTTRADING_DATA_PROCESS, rec, null,
                        null );
                    ChainServiceImpl.getInstance().getChain().fireEvent( event );
                    return;
                }

                CounterpartyOrder order = toCounterpartyOrderEntiy( nos, rec );
                CounterpartyOrder dbOrder =
                    EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query( order.getReff(),
                        order.getPbu() );
                // An existing row is left untouched and no UI event fires, so a duplicate neither
                // overwrites nor re-adds the order.
                if ( dbOrder == null )
                {
                    EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().insert( order );
                    Event event = new SimpleEvent( EzTraderEID.EID_COUNTERPARTY_UI_ADD, order, null, null );
                    ChainServiceImpl.getInstance().getChain().fireEvent( event );
                }

                return;
            }

            // Any message that is neither a new order nor a cancel is logged with the record id
            // and not stored.
            if ( !( msg instanceof OrderCancelRequest ) )
            {
                log.error( "Invalid message type , " + msg
                    + ", reqresp id=" + rec.getId() );
                return;
            }

            OrderCancelRequest counterpartyCancel = (OrderCancelRequest)msg;
            CounterpartyOrder counterpartyOrder = toCounterpartyCaneclOrderEntiy(
                counterpartyCancel, rec );
            CounterpartyOrder dbOrder =
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query( counterpartyOrder.getReff(),
                    counterpartyOrder.getPbu() );
            if ( dbOrder == null )
            {
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().insert( counterpartyOrder );
                // Only a converted status of 2 reaches the original order, found by the cancel's
                // OrigReff under the same PBU; that order moves to status 5 and is redisplayed.
                // The cancel row itself fires no UI add event.
                if ( counterpartyOrder.getStatus() == 2 )
                {
                    CounterpartyOrder orgOrder =
                        EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query( counterpartyOrder.getOrigReff(),
                            counterpartyOrder.getPbu() );
                    if ( orgOrder != null )
                    {
                        orgOrder.setStatus( 5 );
                        EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().updateStatus( orgOrder );
                        Event event = new SimpleEvent( EzTraderEID.EID_COUNTERPARTY_UI_UPDATE,
                            orgOrder, null, null );
                        ChainServiceImpl.getInstance().getChain().fireEvent( event );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            log.error( e.getMessage() + ",recnum = " + rec.getId(), e );
        }

    }

    /**
     * Reads the record's request text, not a response text, to learn which kind of order the
     * response belongs to. The new status and remark come from the record's own fields. Unlike
     * processRequest, the exception log here omits the record id.
     */
    public void processResponse(ReqResp rec) throws Throwable
    {
        String messageData = rec.getReqText();
        try
        {
            Message reqMsg =
                STEPParserFactory.getInstance()
                    .getParser( PluginConstant.BIZ_COUNTERPARTY ).parseMessage( messageData );
            if ( reqMsg instanceof NewOrderSingle )
            {
                NewOrderSingle nos = (NewOrderSingle)reqMsg;
                if ( nos.getProcessCode().getValue() == 'Y' )
                {
                    Event event = new SimpleEvent( EzTraderEID.EID_EXIGENTTRADING_DATA_PROCESS, rec, null,
                        null );
                    ChainServiceImpl.getInstance().getChain().fireEvent( event );
                    return;
                }
            }

            // The lookup keys come from the record's reff and PBU, not from the parsed message.
            // When nothing is stored yet, the record is handled as a request, which inserts the
            // order with the status the record already carries.
            CounterpartyOrder qOrder = EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query(
                rec.getReff(), rec.getPbu() );
            if ( qOrder == null )
            {
                processRequest( rec );
                return;
            }

            if ( reqMsg instanceof NewOrderSingle )
            {
                // Only an order still in status 1 takes the response's status and remark; an order
                // in any other status is left as it is.
                if ( qOrder.getStatus() != 1 )
                {
                    return;
                }

                qOrder.setErrorCode( rec.getRemark() );
                qOrder.setStatus( Utils.convertStatus( rec.getOrdStatus() ) );
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().updateStatus( qOrder );
                Event event = new SimpleEvent( EzTraderEID.EID_COUNTERPARTY_UI_UPDATE,
                    qOrder, null, null );
                ChainServiceImpl.getInstance().getChain().fireEvent( event );
            }
            else if ( reqMsg instanceof OrderCancelRequest )
            {
                // The cancel entity is rebuilt from the request text, with its status and remark
                // taken from the record, and is passed straight to updateStatus.
                OrderCancelRequest quoteCancel = (OrderCancelRequest)reqMsg;
                CounterpartyOrder quoteOrder = toCounterpartyCaneclOrderEntiy( quoteCancel,
                    rec );
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().updateStatus( quoteOrder );
                // As on the request path, status 2 moves the original order, looked up by OrigReff
                // and PBU, to status 5.
                if ( quoteOrder.getStatus() == 2 )
                {
                    CounterpartyOrder orgOrder =
                        EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query( quoteOrder.getOrigReff(),
                            quoteOrder.getPbu() );
                    orgOrder.setStatus( 5 );
                    EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().updateStatus( orgOrder );
                    Event event = new SimpleEvent( EzTraderEID.EID_COUNTERPARTY_UI_UPDATE,
                        orgOrder, null, null );
                    ChainServiceImpl.getInstance().getChain().fireEvent( event );
                }
            }
            else
            {
                log.error( "Invalid message type ,it should be quote type " + reqMsg
                    + ", reqresp id=" + rec.getId() );
            }
        }
        catch ( Exception e )
        {
            log.error( e.getMessage(), e );
        }
    }

    /**
     * This processor does not handle exec reports; every call throws.
     */
    public void processExecReport(ExecReport report) throws Throwable
    {
        throw new Exception( "Unsupported processExecReport method." );
    }

    /**
     * Builds a new-order entity from a parsed NewOrderSingle. Each field is read in its own try
     * block, so a missing tag only logs a warning with the request id and leaves that field unset.
     * Side, price and quantity share one block, so a missing side also leaves price and quantity
     * unset.
     */
    private CounterpartyOrder toCounterpartyOrderEntiy(NewOrderSingle counterparty,
        ReqResp reqResp)
    {
        CounterpartyOrder order = new CounterpartyOrder();

        // 453 = NoPartyIDs, 452 = PartyRole, 448 = PartyID
        List<Group> groups = counterparty.getGroups( 453 );
        for ( Group g : groups )
        {
            try
            {
                // Party roles map to fields: 5 sets the account, 1 the PBU, and 17 the OppPbu.
                // Role 37 and any other role are skipped. If two groups carry the same role, the
                // later one wins, and a group without a role is skipped with a warning.
                int type = g.getInt( 452 );
                if ( type == 5 )
                {
                    order.setAccount( g.getString( 448 ) );
                }
                else if ( type == 1 )
                {
                    order.setPbu( g.getString( 448 ) );
                }
                else if ( type == 37 )
                {
                }
                else if ( type == 17 )
                {
                    order.setOppPbu( g.getString( 448 ) );
                }
            }
            catch ( FieldNotFound e )
            {
                log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
            }
        }

        try
        {
            char side = counterparty.getSide().getValue();
            order.setSide( side );

            order.setPrice( counterparty.getPrice().getValue() );
            order.setQty( counterparty.getOrderQty().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setSecurity( counterparty.getSecurityID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setQuoteRefID( counterparty.getQuoteRefID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setConfirmID( counterparty.getConfirmID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setReff( counterparty.getClOrdID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setText( counterparty.getText().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        // Remark and status come from the ReqResp, not the message. Order type 0 is the value
        // toSTEPMessage turns back into a NewOrderSingle.
        order.setErrorCode( reqResp.getRemark() );
        order.setStatus( Utils.convertStatus( reqResp.getOrdStatus() ) );
        order.setOrderType( 0 );

        return order;
    }

    /**
     * Builds a cancel entity from a parsed OrderCancelRequest. Only a role-1 group is used, for
     * the PBU, and role 12 is skipped. Price is never set. Side and quantity share one try block,
     * so a missing side also leaves quantity unset.
     */
    private CounterpartyOrder toCounterpartyCaneclOrderEntiy(OrderCancelRequest quote,
        ReqResp reqResp)
    {
        CounterpartyOrder order = new CounterpartyOrder();

        List<Group> groups = quote.getGroups( 453 );
        for ( Group g : groups )
        {
            try
            {
                int type = g.getInt( 452 );
                if ( type == 12 )
                {
                }
                else if ( type == 1 )
                {
                    order.setPbu( g.getString( 448 ) );
                }

            }
            catch ( FieldNotFound e )
            {
                log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
            }
        }

        try
        {
            char side = quote.getSide().getValue();
            order.setSide( side );
            order.setQty( quote.getOrderQty().getValue() );

        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setSecurity( quote.getSecurityID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setOrigReff( quote.getOrigClOrdID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        try
        {
            order.setReff( quote.getClOrdID().getValue() );
        }
        catch ( FieldNotFound e )
        {
            log.warn( e.getMessage() + " reqnum is :" + reqResp.getId() );
        }

        // This converted status decides whether processRequest and processResponse mark the
        // original order as 5.
        order.setStatus( Utils.convertStatus( reqResp.getOrdStatus() ) );
        // Account, ConfirmID and Text are set to empty strings rather than read from the message.
        order.setAccount( "" );
        order.setConfirmID( "" );
        order.setText( "" );

        // Type 4 is the value toSTEPMessage turns back into an OrderCancelRequest.
        order.setOrderType( 4 );
        order.setErrorCode( reqResp.getRemark() );
        return order;
    }

    /**
     * Returns null on success and an error text otherwise. The order is converted to STEP before
     * anything else, so an unsupported order type returns before any request number is taken or
     * anything is stored.
     */
    public String processOrder(CounterpartyOrder order)
    {
        Message quote = null;

        try
        {
            quote = toSTEPMessage( order );
        }
        catch ( Exception e2 )
        {
            String error="";
            // A failure with no message, such as a NullPointerException, still yields non-null
            // text, because this method returns null only on success.
            if ( e2.getMessage() == null )
            {
                error = "数据异常,有空指针数据";
            }else{
            	error = e2.getMessage();
            }
            return error;
        }

        if ( quote == null )
        {
            return "Invalid Order Type";
        }

        String errorMsg = "";

        boolean isError = true;
        int count = 0;
        // Each attempt asks the chain for the highest stored request number and uses the next one,
        // so a retry after a failed insert takes a fresh number. With getDbTryTimes at 3 and every
        // insert failing, count goes 1, 2, 3 and the loop ends with isError still true. The body
        // runs at least once even if the setting is 0.
        do
        {
            errorMsg = "";
            SimpleEvent event = new SimpleEvent( EzTraderEID.EID_DATABASE_REQRESP_MAXREQNUM,
                            null, null, null );
            ChainServiceImpl.getInstance().getChain().fireEvent( event );
            Map<String, Object> data = (Map<String, Object>)event.getData();
            Boolean result = (Boolean)data.get( "result" );
            // If the number cannot be read, a dialog is shown and the loop is left with isError
            // still true, so the method returns the database-error text built below, wrapped
            // around this message.
            if ( !result )
            {
                errorMsg = (String)data.get( "message" );
                JOptionPane.showMessageDialog( UIManager.getInstance().getFrame(), errorMsg, "Error",
                    JOptionPane.ERROR_MESSAGE );
				break;
			}
            // A stored maximum of 41 gives id 42. The reff generated from it is written into the
            // message before serialising, so the raw text and the ReqResp carry the same reff.
            long id = (Long)data.get( "maxreqnum" ) + 1;
            order.setReff( Utils.generateReff( id ) );
            order.setTimeStamp( new Date() );

            String stepValue = "";
            // 11 = ClOrdID
            quote.setString( 11, order.getReff() );

            try
            {
                stepValue =
                    STEPParserFactory.getInstance()
                        .getParser( PluginConstant.BIZ_COUNTERPARTY ).toRawStr( quote );
            }
            catch ( Exception e1 )
            {
                log.error( e1.getMessage(), e1 );
                errorMsg = "STEP数据有误：" + e1.getMessage();
            }

            // A serialisation failure returns at once; no further attempt is made.
            if ( !errorMsg.isEmpty() )
            {
                return errorMsg;
            }

            // The stored request uses id as its record id, starts with ordStatus R, and holds as
            // reqText the kind of raw STEP string that processRequest and processResponse parse.
            ReqResp reqResp = new ReqResp();
            reqResp.setId( id );
            reqResp.setReff( order.getReff() );
            reqResp.setReqID( "FPT" );
            reqResp.setSecurityID( order.getSecurity() );
            reqResp.setPbu( order.getPbu() );
            reqResp.setReqText( stepValue );
            reqResp.setOrdStatus( "R" );
            reqResp.setTimeStamp( new Date() );

            event =
                new SimpleEvent( EzTraderEID.EID_DATABASE_REQRESP_ADD, reqResp, null, null );
            ChainServiceImpl.getInstance().getChain().fireEvent( event );
            data = (Map<String, Object>)event.getData();

            result = (Boolean)data.get( "result" );

            // The add event's data map reports success under result and a reason under message. A
            // failed add keeps the loop going until the try count is reached.
            if ( result )
            {
                isError = false;
            }
            else
            {
                isError = true;
                errorMsg = (String)data.get( "message" );
            }

            count++;
        }
        while ( isError
            && count < EzTraderConfig.getInstance().getDbTryTimes() );

        if ( isError )
        {
            errorMsg = "数据库操作异常，请重试：" + errorMsg;
            return errorMsg;
        }

        // Once the request is stored, the order is kept unless a row with the same reff and PBU
        // already exists. Any failure here shows a dialog, fires EID_APP_OUT and returns the error
        // text.
        try
        {
            CounterpartyOrder counterpartyorder = order;
            CounterpartyOrder dbOrder =
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().query( order.getReff(),
                    order.getPbu() );
            if ( dbOrder == null )
            {
                EzTraderJDBCCounterpartyDAOMgr.getCounterpartyDAO().insert( counterpartyorder );
            }
        }
        catch ( Throwable e )
        {
            errorMsg = "内存数据库操作异常，退出系统，请重新登录：" + e.getMessage();
            log.error( errorMsg, e );

            JOptionPane.showMessageDialog( UIManager.getInstance().getFrame(),
                "内存数据库操作异常，退出系统，请重新登录！", "提示", JOptionPane.INFORMATION_MESSAGE );
            Event eve = new SimpleEvent( EzTraderEID.EID_APP_OUT, null, null, "" );
            ChainServiceImpl.getInstance().getChain().fireEvent( eve );

            return errorMsg;
        }

		log.info("order：" + order.toString());
        return null;
    }

    /**
     * Type 0 yields a NewOrderSingle, type 4 an OrderCancelRequest, and any other type null, which
     * processOrder reports as an invalid order type. ClOrdID is not set here; processOrder writes
     * it once the reff is known.
     */
    public Message toSTEPMessage(CounterpartyOrder order) throws Exception
    {
        if ( order.getOrderType() == 0 )
        {
            return toNewOrderSingleMsg( order );
        }
        else if ( order.getOrderType() == 4 )
        {
            return toCounterpartyCancelMsg( order );
        }

        return null;
    }

    /**
     * Creates the message from the field list the dictionary gives for type D. ProcessCode 'N'
     * makes processRequest store the order rather than forward it.
     */
    private NewOrderSingle toNewOrderSingleMsg(CounterpartyOrder order)
    {
        STEPParser app =
            STEPParserFactory.getInstance().getParser(
                PluginConstant.BIZ_COUNTERPARTY );
        int[] orderField = app.getDataDictionary().getMessageFieldsByType( "D" );
        NewOrderSingle quote = new NewOrderSingle( orderField );
        quote.set( new Price( order.getPrice() ) );
        quote.set( new OrderQty( order.getQty().longValue() ) );
        quote.set( new Side( order.getSide() ) );
        quote.set( new SecurityID( order.getSecurity() ) );
        quote.set( new QuoteRefID( order.getQuoteRefID() ) );
        quote.set( new TradeDate( order.getTradeDate() ) );
        quote.set( new ConfirmID( order.getConfirmID() ) );
        quote.set( new AccountType( 0 ) );
        quote.set( new Text( order.getText() ) );
        quote.set( new ProcessCode( 'N' ) );

        // Six party groups are added in a fixed order: the PBU's dealer id (role 12), the PBU (1),
        // the account (5), the OppPbu's dealer id (37), the OppPbu (17), and a single-space party
        // with role 39. Both dealer ids are looked up in CacheZone by PBU.
        NoPartyIDsGroup g = new NoPartyIDsGroup();
        g.set( new PartyID( CacheZone.getPbu( order.getPbu() ).getDealerId() ) );
        g.set( new PartyRole( 12 ) );

        List<Group> groupList = new ArrayList<Group>();
        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( order.getPbu() ) );
        g.set( new PartyRole( 1 ) );

        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( order.getAccount() ) );
        g.set( new PartyRole( 5 ) );
        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( CacheZone.getPbu( order.getOppPbu() ).getDealerId() ) );
        g.set( new PartyRole( 37 ) );
        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( order.getOppPbu() ) );
        g.set( new PartyRole( 17 ) );
        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( " " ) );
        g.set( new PartyRole( 39 ) );
        groupList.add( g );

        // NoPartyIDs is taken from the list size after every group is added, so it comes to 6 here
        // and stays in step if groups change.
        quote.setGroups( 453, groupList );
        quote.set( new NoPartyIDs( groupList.size() ) );

        return quote;
    }

    /**
     * Uses the dictionary's type F field list and sends no price or account. Only two party groups
     * are sent: the PBU's dealer id with role 12, and the PBU with role 1. This matches
     * toCounterpartyCaneclOrderEntiy, which reads back only the role-1 PBU.
     */
    private OrderCancelRequest toCounterpartyCancelMsg(CounterpartyOrder order)
    {
        STEPParser app =
            STEPParserFactory.getInstance().getParser(
                PluginConstant.BIZ_COUNTERPARTY );
        int[] orderField = app.getDataDictionary().getMessageFieldsByType( "F" );
        OrderCancelRequest counterparty = new OrderCancelRequest( orderField );
        counterparty.set( new OrigClOrdID( order.getOrigReff() ) );
        counterparty.set( new OrderQty( order.getQty().longValue() ) );
        counterparty.set( new SecurityID( order.getSecurity() ) );
        counterparty.set( new TradeDate( order.getTradeDate() ) );
        counterparty.set( new Side( order.getSide() ) );
        counterparty.set( new Text( order.getText() ) );

        List<Group> groupList = new ArrayList<Group>();

        NoPartyIDsGroup g = new NoPartyIDsGroup();
        g.set( new PartyID( CacheZone.getPbu( order.getPbu() ).getDealerId() ) );
        g.set( new PartyRole( 12 ) );

        groupList.add( g );

        g = new NoPartyIDsGroup();
        g.set( new PartyID( order.getPbu() ) );
        g.set( new PartyRole( 1 ) );

        groupList.add( g );

        counterparty.setGroups( 453, groupList );
        counterparty.set( new NoPartyIDs( groupList.size() ) );

        return counterparty;
    }

}
