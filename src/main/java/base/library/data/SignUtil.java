/*
 * SHA-1 digest of a UTF-8 string as lowercase hex.
 */
package base.library.data;

import java.security.MessageDigest;

/**
 * 请求签名
 */
public class SignUtil {

	/**
	 * SHA-1 摘要，返回小写十六进制
	 */
	public static String encryptToSHA(String info) {
		// Each byte is masked to 0..255 and printed as two hex digits, giving 40 characters. Any
		// failure, including a null input, returns an empty string.
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
