package sse.ngts.eztrader.plugin.blocktradingreport.entity;

import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;

/**
 * TradingReportTrade
 */
public class TradingReportTrade extends PrivateTrade {

    /** The id field. */
    public static final String COLUMN_ID = "id";

    /** The pbu field. */
    public static final String COLUMN_PBU = "pbu";

    /** The account field. */
    public static final String COLUMN_ACCOUNT = "account";

    /** The security field. */
    public static final String COLUMN_SECURITY = "securityID";

    /** The side field. */
    public static final String COLUMN_SIDE = "side";

    /** The price field. */
    public static final String COLUMN_PRICE = "price";

    /** The qty field. */
    public static final String COLUMN_QTY = "qty";

    /** The amount field. */
    public static final String COLUMN_AMOUNT = "amount";

    /** The execID field. */
    public static final String COLUMN_EXECID = "execID";

    /** The transactTime field. */
    public static final String COLUMN_TRANSACTTIME = "transactTime";

    /** The reff field. */
    public static final String COLUMN_REFF = "reff";

    /** The ordStatus field. */
    public static final String COLUMN_ORDSTATUS = "ordStatus";

    /** The oppPbu field. */
    public static final String COLUMN_OPPPBU = "oppPbu";

    /** The oppAccount field. */
    public static final String COLUMN_OPPACCOUNT = "oppAccount";

    /** The leavesQty field. */
    public static final String COLUMN_LEAVESQTY = "leavesQty";

    /** The bizDate field. */
    public static final String COLUMN_BIZDATE = "bizDate";

    /** The opp account. */
    private String oppAccount;
    
    /** The opp pbu. */
    private String oppPbu;


    /**
     * Get the oppAccount
     * @return the oppAccount.
     */
    public String getOppAccount() {
        // TradingReportTrade keeps its own oppAccount and oppPbu on top of PrivateTrade. The DAO
        // stores them in the oppAccount and oppPbu columns and filters on them.
        return oppAccount;
    }

    /**
     * Set the oppAccount
     * @param oppAccount the oppAccount to set.
     */
    public void setOppAccount(String oppAccount) {
        this.oppAccount = oppAccount;
    }

    /**
     * Get the oppPbu
     * @return the oppPbu.
     */
    public String getOppPbu() {
        // This field is separate from TradingReportOrder's oppPbu. Values are never shared between
        // an order and a trade object.
        return oppPbu;
    }

    /**
     * Set the oppPbu
     * @param oppPbu the oppPbu to set.
     */
    public void setOppPbu(String oppPbu) {
        this.oppPbu = oppPbu;
    }

}
