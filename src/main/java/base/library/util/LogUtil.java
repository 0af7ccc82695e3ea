/*
 * Wraps android.util.Log so that messages are written only when BaseApp.IS_DEBUG is true, with
 * every tag prefixed by a fixed marker; d also splits long text into pieces.
 */
package base.library.util;

import android.util.Log;

import base.library.android.app.BaseApp;

public class LogUtil {

	private static final String PREFIX = "[LogUtils]-->";

	public static void d(String msg,String str) {
		if (BaseApp.IS_DEBUG) {
			// Messages up to 3000 characters go out in a single call.
			int maxStrLength = 3000;// 打印日志最大上限
			int strLength = str.length();
			if (strLength > maxStrLength) {
				// Ceiling division: 7000 chars gives 2 + 1 = 3 pieces, [0,3000), [3000,6000) and
				// [6000,7000), the last ending at the string length.
				int count = strLength / maxStrLength + (strLength % maxStrLength > 0 ? 1 : 0);// 日志打印分行数
				for (int i = 0; i < count; i++) {
					Log.d(PREFIX +  msg, str.substring(i * maxStrLength,i + 1 == count ? strLength : (i + 1) * maxStrLength));
				}
			} else {
				Log.d(PREFIX +  msg, str);
			}
		}
	}

	public static void v(String msg,String str) {
		if (BaseApp.IS_DEBUG) Log.v(PREFIX +  msg, str);
	}

	public static void i(String msg,String str) {
		if (BaseApp.IS_DEBUG) Log.i(PREFIX +  msg, str);
	}

	public static void w(String msg,String str) {
		if (BaseApp.IS_DEBUG) Log.w(PREFIX +  msg, str);
	}

	public static void e(String msg,String str) {
		if (BaseApp.IS_DEBUG) Log.e(PREFIX +  msg, str);
	}

	public static void e(String str) {
		if (BaseApp.IS_DEBUG) Log.e(PREFIX, str);
	}

	public static void e(String msg,Object obj) {
		if (BaseApp.IS_DEBUG) Log.e(PREFIX +  msg, String.valueOf(obj));
	}

	public static void wtf(String msg,String str) {
		if (BaseApp.IS_DEBUG) Log.wtf(PREFIX + msg, str);
	}

}
