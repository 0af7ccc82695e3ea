/*
 * Activity with no layout that starts Weibo authorization on creation. It returns the user's
 * details, or a cancellation, to its caller and then finishes.
 */
package com.caltalor.qiaobooks.android.activity.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录：成功时返回 id、nickname、sex(1 男 2 女)、headimgurl，取消或失败时 RESULT_CANCELED
 */
public class WBAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SsoHandler(this).authorize(new SsoHandler.WbAuthListener() {
            @Override
            public void onSuccess(Bundle user) {
                Intent data = new Intent();
                // Reads the uid, screen_name and avatar_large entries of the returned bundle. A
                // missing key puts a null extra.
                data.putExtra("id", user.getString("uid"));
                data.putExtra("nickname", user.getString("screen_name"));
                // Only "m" maps to 1. "f", any other value and a missing gender all map to 2.
                data.putExtra("sex", "m".equals(user.getString("gender")) ? 1 : 2);
                data.putExtra("headimgurl", user.getString("avatar_large"));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void cancel() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFailure(String message) {
                // Failure reuses cancel, so the caller only sees RESULT_CANCELED.
                cancel();
            }
        });
    }
}
