package sse.ngts.eztrader.plugin.blocktradingreport.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 大宗交易申报数据结构
 */
public class TradingReportOrder extends AbstractOrder implements Cloneable{

    /** The id field. */
    public static final String COLUMN_ID = "id";

    /** The reff field. */
    public static final String COLUMN_REFF = "reff";

    /** The pbu field. */
    public static final String COLUMN_PBU = "pbu";

    /** The security field. */
    public static final String COLUMN_SECURITY = "securityID";

    /** The side field. */
    public static final String COLUMN_SIDE = "side";

    /** The price field. */
    public static final String COLUMN_PRICE = "price";

    /** The qty field. */
    public static final String COLUMN_QTY = "qty";

    /** The errorCode field. */
    public static final String COLUMN_ERRORCODE = "errorCode";

    /** The status field. */
    public static final String COLUMN_STATUS = "status";

    /** The timeStamp field. */
    public static final String COLUMN_TIMESTAMP = "timeStamp";

    /** The text field. */
    public static final String COLUMN_TEXT = "text";

    /** The origReff field. */
    public static final String COLUMN_ORIGREFF = "origReff";

    /** The orderType field. */
    public static final String COLUMN_ORDERTYPE = "orderType";

    /** The account field. */
    public static final String COLUMN_ACCOUNT = "account";

    /** The confirmID field. */
    public static final String COLUMN_CONFIRMID = "confirmID";

    /** The clearCode field. */
    public static final String COLUMN_CLEARTCODE = "clearCode";

    /** The oppPbu field. */
    public static final String COLUMN_OPPPBU = "oppPbu";

    /** The departmentCode field. */
    public static final String COLUMN_DEPARTMENTCODE = "departmentCode";

    /** The leaveQty field. */
    public static final String COLUMN_LEAVEQTY = "leaveQty";

    /** The bizDate field. */
    public static final String COLUMN_BIZDATE = "bizDate";

    /** The name of the new order type. */
    public static final String ORDER_TYPE_NEW_NAME = "成交申报";

    /** The orderType. */
    private int orderType;

    /** The ClearCode. */
    private String clearCode;

    /** The origReff. */
    private String origReff;

    /** The confirmID. */
    private String confirmID;

    /** The oppPbu. */
    private String oppPbu;

    /** The departmentCode. */
    private String departmentCode;

    /** The leaveQty. */
    private Long leaveQty;

    /** The bizDate. */
    private String bizDate;

    /**
     * Creates a new <code>TradingReportOrder</code> instance.
     */
    public TradingReportOrder() {
        // Construction only delegates to AbstractOrder. Fields declared here start at their
        // defaults.
        super();
    }

    /**
     * 获取主键
     * @return id
     */
    public Long getId(){
        // The id is derived, not stored. It is 0 when reff is null or blank, so every such order
        // shares id 0.
        Long id = 0L;
        if (this.reff != null && !this.reff.trim().isEmpty()) {
            // The id is the String hashCode of pbu followed by reff, widened to long. Different
            // pairs can collide, and a null pbu adds the text "null" to the string.
            id = (long) (this.pbu+this.reff).hashCode();
        }
        return id;
    }

    /**
     * OrderType.
     *
     * @return the orderType
     */
    public int getOrderType() {
        return this.orderType;
    }

    /**
     * OrderType.
     *
     * @param orderType
     *            the orderType to set
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * ClearCode
     * @return the clearCode
     */
    public String getClearCode(){
        return clearCode;
    }

    /**
     * Set ClearCode
     * @param clearCode the clearCode to set
     */
    public void setClearCode(String clearCode){
        this.clearCode = clearCode;
    }

    /**
     * 报单状态描述
     * @return
     */
    public String getStatusDesc(){
        // Codes 1 to 7 map to fixed status labels. Any other code yields an empty string.
        switch( this.status) {
            case 1:
                return "待发送";
            case 2:
                return "已发送";
            case 3:
                return "前台废单";
            case 4:
                return "后台废单";
            case 5:
                return "已撤单";
            case 6:
                return "已成交";
            case 7:
                return "部分成交";
        }
        return "";
    }

    /**
     * Get the trade date.
     * @return String
     */
    public String getTradeDate() {
        // This returns the current cached business date, not the bizDate field, so the two can
        // differ for orders from another day.
        return CacheZone.getBizDate();
    }

    /**
     * Set the orig reff.
     *
     * @param origQuoteReff
     *            the orig quote reff to set
     */
    public void setOrigReff(String origQuoteReff) {
        this.origReff = origQuoteReff;
    }

    /**
     * Get the orig reff.
     *
     * @return String
     */
    public String getOrigReff() {
        return this.origReff;
    }

    /**
     * Get the order type name.
     *
     * @return String
     */
    public String getOrderTypeName() {

        String quoteTypeName = "";

        // Only NEW and CANCEL are recognised. Any other orderType, including SPACE, yields an
        // empty name.
        if (this.orderType == TradingReportOrder.OrderTypeEnum.NEW.getValue()) {
            quoteTypeName =TradingReportOrder.OrderTypeEnum.NEW.getText();
        } else if (this.orderType == TradingReportOrder.OrderTypeEnum.CANCEL.getValue()) {
            quoteTypeName =TradingReportOrder.OrderTypeEnum.CANCEL.getText();
        }

        return quoteTypeName;
    }

    /**
     * Get the side name.
     *
     * @return String
     */
    public String getSideName() {
        String sideName = "";
        // Side '1' is buy and '2' is sell. Any other char yields an empty name.
        if(this.side=='1'){
            sideName = "买";
        }else if(this.side=='2'){
            sideName = "卖";
        }
        return sideName;
    }

    /**
     * Get the confirmID
     * @return the confirmID.
     */
    public String getConfirmID() {
        return confirmID;
    }

    /**
     * Set the confirmID
     * @param confirmID the confirmID to set.
     */
    public void setConfirmID(String confirmID) {
        this.confirmID = confirmID;
    }

    /**
     * Get the oppPbu
     * @return the oppPbu.
     */
    public String getOppPbu() {
        return oppPbu;
    }

    /**
     * Set the oppPbu
     * @param oppPbu the oppPbu to set.
     */
    public void setOppPbu(String oppPbu) {
        this.oppPbu = oppPbu;
    }

    /**
     * Get the departmentCode
     * @return the departmentCode.
     */
    public String getDepartmentCode() {
        return departmentCode;
    }

    /**
     * Set the departmentCode
     * @param departmentCode the departmentCode to set.
     */
    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     * Get the bizDate
     * @return the bizDate.
     */
    public String getBizDate() {
        return bizDate;
    }

    /**
     * Set the bizDate
     * @param bizDate the bizDate to set.
     */
    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    /**
     * Get the leaveQty
     * @return the leaveQty.
     */
    public Long getLeaveQty() {
        return leaveQty;
    }

    /**
     * Set the leaveQty
     * @param leaveQty the leaveQty to set.
     */
    public void setLeaveQty(Long leaveQty) {
        this.leaveQty = leaveQty;
    }

    /**
     * 申报类型枚举类，包括新增、撤单或其他。
     */
    public static enum OrderTypeEnum {
        /**
         * SPACE uses -1 so it never equals a real order type code.
         */
        SPACE(-1,""),            // 无
        NEW(0,"成交申报"),         // 成交申报
        CANCEL(4,"撤单"),       // 撤单

        ;

        private int value;
        private String text;

        private OrderTypeEnum(int value,String text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return this.value;
        }

        public String getText() {
            return this.text;
        }

        /**
         * toString returns the display text, so an enum placed in a string shows the label, not
         * the constant name.
         */
        @Override
        public String toString(){
            return this.text;
        }
    }

    /**
     * Clone the object.
     */
    @Override
    public TradingReportOrder clone(){
        // The copy is shallow: shared references such as price are not duplicated. departmentCode,
        // bizDate and timeStamp are not copied and stay at their defaults.
        TradingReportOrder order = new TradingReportOrder();
        order.account = this.account;
        order.clearCode = this.clearCode;
        order.confirmID = this.confirmID;
        order.errorCode = this.errorCode;
        order.orderType = this.orderType;
        order.origReff = this.origReff;
        order.pbu = this.pbu;
        order.price = this.price;
        order.qty = this.qty;
        order.reff = this.reff;
        order.security = this.security;
        order.side = this.side;
        order.status = this.status;
        order.text = this.text;
        order.oppPbu = this.oppPbu;
        order.leaveQty = this.leaveQty;
        return order;
    }

    /**
     * To string method.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[Security=");
        buf.append(this.getSecurity());
        buf.append(",reff=");
        buf.append(this.getReff());
        buf.append(",price=");
        buf.append(this.price);
        buf.append(",qty=");
        buf.append(this.qty);
        buf.append(",account=");
        buf.append(this.account);
        buf.append(",departmentCode=");
        buf.append(this.departmentCode);
        buf.append(",clearCode=");
        buf.append(this.clearCode);
        buf.append(",confimID=");
        buf.append(this.confirmID);
        buf.append(",oppPbu=");
        buf.append(this.oppPbu);
        buf.append(",side=");
        buf.append(this.side);
        buf.append(",id=");
        // The id in this output is recomputed from pbu and reff on each call.
        buf.append(this.getId());
        buf.append("]");
        return buf.toString();
    }

    /**
     * The reff prefix appears only when reff passes ValidityUtil.isValid. Otherwise the text
     * starts straight with the security code.
     */
    public String toMessage() {
        StringBuffer buf = new StringBuffer();
        if (ValidityUtil.isValid(this.getReff())){
            buf.append("[编号=");
            buf.append(this.getReff());
            buf.append(",");
        }else{
            buf.append("[");
        }
        buf.append("证券代码=");
        buf.append(this.getSecurity());
        buf.append(",股东账号=");
        buf.append(this.account);
        buf.append("]");
        return buf.toString();
    }
}
