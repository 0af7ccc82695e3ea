/*
 * Holds the preference file name and saves or clears the signed-in user's token, mobile number and
 * nickname in that file.
 */
package com.caltalor.qiaobooks.data;

import android.content.Context;

import base.library.util.SharedPre;
import base.library.util.SharedPreUtils;

/**
 * 应用常量与用户信息保存
 */
public class Constant {
    // 用户信息保存的 SharedPreferences 文件名
    public static final String SP_NAME = "qiaobooks";

    /**
     * 保存登录用户
     */
    public static void saveUserInfo(Context context, String userToken, String mobile, String nickName) {
        // The user token is stored under the DEVICE_TOKEN key.
        SharedPreUtils.putString(context, SP_NAME, SharedPre.User.DEVICE_TOKEN, userToken);
        SharedPreUtils.putString(context, SP_NAME, SharedPre.User.MOBILE, mobile);
        SharedPreUtils.putString(context, SP_NAME, SharedPre.User.USER_NAME, nickName);
    }

    /**
     * 清除登录用户
     */
    public static void clearUserInfo(Context context) {
        // Clearing reuses saveUserInfo and passes null for each of the three values.
        saveUserInfo(context, null, null, null);
    }
}
