/*
 * Shows short toasts with the application context from BaseApp, which must already have been
 * created.
 */
package base.library.util;

import android.widget.Toast;

import base.library.android.app.BaseApp;

/**
 * Toast 工具
 */
public class ToastUtils {

	public static void show(String msg) {
		Toast.makeText(BaseApp.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
