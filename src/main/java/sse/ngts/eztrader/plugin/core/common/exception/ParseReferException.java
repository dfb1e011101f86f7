/*
 * Checked exception that carries only a message, which it passes to Exception's constructor;
 * callers must catch or declare it.
 */
package sse.ngts.eztrader.plugin.core.common.exception;

/**
 * ParseReferException
 * 自定义的一个异常类
 *
 */
public class ParseReferException  extends Exception {
	
	private static final long serialVersionUID = -1920781082335261924L;

	/**
	 * ParseReferException的构造子
	 * @param str String
	 */
	 public ParseReferException(String str){
		 super(str);
	    }
}
