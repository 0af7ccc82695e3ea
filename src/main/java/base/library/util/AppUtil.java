/*
 * Helpers for opening a page as the new root, reading the saved user token and reading this app's
 * version name. The token and version name come back as an empty string instead of null.
 */
package base.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 应用相关的工具方法
 */
public class AppUtil {

	/**
	 * 进入主页面，清空之前的页面
	 */
	public static void goMainActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Clear-task together with new-task removes the existing activities in the task, leaving
		// the started one as the only page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 保存的用户 token，没有时为""
	 */
	public static String getToken(Context context) {
		String token = SharedPreUtils.getString(context, "qiaobooks", SharedPre.User.DEVICE_TOKEN);
		return token == null ? "" : token;
	}

	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
