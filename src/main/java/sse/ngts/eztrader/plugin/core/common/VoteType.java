/*
 * Lists the vote choices as a long value plus a Chinese label; SELECT, with value 0, is the
 * unselected entry.
 */
package sse.ngts.eztrader.plugin.core.common;

/**
 * 投票意向: the value is the voting preference sent for it.
 */
public class VoteType {
    public enum VoteTypeEnum{
        SELECT(0, "请选择"),
        AGREE(1, "同意"),
        REJECT(2, "反对"),
        DROP(3, "弃权");

        private long value;
        private String text;

        private VoteTypeEnum(long value, String text) {
        	this.value = value;
        	this.text = text;
        }

        public long getValue() {
        	return this.value;
        }

        public String getText() {
        	return this.text;
        }

        /**
         * Returns the label, so a combo box or list shows the Chinese text instead of the
         * constant's name.
         */
        public String toString() {
        	return this.text;
        }
    }
}
