/*
 * Drives the welcome screen under Robolectric through three paths: a first launch that pages to
 * the last guide page and taps into login, a later launch that waits out a delay and opens the
 * main screen, and a back press that closes it. Each test builds WelcomeAct itself and reads the
 * next started activity from its shadow. Which path runs depends on what is stored before setup:
 * the guide flag and the device token.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import base.library.data.Constant;
import base.library.data.session.Session;
import base.library.util.SharedPreUtils;

import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.android.activity.welcome.WelcomeAct;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsGuidePagesThenLogin() {
        WelcomeAct act = Robolectric.setupActivity(WelcomeAct.class);
        // Setup alone must leave the device width and height in Session; a zero would mean they
        // were never recorded.
        assertTrue(Session.getSessionInt(Constant.DeviceWidth) > 0);
        assertTrue(Session.getSessionInt(Constant.DeviceHeight) > 0);
        // The pager is taken as the first child of the content root, so the welcome layout must
        // keep the ViewPager as its top view for this cast to hold.
        ViewPager pager = (ViewPager) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // This jumps without animation to index 3, the last of the four pages. Idling the main
        // looper then lets the pager lay that page out before its children are scanned.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        // 只有最后一页可点击
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        assertTrue(last.performClick());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // Besides starting login, the welcome activity must close itself.
        assertTrue(act.isFinishing());
    }

    @Test
    public void laterLaunchSkipsGuideAndGoesToMainWithToken() {
        // Any value stored under the guide key marks the guide as seen. The device token goes into
        // the qiaobooks preferences, and both must be set before setup to reach the main-screen
        // path.
        base.library.util.AndroidUtil.writeString(RuntimeEnvironment.getApplication(), Constant.GuideLayouts, "shown");
        SharedPreUtils.putString(RuntimeEnvironment.getApplication(), "qiaobooks", "deviceToken", "t1");
        WelcomeAct act = Robolectric.setupActivity(WelcomeAct.class);
        // Nothing starts during setup. The move to MainAct is delayed and appears only after the
        // main looper is advanced by three seconds.
        assertNull(shadowOf(act).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backFinishesWelcome() {
        ActivityController<WelcomeAct> controller = Robolectric.buildActivity(WelcomeAct.class).setup();
        WelcomeAct act = controller.get();
        // onKeyDown must consume the back key by returning true, and it must also finish the
        // activity.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(act.isFinishing());
    }
}
