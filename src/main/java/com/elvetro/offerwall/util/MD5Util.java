/*
 * Turns a string into its 32-character lowercase hex MD5 digest.
 */
package com.elvetro.offerwall.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * Lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest) {
				// OR with 0x100 forces three hex digits, and substring drops the first one so a
				// leading zero is kept: 0x0a becomes 10a, then 0a.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
