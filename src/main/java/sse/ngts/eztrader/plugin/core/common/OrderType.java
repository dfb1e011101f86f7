/*
 * Lists the order kinds, each with an int code and the Chinese label that toString returns.
 */
package sse.ngts.eztrader.plugin.core.common;

/**
 * @see 枚举不同的委托类型
 */
public class OrderType {
    public enum OrderTypeEnum{
    	/**
    	 * Codes are not unique: nine constants use 0, and CANCEL and BENQUIRY_CANCEL share the
    	 * label 撤单. Find a constant by name(), not by value or text.
    	 */
    	SPACE(-1, ""),
        QUOTE(0, "确定报价"),
        CANCEL(4, "撤单"),
        BENQUIRY_CANCEL(5, "撤单"),
        ENQUIRY(0, "询价申报"),
        ENQUIRY_TRADE(1, "询价确认"),
        ENQUIRY_RECEIVE(2, "被询价"),
        ENQUIRY_RESPONSE(3, "询价回复"),
        AGREEMENT(0, "协议交易"),
        TRUSTEESHIP(0, "转托管"),
        COUNTERPARTY(0, "指定对手方"),
        INTENTION(0, "意向报价"),
        EXIGENTTRADING(0, "场务报价"),
        BONDISSUE(0, "国债预发行"),
        POSTFIXPRICE(0, "盘后固定价格");
        
        private int value;
        private String text;
       
        private OrderTypeEnum(int value, String text) {
        	this.value = value;
        	this.text = text;
        }
        
        public int getValue() {
        	return this.value;
        }
        
        public String getText() {
        	return this.text;
        }
        
        public String toString() {
        	return this.text;
        }
    }

}
