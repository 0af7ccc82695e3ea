/*
 * Activity with no layout that starts the Tencent login as soon as it is created. It returns the
 * outcome to its caller through setResult and finishes itself in every case.
 */
package com.caltalor.qiaobooks.android.activity.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * QQ 登录：成功时返回 id、nickname、sex、headimgurl，取消或失败时 RESULT_CANCELED
 */
public class QQLoginActivity extends Activity {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent.createInstance(QQ_APP_ID, getApplicationContext()).login(this, "all", new Tencent.IUiListener() {
            @Override
            public void onComplete(Bundle user) {
                Intent data = new Intent();
                data.putExtra("id", user.getString("openid"));
                data.putExtra("nickname", user.getString("nickname"));
                // The gender value is passed on unchanged as an int under "sex", with no mapping.
                data.putExtra("sex", user.getInt("gender"));
                data.putExtra("headimgurl", user.getString("figureurl"));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(String message) {
                // An error is reported the same way as a cancel: RESULT_CANCELED and no data.
                onCancel();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
