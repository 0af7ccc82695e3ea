/*
 * Null-or-empty checks for strings, collections and arrays. A string of spaces counts as not
 * empty.
 */
package base.library.util;

import java.util.Collection;

/**
 * Java 相关的工具方法
 */
public class JavaUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] objects) {
		return objects == null || objects.length == 0;
	}
}
