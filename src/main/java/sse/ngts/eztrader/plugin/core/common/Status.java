/*
 * Enumerates order statuses, each with an int code and a Chinese label that toString returns.
 */
package sse.ngts.eztrader.plugin.core.common;

/**
 * @see 枚举不同的状态
 */
public class Status {
    public enum OrderStatus{
    	/**
    	 * Codes run 0 to 10 in declaration order, so each code equals ordinal(); inserting or
    	 * reordering constants breaks that match.
    	 */
    	SPACE(0, ""),
        READY(1, "待发送"),
        SENDED(2, "已发送"),
        FAIL_FE(3, "前台废单"),
        FAIL_BE(4, "后台废单"),
        CANCELED(5, "已撤单"),
        TRADED_ALL(6, "已成交"),
        TRADE_PART(7, "部分成交"),
        CONFIRM(8, "待确定"),
        TIMEOUT(9, "系统已撤单"),
        OPPTRADE(10, "对手方已成交");
        
        private int value;
        private String text;
       
        private OrderStatus(int value, String text) {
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
