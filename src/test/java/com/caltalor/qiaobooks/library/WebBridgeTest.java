package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import base.library.android.widget.web.JsJavaWebChromeClient;
import base.library.android.widget.web.JsJavaWebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    public static class Phone {
        public int versions;
        public Map<String, Object> language;

        public void version() {
            versions++;
        }

        public void switchLanguage(Map<String, Object> values) {
            language = values;
        }
    }

    @Test
    public void viewClientAndChromeClientRoutePhoneAddresses() {
        WebView webView = new WebView(Robolectric.setupActivity(Activity.class));
        Phone phone = new Phone();
        JsJavaWebViewClient<Phone> viewClient = new JsJavaWebViewClient<>(phone);
        assertTrue(viewClient.shouldOverrideUrlLoading(webView, "phone://version"));
        assertEquals(1, phone.versions);
        viewClient.shouldOverrideUrlLoading(webView, "phone://switchLanguage?language=en&empty=");
        // The pair empty= has no value and is expected to be dropped, leaving only language=en in
        // the map.
        assertEquals(Collections.<String, Object>singletonMap("language", "en"), phone.language);
        viewClient.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/home");
        // A non-phone address is expected to load in the WebView rather than be called.
        assertEquals("http://127.0.0.1:18080/home", shadowOf(webView).getLastLoadedUrl());

        // confirm('phone://...') 的文字在 message 中，url 是页面地址
        // 处理后完成 JsResult，页面的 confirm() 才会返回
        final boolean[] confirmed = new boolean[1];
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult completed) {
                confirmed[0] = completed.getResult();
            }
        });
        JsJavaWebChromeClient<Phone> chromeClient = new JsJavaWebChromeClient<>(phone);
        assertTrue(chromeClient.onJsConfirm(webView, "http://127.0.0.1:18080/home", "phone://version", result));
        assertTrue(confirmed[0]);
        assertEquals(2, phone.versions);
        chromeClient.onJsConfirm(webView, "http://127.0.0.1:18080/home", "phone://switchLanguage?language=zh", result);
        assertEquals(Collections.<String, Object>singletonMap("language", "zh"), phone.language);
        // The confirm path loads nothing, so the last loaded URL still comes from the view client
        // step.
        assertEquals("http://127.0.0.1:18080/home", shadowOf(webView).getLastLoadedUrl());
    }
}
