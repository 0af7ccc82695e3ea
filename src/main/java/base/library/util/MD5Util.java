/*
 * MD5 digest of a UTF-8 string as lowercase hex.
 */
package base.library.util;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

	/**
	 * 字符串的 MD5，返回32位小写十六进制
	 */
	public static String stringMD5(String input) {
		try {
			// Each of the 16 digest bytes becomes two hex digits, 32 characters in all. Any
			// failure, including a null input, returns null rather than an empty string.
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
