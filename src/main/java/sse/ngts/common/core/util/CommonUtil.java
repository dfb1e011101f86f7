package sse.ngts.common.core.util;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class CommonUtil {
	private static final Logger log = Logger.getLogger(CommonUtil.class);

	/**
	 * The value of a bean property by its code: "Security" reads getSecurity() (or isSecurity()).
	 * An unknown code gives null.
	 */
	public static Object getValueByField(Object bean, String field) {
		// Only the first letter is upper-cased. An empty field throws
		// StringIndexOutOfBoundsException, and a null bean or field throws NullPointerException.
		String name = Character.toUpperCase(field.charAt(0)) + field.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				// getMethod finds only public, parameterless methods, inherited ones included.
				Method method = bean.getClass().getMethod(prefix + name);
				return method.invoke(bean);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (Exception e) {
				log.error("can not read " + field + " of " + bean.getClass().getName(), e);
				return null;
			}
		}
		return null;
	}

	/**
	 * The index of a value in an array, or -1 when it is not there.
	 */
	public static int isInTheArray(String[] array, String value) {
		// The array must not be null. Matching uses equals, so a null value finds a null element.
		return Arrays.asList(array).indexOf(value);
	}
}
