/*
 * WebView subclass with three separate setup calls: settings for script, DOM storage and page fit;
 * a userToken cookie for the web home address; and URL loading with shared request headers. The
 * calls do not depend on each other, so a caller that skips setUserToken loads pages without the
 * cookie.
 */
package com.caltalor.qiaobooks.android.fragment.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import base.library.net.http.HttpUtils;
import base.library.util.AppUtil;

/**
 * 乔书的 WebView：统一设置，并带上用户 token
 */
public class QiaobookWebView extends WebView {

    public QiaobookWebView(Context context) {
        super(context);
    }

    public QiaobookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化设置
     */
    public void initWebView(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Wide viewport together with overview mode zooms pages that are wider than the screen out
        // until they fit its width.
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 把用户 token 写入首页域名的 cookie，页面内的跳转也带上
     */
    public void setUserToken(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set for the home URL, so requests to other hosts do not carry it.
        cookieManager.setCookie(HttpUtils.getWebviewHome(context), "userToken=" + AppUtil.getToken(context));
    }

    /**
     * 带公共头信息加载
     */
    public void loadUrl(Context context, String url) {
        // The headers go only with this request; links followed inside the page are sent without
        // them.
        loadUrl(url, HttpUtils.getCustomHeaders(context));
    }
}
