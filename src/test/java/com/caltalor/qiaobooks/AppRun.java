/*
 * Runs the app under Robolectric against the local stub backend and prints where it ends up. It
 * opens the welcome screen, prints its guide page count, jumps to the last page and clicks any
 * page view there that has a click listener. It then starts the activity that click launched,
 * using the same intent, and prints every visible text on it.
 */
package com.caltalor.qiaobooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.library.net.http.HttpUtils;

import com.caltalor.qiaobooks.android.activity.welcome.WelcomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.BackendServer;

/**
 * 在 Robolectric 中启动应用(不是测试)：README 的启动命令运行它，打印到达的页面
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        BackendServer.start(BackendServer.DEFAULT_PORT);
        HttpUtils.isTEST = 0;
        WelcomeAct welcome = Robolectric.setupActivity(WelcomeAct.class);
        // Assumes the root view of the welcome layout is a ViewPager; the cast fails otherwise.
        View content = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        print(welcome, "guide pages: " + ((ViewPager) content).getAdapter().getCount());
        ViewPager pager = (ViewPager) content;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Idling lets the pager create the last page's views before they are clicked.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Building from the recorded intent carries over any extras the welcome screen set.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen, texts(screen.getWindow().getDecorView(), new StringBuilder()).toString());
    }

    private static void print(Activity activity, String what) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + " | " + what);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Empty text falls back to the hint, so empty input fields still show what they ask
            // for; EditText and Button are TextViews, so they are included.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            out.append('[').append(text).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
