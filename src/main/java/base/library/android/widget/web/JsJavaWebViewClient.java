package base.library.android.widget.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.library.util.PhoneAPIUtil;

/**
 * @Function 供WebView通过phone协议调用Phone的Java方法
 */

public class JsJavaWebViewClient<T> extends WebViewClient {

    private T t;

    public JsJavaWebViewClient(T t) {
        this.t = t;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        //支持phone协议(JS端的方法生成时需按规定)
        if (url.startsWith("phone://")) {
            PhoneAPIUtil.invokePhoneMethod(url, t);
        } else {
            webView.loadUrl(url);
        }
        // Returning true marks the load as handled here.
        return true;
    }

}
