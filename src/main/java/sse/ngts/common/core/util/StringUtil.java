package sse.ngts.common.core.util;

public class StringUtil {
	/**
	 * Drops the blank characters at both ends; null stays null.
	 */
	public static String trimSpaceCharacter(String value) {
		// trim drops every character up to U+0020, control characters included.
		return value == null ? null : value.trim();
	}

	/**
	 * Removes every occurrence of a character, as "2024/01/05" with '/' gives "20240105".
	 */
	public static String trimCode(String value, char code) {
		return value == null ? null : value.replace(String.valueOf(code), "");
	}
}
