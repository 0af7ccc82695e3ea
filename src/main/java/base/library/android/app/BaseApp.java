/*
 * Application class that keeps the application context in a static field and initializes Fresco.
 * At start-up it also stores the screen width and height in Session.
 */
package base.library.android.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import base.library.data.Constant;
import base.library.data.session.Session;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Application基类
 */
public class BaseApp extends Application {
	//是否打印日志
	public static boolean IS_DEBUG = true;

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this line has run, and ToastUtils depends on it.
		mContext = getApplicationContext();
		Fresco.initialize(this);
		// 屏幕宽高，对话框等按此计算尺寸
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Session.putSessionInt(Constant.DeviceWidth, dm.widthPixels);
		Session.putSessionInt(Constant.DeviceHeight, dm.heightPixels);
	}

	public static Context getContext() {
		return mContext;
	}
}
