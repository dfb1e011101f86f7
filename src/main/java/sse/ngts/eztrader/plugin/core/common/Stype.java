package sse.ngts.eztrader.plugin.core.common;

/**
 * 股东类型: the first entry of the shareholder type list.
 */
public class Stype {
    public enum StypeEnum{
        /**
         * The only constant, so values() returns just this one entry.
         */
        PLEASE_SEL("请选择");

        private String text;

        private StypeEnum(String text) {
        	this.text = text;
        }

        public String getText() {
        	return this.text;
        }
    }
}
