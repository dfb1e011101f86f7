/*
 * Callback that the query panel's 查询 action invokes; the panel ignores its boolean result.
 */
package sse.ngts.eztrader.plugin.core.component;

public interface QueryActionInterface {
	public boolean perform();
}
