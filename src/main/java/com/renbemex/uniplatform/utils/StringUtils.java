/*
 * isNotBlank is false for null, empty or whitespace-only text, e.g. "  " gives false.
 */
package com.renbemex.uniplatform.utils;

public class StringUtils {

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
