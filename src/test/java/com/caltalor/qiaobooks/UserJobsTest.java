/*
 * Runs the phone-number account flows against the test server: registration with an SMS code,
 * password login, error toasts, and resetting or changing a password. Screens are filled through
 * type and click, and outcomes are awaited with waitFor and waitForToast. Results are then
 * confirmed with direct post calls, so a password change counts only once the server accepts the
 * new password. register creates accounts through the server API without the UI, for tests that
 * only need an existing user.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ModityPwdAct;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.android.activity.user.regist.RegistAct;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends AppTestSupport {

    /**
     * Polls with peek so the intent stays queued, then consumes it and compares its component with
     * the expected class.
     */
    private static void waitForActivity(final Activity activity, final Class<?> target) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(target.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 获取验证码：提示已发送、开始倒计时，返回用户收到的验证码
     */
    private static String getAuthCode(Activity act, String mobile) throws Exception {
        type(act, R.id.edit_username, mobile);
        click(act, R.id.tv_get_auth_code);
        waitForToast("验证码已发送");
        // The button text switching to a countdown that begins with the sent label shows that the
        // countdown started.
        assertTrue(((TextView) act.findViewById(R.id.tv_get_auth_code)).getText().toString().startsWith("已发送("));
        // The code is read from the server's record for this number, as a user would read it from
        // the SMS.
        return server.smsCodeOf(mobile);
    }

    /**
     * 已注册的用户：先取验证码，再带着收到的验证码注册
     */
    private static void register(String mobile, String password) throws Exception {
        post("authcode", "mobile=" + mobile);
        // The password goes to the server hashed. Logins typed into the UI with the plain password
        // must still succeed, so the app hashes it the same way.
        post("register", "mobile=" + mobile + "&code=" + server.smsCodeOf(mobile) + "&password=" + hash(password) + "&nick_name=a");
    }

    @Test
    public void registerSavesTokenAndOpensMain() throws Exception {
        RegistAct act = Robolectric.setupActivity(RegistAct.class);
        String code = getAuthCode(act, "13800000001");
        type(act, R.id.edit_auth_code, code);
        type(act, R.id.edit_password, "secret1");
        type(act, R.id.edit_nickname, "读者");
        click(act, R.id.btn_regist);
        waitForActivity(act, MainAct.class);
        assertTrue(savedToken().length() > 0);
        // An error of 0 from a direct login confirms that the account exists with that password.
        assertEquals(0, post("login", "mobile=13800000001&password=" + hash("secret1")).getIntValue("error"));
    }

    @Test
    public void registerRefusesWrongCode() throws Exception {
        RegistAct act = Robolectric.setupActivity(RegistAct.class);
        String code = getAuthCode(act, "13800000002");
        // This picks whichever of two fixed codes differs from the real one, so the typed code is
        // always wrong.
        type(act, R.id.edit_auth_code, code.equals("111111") ? "222222" : "111111");
        type(act, R.id.edit_password, "secret1");
        click(act, R.id.btn_regist);
        // 服务器核对验证码
        waitForToast("验证码错误");
        assertNull(shadowOf(act).getNextStartedActivity());
        assertNull(savedToken());
    }

    @Test
    public void loginSavesTokenAndOpensMain() throws Exception {
        register("13800000003", "secret3");
        LoginAct act = Robolectric.setupActivity(LoginAct.class);
        type(act, R.id.edit_username, "13800000003");
        type(act, R.id.edit_password, "secret3");
        click(act, R.id.btn_login);
        waitForActivity(act, MainAct.class);
        assertTrue(savedToken().length() > 0);
    }

    @Test
    public void loginErrors() throws Exception {
        register("13800000004", "secret4");
        LoginAct act = Robolectric.setupActivity(LoginAct.class);
        // With both fields empty, the phone-number check fails on the spot, so its toast is read
        // without waiting.
        click(act, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // 错误密码：服务器的提示，不保存
        type(act, R.id.edit_username, "13800000004");
        type(act, R.id.edit_password, "wrong4");
        click(act, R.id.btn_login);
        waitForToast("密码错误");
        // 未注册的手机号
        type(act, R.id.edit_username, "13800009999");
        click(act, R.id.btn_login);
        waitForToast("手机号未注册");
        assertNull(savedToken());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        register("13800000005", "old555");
        ForgetPwdAct act = Robolectric.setupActivity(ForgetPwdAct.class);
        String code = getAuthCode(act, "13800000005");
        type(act, R.id.edit_auth_code, code);
        type(act, R.id.edit_password, "new555");
        type(act, R.id.edit_password2, "new556");
        click(act, R.id.btn_sure);
        // The mismatch is caught before any request is sent, so the toast is read at once.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(act, R.id.edit_password2, "new555");
        click(act, R.id.btn_sure);
        waitForToast("修改成功");
        assertTrue(act.isFinishing());
        assertEquals(0, post("login", "mobile=13800000005&password=" + hash("new555")).getIntValue("error"));
        // The old password now returns error 1, which shows the reset replaced it.
        assertEquals(1, post("login", "mobile=13800000005&password=" + hash("old555")).getIntValue("error"));
    }

    @Test
    public void modifiedPasswordLogsIn() throws Exception {
        register("13800000006", "old666");
        // 从“我的”页面的 qsnative 桥打开修改密码
        MainAct main = startMain();
        click(main, R.id.tv_tab_mine);
        // modifypwd is called on the mine page's bridge. The intent it starts is used to build
        // ModityPwdAct, so any extras it carries reach the screen.
        callJs(webView(page(main, 1)), "modifypwd", new Class[0]);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModityPwdAct.class.getName(), intent.getComponent().getClassName());
        ModityPwdAct act = Robolectric.buildActivity(ModityPwdAct.class, intent).setup().get();
        String code = getAuthCode(act, "13800000006");
        type(act, R.id.edit_password, "new666");
        type(act, R.id.edit_password2, "new667");
        type(act, R.id.edit_auth_code, code);
        click(act, R.id.btn_sure);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(act, R.id.edit_password2, "new666");
        // Fields are fixed one at a time: first the repeated password, then a wrong code. A server
        // rejection must leave the screen open for another try.
        type(act, R.id.edit_auth_code, code.equals("111111") ? "222222" : "111111");
        click(act, R.id.btn_sure);
        waitForToast("验证码错误");
        assertFalse(act.isFinishing());
        type(act, R.id.edit_auth_code, code);
        click(act, R.id.btn_sure);
        waitForToast("修改成功");
        assertTrue(act.isFinishing());
        assertEquals(0, post("login", "mobile=13800000006&password=" + hash("new666")).getIntValue("error"));
    }
}
