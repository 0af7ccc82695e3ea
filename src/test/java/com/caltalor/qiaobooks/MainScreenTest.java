/*
 * Exercises the main screen's two web tabs, home and mine, under Robolectric. The tests cover the
 * URL and token header each tab loads, tab switches that hide rather than reload, offline
 * handling, pull-to-refresh, back navigation, titles, and the qsnative bridge methods each page
 * exposes. Helpers inherited from AppTestSupport start MainAct, pick a tab's fragment by index and
 * its WebView, and call bridge methods by name, while setOnline sets the shadow connectivity state
 * the app reads. The final test checks how WebviewLoaderActivity, which the bridge opens for
 * comments, chooses its title.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import base.library.net.http.HttpUtils;

import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.WebviewLoaderActivity;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Online installs a connected Wi-Fi NetworkInfo as the active network, and offline sets it to
     * null, meaning no connection. Call it before startMain so that the first load sees the
     * intended state.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void tabsLoadHomeAndMineWithToken() {
        MainAct act = startMain();
        WebView home = webView(page(act, 0));
        assertEquals(HttpUtils.getWebviewHome(app()), shadowOf(home).getLastLoadedUrl());
        // The first home load must carry the saved token, token-main, in a userToken request
        // header.
        assertEquals("token-main", shadowOf(home).getLastAdditionalHttpHeaders().get("userToken"));
        // 进入首页以外的页面时隐藏底部栏，回到首页时显示
        shadowOf(home).getWebViewClient().onPageFinished(home, HttpUtils.getWebviewHome(app()));
        shadowOf(home).getWebViewClient().onPageFinished(home, "http://127.0.0.1:18080/home/book");
        assertEquals(View.GONE, act.findViewById(R.id.ll_bottom_bar).getVisibility());
        shadowOf(home).getWebViewClient().onPageFinished(home, HttpUtils.getWebviewHome(app()));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_bottom_bar).getVisibility());
        // Loading a second URL gives the home tab a last URL that differs from its start page. The
        // later check can then tell a fresh load from the tab simply being shown again.
        home.loadUrl("http://127.0.0.1:18080/home/book");

        click(act, R.id.tv_tab_mine);
        WebView mine = webView(page(act, 1));
        assertEquals(HttpUtils.getWebviewMy(app()), shadowOf(mine).getLastLoadedUrl());
        // Switching tabs hides the home fragment instead of replacing it, so its WebView and
        // history stay alive.
        assertTrue(page(act, 0).isHidden());

        click(act, R.id.tv_tab_home);
        assertFalse(page(act, 0).isHidden());
        assertTrue(page(act, 1).isHidden());
        // 回到首页不重新加载
        assertEquals("http://127.0.0.1:18080/home/book", shadowOf(home).getLastLoadedUrl());
        // Together, zero reloads and the unchanged last URL show that the home tab was only
        // unhidden.
        assertEquals(0, shadowOf(home).getReloadInvocations());
    }

    @Test
    public void offlineShowsErrorViewUntilTappedOnline() {
        setOnline(false);
        MainAct act = startMain();
        View page = page(act, 0).getView();
        // With no active network, the home page shows a toast asking the user to check the
        // network, reveals the iv_nothing placeholder, and loads no URL at all.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_nothing).getVisibility());
        assertNull(shadowOf(webView(page(act, 0))).getLastLoadedUrl());

        // Coming back online changes nothing on its own. Only a tap on the placeholder retries,
        // which hides it and loads the home URL.
        setOnline(true);
        click(act, R.id.iv_nothing);
        assertEquals(View.GONE, page.findViewById(R.id.iv_nothing).getVisibility());
        assertEquals(HttpUtils.getWebviewHome(app()), shadowOf(webView(page(act, 0))).getLastLoadedUrl());
    }

    @Test
    public void pullDownReloadsExceptReadingPage() {
        MainAct act = startMain();
        View page = page(act, 0).getView();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.refresh_layout);
        WebView home = webView(page(act, 0));
        // A pull must reload the current page once and must also turn the refresh indicator off
        // again.
        pull(refresh, 10, 400);
        assertEquals(1, shadowOf(home).getReloadInvocations());
        assertFalse(refresh.isRefreshing());

        // A URL under the read path counts as a reading page. Pulling there leaves the reload
        // count at one, yet the indicator is still cleared.
        home.loadUrl("http://127.0.0.1:18080/read/12");
        pull(refresh, 10, 400);
        assertEquals(1, shadowOf(home).getReloadInvocations());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void backGoesBackInPageThenLeaves() {
        MainAct act = startMain();
        ShadowWebView home = shadowOf(webView(page(act, 0)));
        // While the WebView can go back, a back press only steps through its history and the
        // activity stays open; once it cannot, back finishes MainAct.
        home.setCanGoBack(true);
        act.onBackPressed();
        assertEquals(1, home.getGoBackInvocations());
        assertFalse(act.isFinishing());

        home.setCanGoBack(false);
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void titleShowsAndTitleBackGoesBack() {
        MainAct act = startMain();
        View page = page(act, 0).getView();
        WebView home = webView(page(act, 0));
        // The title received by the WebChromeClient is copied into the page's title bar. The
        // title-bar back arrow then steps back through the same WebView history.
        shadowOf(home).getWebChromeClient().onReceivedTitle(home, "书城");
        assertEquals("书城", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        shadowOf(home).setCanGoBack(true);
        click(act, R.id.iv_title_back);
        assertEquals(1, shadowOf(home).getGoBackInvocations());
    }

    @Test
    public void bridgeOfBothPages() throws Exception {
        // Each pass starts a fresh MainAct because the logout at the end finishes the activity.
        // Opening the mine tab first makes both fragments exist, so pass 0 checks the home page's
        // bridge and pass 1 checks the mine page's, using the same calls.
        for (int index = 0; index < 2; index++) {
            MainAct act = startMain();
            click(act, R.id.tv_tab_mine);
            WebView webView = webView(page(act, index));

            // callJs invokes a bridge method by name and parameter types, as page script would.
            // The refresh lands via the main looper, so the looper is idled before reloads are
            // counted.
            callJs(webView, "refresh", new Class[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(1, shadowOf(webView).getReloadInvocations());

            callJs(webView, "opencomment", new Class[]{String.class}, "http://127.0.0.1:18080/comment/1");
            Intent comment = shadowOf(act).getNextStartedActivity();
            assertEquals(WebviewLoaderActivity.class.getName(), comment.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/comment/1", comment.getStringExtra("url"));

            // alilike starts something only for the Alipay QR link. An ordinary URL starts
            // nothing, while the QR link is passed on in the url extra.
            callJs(webView, "alilike", new Class[]{int.class, String.class}, 1, "http://127.0.0.1:18080/like");
            assertNull(shadowOf(act).getNextStartedActivity());
            callJs(webView, "alilike", new Class[]{int.class, String.class}, 1, "https://qr.alipay.com/abc");
            assertEquals("https://qr.alipay.com/abc", shadowOf(act).getNextStartedActivity().getStringExtra("url"));

            // openbrowser sends the URL out as a browsable intent whose data is that URL. For an
            // intent: URI, the started intent carries no selector, even though the URI contains a
            // SEL part.
            callJs(webView, "openbrowser", new Class[]{String.class}, "https://www.reader.example/book/1");
            Intent browser = shadowOf(act).getNextStartedActivity();
            assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals("https://www.reader.example/book/1", browser.getDataString());
            callJs(webView, "openbrowser", new Class[]{String.class}, "intent://book/2#Intent;scheme=https;SEL;action=android.intent.action.VIEW;end");
            assertNull(shadowOf(act).getNextStartedActivity().getSelector());

            // 站外链接交给浏览器，页面(连同 qsnative)不离开本站；本站链接照常加载
            String shown = shadowOf(webView).getLastLoadedUrl();
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.example/page"));
            assertEquals(shown, shadowOf(webView).getLastLoadedUrl());
            Intent outside = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals("https://outside.example/page", outside.getDataString());
            // A same-site URL is loaded into the same WebView, and no activity is started.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/home/book");
            assertEquals("http://127.0.0.1:18080/home/book", shadowOf(webView).getLastLoadedUrl());
            assertNull(shadowOf(act).getNextStartedActivity());

            // logout clears the saved token, opens LoginAct and finishes MainAct.
            callJs(webView, "logout", new Class[0]);
            assertNull(savedToken());
            assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void webviewLoaderShowsUrlWithTitle() {
        // The same intent is reused for both launches; the second putExtra overwrites the title,
        // so the second activity gets an empty one.
        Intent intent = new Intent(app(), WebviewLoaderActivity.class).putExtra("url", "http://127.0.0.1:18080/comment/2");
        WebviewLoaderActivity act = Robolectric.buildActivity(WebviewLoaderActivity.class, intent.putExtra("title", "评论")).setup().get();
        WebView webView = (WebView) act.findViewById(R.id.wv_qswebview);
        assertEquals("http://127.0.0.1:18080/comment/2", shadowOf(webView).getLastLoadedUrl());
        TextView title = (TextView) act.findViewById(R.id.tv_title_name);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "网页标题");
        // A non-empty title extra wins over the page's own title.
        assertEquals("评论", title.getText().toString());

        act = Robolectric.buildActivity(WebviewLoaderActivity.class, intent.putExtra("title", "")).setup().get();
        webView = (WebView) act.findViewById(R.id.wv_qswebview);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "网页标题");
        // With an empty title extra, the page title fills the bar instead, and the title-bar back
        // arrow closes the activity.
        assertEquals("网页标题", ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString());
        click(act, R.id.iv_title_back);
        assertTrue(act.isFinishing());
    }
}
