/*
 * Application class that sets the shared debug flag from the package's debuggable flag before the
 * base onCreate runs.
 */
package com.caltalor.qiaobooks.android.app;

import android.content.pm.ApplicationInfo;

import base.library.android.app.BaseApp;

/**
 * 乔书 Application，getContext() 由 BaseApp 提供
 */
public class QiaoBooksApp extends BaseApp {

    @Override
    public void onCreate() {
        // 只有可调试的包打印日志
        IS_DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        super.onCreate();
    }
}
