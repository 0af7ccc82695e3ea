/*
 * Process-wide key-value store held in a single static HashMap, used to pass objects between parts
 * of the app in memory. Each typed put method stores a value under a key. The matching getter
 * casts it back and returns null, 0, 0D, 0L or false when the key is absent. Several putters skip
 * null or empty values, which leaves any earlier value for that key in place. Nothing in the map
 * outlives the process.
 */
package base.library.data.session;

import android.os.Parcelable;

import base.library.util.JavaUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Remark 数据提供者安全使用工具类 防止数据泄露(查看数据引用-右键:Find Usages、快捷键:Alt+F7)
 */

public class Session {

    /**
     * Public, so entries can also be read or changed directly, bypassing the typed helpers.
     */
    public final static Map<String, Object> mSessions = new HashMap<>();

    public static boolean isInSession(String key) {
        return mSessions.containsKey(key);
    }

    public static void clearSession() {
        mSessions.clear();
    }

    public static void clearSession(String key) {
        if (mSessions.containsKey(key)) {
            mSessions.remove(key);
        }
    }

    /**
     * A null parcelable is ignored rather than stored, so a later getter keeps returning any
     * earlier value for the key.
     */
    public static <T extends Parcelable> void putSessionParcelable(String key, T parcelable) {
        if (null != parcelable) {
            mSessions.put(key, parcelable);
        }
    }

    public static <T extends Parcelable> T getSessionParcelable(String key) {
        // The cast is unchecked: if the key holds another type, the ClassCastException appears at
        // the caller's assignment, not here.
        return mSessions.containsKey(key) ? (T) mSessions.get(key) : null;
    }

    /**
     * Unlike the Parcelable variant, null is stored here, so isInSession reports the key as
     * present while the getter returns null.
     */
    public static <T extends Serializable> void putSessionSerializable(String key, T serializable) {
        mSessions.put(key, serializable);
    }

    public static <T extends Serializable> T getSessionSerializable(String key) {
        return mSessions.containsKey(key) ? (T) mSessions.get(key) : null;
    }

    public static void putSessionInt(String key, int value) {
        mSessions.put(key, value);
    }

    public static int getSessionInt(String key) {
        // The cast unboxes through Integer, so a key holding another type throws; a missing key
        // reads as 0, the same as a stored 0.
        return mSessions.containsKey(key) ? (int) mSessions.get(key) : 0;
    }

    public static void putSessionDouble(String key, double value) {
        mSessions.put(key, value);
    }

    public static double getSessionDouble(String key) {
        return mSessions.containsKey(key) ? (double) mSessions.get(key) : 0D;
    }

    public static void putSessionLong(String key, long value) {
        mSessions.put(key, value);
    }

    public static long getSessionLong(String key) {
        return mSessions.containsKey(key) ? (long) mSessions.get(key) : 0L;
    }

    public static void putSessionBoolean(String key, boolean value) {
        mSessions.put(key, value);
    }

    public static boolean getSessionBoolean(String key) {
        return mSessions.containsKey(key) ? (boolean) mSessions.get(key) : false;
    }

    public static void putSessionString(String key, String value) {
        // Values that JavaUtil.isEmpty reports as empty are not stored, so they never overwrite an
        // existing entry.
        if (!JavaUtil.isEmpty(value)) {
            mSessions.put(key, value);
        }
    }

    public static String getSessionString(String key) {
        return mSessions.containsKey(key) ? (String) mSessions.get(key) : null;
    }

    public static <T> void putSessionObject(String key, T t) {
        if (null != t) {
            mSessions.put(key, t);
        }
    }

    public static <T> T getSessionObject(String key) {
        return mSessions.containsKey(key) ? (T) mSessions.get(key) : null;
    }

    public static void putSessionObjects(String key, Object[] objects) {
        // An array that JavaUtil.isEmpty reports as empty is skipped, leaving any earlier array
        // under the key.
        if (!JavaUtil.isEmpty(objects)) {
            mSessions.put(key, objects);
        }
    }

    public static Object[] getSessionObjects(String key) {
        return mSessions.containsKey(key) ? (Object[]) mSessions.get(key) : null;
    }

    public static void putSessionArrayList(String key, ArrayList arrayList) {
        // Same rule for lists: an empty list does not replace what is already stored.
        if (!JavaUtil.isEmpty(arrayList)) {
            mSessions.put(key, arrayList);
        }
    }

    public static ArrayList getSessionArrayList(String key) {
        return mSessions.containsKey(key) ? (ArrayList) mSessions.get(key) : null;
    }

}
