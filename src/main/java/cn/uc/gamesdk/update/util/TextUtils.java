/*
 * Small null-safe string checks and comparison, and joining a list into one string.
 */
package cn.uc.gamesdk.update.util;

import java.util.ArrayList;

public class TextUtils {
	public static boolean isEmpty(String text) {
		// Both null and the empty string count as empty; a string of spaces does not.
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * Two nulls are equal.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * For example the ids 1, 2, 3 with "," give "1,2,3".
	 */
	public static String join(ArrayList items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// Each item is added through its text form, so a null item adds the text null.
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
