/*
 * Receives WeChat SDK callbacks and, after a successful authorization, turns the returned code
 * into user details. onCreate hands the launching intent to the SDK, which calls onReq or onResp.
 * onResp starts a background thread that makes two blocking GET requests: the first exchanges the
 * code for an access token and openid, and the second reads the user's profile. The result goes
 * back to the main thread, which sends a local broadcast only when both calls succeeded; the
 * activity finishes on every path.
 */
package com.caltalor.qiaobooks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import base.library.net.http.HttpUtils;
import base.library.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalor.qiaobooks.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 微信回调：用授权 code 换取 access_token 与用户信息，以应用内广播 "weixin.login.success" 交给 LoginAct
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // If the SDK cannot read the intent, no callback will come, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 取消、拒绝或其它回应直接结束
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp) {
            getUserInfo(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * 微信接口地址，测试环境指向本机替身
     */
    private String getWeChatApiUrl() {
        // The base URL must end with a slash, because the endpoint paths are appended to it
        // directly.
        return getString(HttpUtils.getIsTestEnv(this) ? R.string.url_wechat_api_test : R.string.url_wechat_api);
    }

    private void getUserInfo(final String code) {
        final String baseUrl = getWeChatApiUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure: no token, no openid, a network error, or a body that
                // is not JSON.
                Intent intent = null;
                try {
                    OkHttpClient client = new OkHttpClient();
                    JSONObject token = get(client, baseUrl + "sns/oauth2/access_token?appid=" + APP_ID
                            + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
                    if (token.containsKey("access_token")) {
                        JSONObject user = get(client, baseUrl + "sns/userinfo?access_token="
                                + token.getString("access_token") + "&openid=" + token.getString("openid"));
                        if (user.containsKey("openid")) {
                            intent = new Intent("weixin.login.success");
                            intent.putExtra("id", user.getString("openid"));
                            intent.putExtra("nickname", user.getString("nickname"));
                            // getIntValue yields 0 when sex is missing.
                            intent.putExtra("sex", user.getIntValue("sex"));
                            intent.putExtra("headimgurl", user.getString("headimgurl"));
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged; the receiver learns of a failure only by not getting
                    // the broadcast.
                    LogUtil.e("WXEntryActivity", e.getMessage());
                }
                // Copied into a final local because the anonymous Runnable can only capture final
                // variables, and intent is reassigned above.
                final Intent result = intent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(result);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private JSONObject get(OkHttpClient client, String url) throws Exception {
        // execute() blocks, so this must run off the main thread, as it does inside getUserInfo.
        String body = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        return JSON.parseObject(body);
    }
}
