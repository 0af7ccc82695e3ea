/*
 * Static helpers for network state, starting activities, a permission dialog, the app settings
 * page, dp conversion, default-preference strings, error toasts and a device id. readString and
 * writeString share the default preferences file. getUniqueId uses that same file for its fallback
 * id.
 */
package base.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import base.library.android.dialog.CustomDialog;
import base.library.bean.model.CustomDialogModel;

import java.util.UUID;

/**
 * Android 相关的工具方法
 */
public class AndroidUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 跳转页面
	 */
	public static void goToAct(Context context, Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A non-activity context has no task to start into, so the new-task flag is needed. Only
		// an activity is finished afterwards.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (isFinish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 权限说明对话框
	 */
	public static void showPermissionDialog(Activity activity, String msg, final MyDialogInterface dialogInterface) {
		CustomDialogModel model = new CustomDialogModel(msg);
		model.setButton0Name("去设置");
		// The one-element array lets the click listeners, created before the dialog, reach it.
		// They only run after the assignment at the end of the method.
		final CustomDialog[] dialog = new CustomDialog[1];
		model.setButton0OnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				dialogInterface.agree();
			}
		});
		model.setButton1OnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				dialogInterface.cancel();
			}
		});
		dialog[0] = new CustomDialog(activity, model);
	}

	/**
	 * 打开本应用的系统设置页
	 */
	public static void gotoPhoneSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 11 dp at density
		// 1.5 is 16.5, which becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 保存字符串到默认 SharedPreferences
	 */
	public static void writeString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * 读取默认 SharedPreferences 中的字符串，没有时为""
	 */
	public static String readString(Context context, String key) {
		// A missing key comes back as an empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * 提示错误信息
	 */
	public static void showErrorInfo(Context context, String errorInfo) {
		LogUtil.e("showErrorInfo", errorInfo);
		// Logs at error level, then toasts through the application context; the context argument
		// is not used.
		ToastUtils.show(errorInfo);
	}

	/**
	 * 设备唯一标识：ANDROID_ID，取不到时生成并保存一个 UUID
	 */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls back to a stored id. That id is created once as a
		// random UUID without hyphens (32 hex characters) and saved under UniqueId, so later calls
		// return the same value.
		if (JavaUtil.isEmpty(id)) {
			id = readString(context, "UniqueId");
			if (JavaUtil.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				writeString(context, "UniqueId", id);
			}
		}
		return id;
	}
}
