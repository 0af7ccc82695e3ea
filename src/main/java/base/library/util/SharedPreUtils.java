/*
 * Reads and writes strings in a named private preferences file. A missing key reads as null,
 * unlike AndroidUtil.readString, and writes are applied asynchronously.
 */
package base.library.util;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences
 */
public class SharedPreUtils {

	public static String getString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
