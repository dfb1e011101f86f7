package sse.ngts.eztrader.plugin.core.common;

/**
 * 投票议案类型: "L" asks for a number of votes, "P" for a voting preference.
 */
public class VotingPreferenceType {
    public enum VotingPreferenceTypeEnum{
        /**
         * SELECT's value is a single space, which differs from both L and P.
         */
        SELECT(" ", "请选择"),
        TYPEL("L", "投票票数"),
        TYPEP("P", "投票意向");

        private String value;
        private String text;

        private VotingPreferenceTypeEnum(String value, String text) {
        	this.value = value;
        	this.text = text;
        }

        public String getValue() {
        	return this.value;
        }

        public String getText() {
        	return this.text;
        }

        /**
         * Shows the label rather than the code; the code for a type is read through getValue().
         */
        public String toString() {
        	return this.text;
        }
    }
}
