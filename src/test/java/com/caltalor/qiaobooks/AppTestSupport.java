/*
 * Base class for the Robolectric tests: it starts the stub backend once per test class and offers
 * helpers that drive screens and wait on background work. Network replies arrive on other threads
 * and post back to the main looper, so waitFor keeps idling that looper until a condition holds.
 * Other helpers type and click by id, simulate a pull gesture, reach MainAct's fragments and their
 * WebView bridge, read the saved token, and post forms straight to the backend.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import base.library.net.http.HttpUtils;
import base.library.util.MD5Util;
import base.library.util.SharedPreUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.data.Constant;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * 测试共用：本机替身后台、等待异步回调、输入与读取
 */
public abstract class AppTestSupport {
    /**
     * Shared by every test in the class and set in startServer.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        HttpUtils.isTEST = 0;
    }

    // 每个测试类用完即停，端口留给下一个(可能在另一个 Robolectric 沙箱中)
    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * 空转主线程直到条件成立(最多10秒)
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any wait, so one that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // On timeout, the failure message carries the latest toast, which often holds the
            // error the app showed.
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling after each sleep runs the callbacks that background threads posted to the
            // main thread.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * 从 fromY 拖到 toY 再松手
     */
    public static void pull(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        // All events use x 50 and share one down time; e.g. pull(v, 100, 500) moves to 300, then
        // to 500, and lifts at 500.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // The first move crosses the touch slop, so SwipeRefreshLayout starts its drag and takes
        // the gesture; later events reach its onTouchEvent, where the release distance from fromY
        // is compared with the 64 dp trigger.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that was later replaced
                // does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * 点击后空转主线程，让 ButterKnife 的防连击恢复
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static MainAct startMain() {
        // The user info is already stored when MainAct is created.
        Constant.saveUserInfo(app(), "token-main", "13900000000", "读者");
        return Robolectric.setupActivity(MainAct.class);
    }

    protected static Fragment page(MainAct act, int index) {
        // The index follows the order of the fragment manager's list.
        return act.getSupportFragmentManager().getFragments().get(index);
    }

    protected static WebView webView(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.wv_qswebview);
    }

    /**
     * 调用页面 qsnative 桥的方法
     */
    protected static Object callJs(WebView webView, String name, Class<?>[] types, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("qsnative");
        // getMethod finds only public methods, so the name and types must match a public method of
        // the bridge exactly.
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(bridge, args);
    }

    protected static String savedToken() {
        // Reads the same file name as Constant.SP_NAME, under the key deviceToken.
        return SharedPreUtils.getString(app(), "qiaobooks", "deviceToken");
    }

    /**
     * 直接向替身后台提交表单，密码按应用的方式加盐散列
     */
    protected static JSONObject post(String method, String form) throws Exception {
        // The endpoint name is appended to the API base URL; the form must already be URL-encoded,
        // and the call blocks until the reply arrives.
        Request request = new Request.Builder().url(HttpUtils.getApiUrl(app()) + method)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    protected static String hash(String password) {
        // E.g. hash("abc") is the MD5 of "abcqiao".
        return MD5Util.stringMD5(password + "qiao");
    }
}
