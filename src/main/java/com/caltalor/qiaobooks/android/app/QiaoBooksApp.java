package com.caltalor.qiaobooks.android.app;

import base.library.android.app.BaseApp;

/**
 * 乔书 Application，getContext() 由 BaseApp 提供
 */
public class QiaoBooksApp extends BaseApp {
}
