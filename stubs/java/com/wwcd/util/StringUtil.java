package com.wwcd.util;

/**
 * Stand-in for the wwcd utility library (not the real one).
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
