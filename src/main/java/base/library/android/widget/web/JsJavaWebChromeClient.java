package base.library.android.widget.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import base.library.util.LogUtil;
import base.library.util.PhoneAPIUtil;

/**
 * @Function 供WebView通过phone协议调用Phone的JS和Java方法
 * @Remark 需要在html中的js对象中添加onJsConfirm（alert、prompt未测试）方法，参考：
 * var phone = {};
 * phone.version = function(){alert('phone://version_1_call_0')};
 * phone.switchLanguage = function(language){alert('phone://switchLanguage_1_call_'+language)};
 */

public class JsJavaWebChromeClient<T> extends WebChromeClient {

    private T t;

    public JsJavaWebChromeClient(T t) {
        this.t = t;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtil.e("JsJavaWebChromeClient", "---onJsConfirm---");
        //支持phone协议(JS端的方法生成时需按规定)
        if (message.startsWith("phone://")) {
            PhoneAPIUtil.invokePhoneMethod(message, t);
        } else {
            view.loadUrl(message);
        }
        // Confirming the result and returning true shows no dialog, and the page's confirm call
        // resolves as accepted.
        result.confirm();
        return true;
    }

}
