/*
 * Checks QQ, Weibo and WeChat sign-in from LoginAct, each run twice. Without a registered account
 * there must be no main screen and no saved token; with one, MainAct must open and a token must be
 * stored. QQ and Weibo run as activities started for a result, so signInThrough launches the
 * provider from LoginAct's intent and hands its result back. WeChat answers through
 * WXEntryActivity, which the test launches with a hand-built SDK response. Results arrive
 * asynchronously, so assertOpensMain polls with waitFor before reading the next started activity.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends AppTestSupport {

    /**
     * Runs after every test so that a sign-in set up through Tencent.signIn or SsoHandler.signIn
     * cannot carry over into the next test.
     */
    @After
    public void signOut() {
        Tencent.signOut();
        SsoHandler.signOut();
    }

    /**
     * 点击第三方按钮，运行其登录页面并把结果交回 LoginAct
     */
    private static LoginAct signInThrough(int buttonId) {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        click(login, buttonId);
        // Takes the intent from the for-result record, then drops the same start from the plain
        // started-activity queue. Later getNextStartedActivity calls then see only what the login
        // result triggers.
        Intent start = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        // The provider class comes from the intent's component, so one helper serves both QQ and
        // Weibo. The provider must finish during setup.
        Activity provider = Robolectric.buildActivity(providerClass(start), start).setup().get();
        assertTrue(provider.isFinishing());
        // Handing back the provider's own result code and data emulates the return into LoginAct's
        // onActivityResult.
        shadowOf(login).receiveResult(start, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        return login;
    }

    private static Class<? extends Activity> providerClass(Intent intent) {
        // A class that cannot be found becomes an AssertionError, so the test fails without
        // callers declaring the checked exception.
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertOpensMain(final Activity login) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the following get can still read it.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(savedToken().length() > 0);
    }

    @Test
    public void qqSignIn() throws Exception {
        LoginAct login = signInThrough(R.id.tv_qq);
        // With no account registered, the flow ends without starting MainAct or saving a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(savedToken());

        // A fresh LoginAct runs the second attempt because the first one has already received its
        // result.
        Tencent.signIn("qq-openid-1", "QQ读者", 1, "http://127.0.0.1:18080/qq.png");
        assertOpensMain(signInThrough(R.id.tv_qq));
    }

    @Test
    public void weiboSignIn() throws Exception {
        LoginAct login = signInThrough(R.id.tv_weibo);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(savedToken());

        SsoHandler.signIn("wb-uid-1", "微博读者", "f", "http://127.0.0.1:18080/wb.png");
        assertOpensMain(signInThrough(R.id.tv_weibo));
    }

    /**
     * 微信客户端的部分：把 SendAuth.Resp 按 SDK 的格式交给 WXEntryActivity
     */
    private static WXEntryActivity deliverWeChatResponse(String code) {
        // errCode 0 marks the response as a success, leaving only the code to decide the outcome.
        // toBundle writes the response fields in the form the SDK reads back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatSignIn() throws Exception {
        final LoginAct login = Robolectric.setupActivity(LoginAct.class);
        click(login, R.id.tv_wechat);
        // 登录结果只走应用内广播，其它应用发出的同名广播到不了 LoginAct
        assertFalse(shadowOf(login.getApplication()).hasReceiverForIntent(new Intent("weixin.login.success")));

        final WXEntryActivity unknown = deliverWeChatResponse("unknown-code");
        // An unknown code leaves LoginAct unchanged. Waiting for WXEntryActivity to finish ensures
        // its handling is over before the test checks that nothing was started or saved.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unknown.isFinishing();
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(savedToken());

        // Registering the code on the test server makes the exchange return an account. The
        // LoginAct started above must then be the one that opens MainAct.
        server.registerWeChatCode("wx-code-1", "wx-openid-1", "微信读者", 2, "http://127.0.0.1:18080/wx.png");
        deliverWeChatResponse("wx-code-1");
        assertOpensMain(login);
    }
}
