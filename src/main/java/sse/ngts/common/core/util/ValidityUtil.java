package sse.ngts.common.core.util;

import java.util.Collection;

/**
 * Tells whether a value holds something: a text that is not blank, a collection that is not
 * empty, any other object that is not null.
 */
public class ValidityUtil {
	public static boolean isValid(String value) {
		return value != null && value.trim().length() > 0;
	}

	public static boolean isValid(Collection<?> value) {
		return value != null && !value.isEmpty();
	}

	/**
	 * Overloads are chosen at compile time, so a String or Collection held in an Object variable
	 * lands here and is only checked for null.
	 */
	public static boolean isValid(Object value) {
		return value != null;
	}
}
