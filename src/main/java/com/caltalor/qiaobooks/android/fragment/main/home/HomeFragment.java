/*
 * Shows the app's home web page in a pull-to-refresh fragment and keeps the native title bar, back
 * arrow and the main activity's bottom bar in step with the page on screen. loadViewData wires a
 * WebViewClient that sends every link through loadWithHeaders, appends each started URL to
 * mAllUrlStack, and on finish stores mCurrentUrl and switches the bottom bar; a WebChromeClient
 * copies page titles into the title bar. canGoBack and goBack read mCurrentUrl and the URL list to
 * decide back navigation. Pull-to-refresh and the script bridge's refresh both go through
 * reloadWebview, which leaves reading pages alone. AndroidToJs is exposed to page scripts as
 * "qsnative" for logout, reloading and opening other screens or the browser.
 */
package com.caltalor.qiaobooks.android.fragment.main.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import base.library.net.http.HttpUtils;
import base.library.presenter.IBasePresenter;
import base.library.util.AndroidUtil;
import base.library.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.WebviewLoaderActivity;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.android.base.RefreshWebViewFragment;
import com.caltalor.qiaobooks.android.fragment.main.widget.QiaobookWebView;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipyRefreshLayoutDirection;
import com.caltalor.qiaobooks.data.Constant;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends RefreshWebViewFragment {
    private static final String TAG = "homefragment";
    @BindView(R.id.wv_qswebview)
    QiaobookWebView mWebView;
    @BindView(R.id.iv_nothing)
    View mErrorView;
    @BindView(R.id.webviewContainer)
    View mWebViewContainer;

    //自定标题栏
    @BindView(R.id.rl_title)
    View mTitleLayout;
    @BindView(R.id.tv_title_name)
    TextView mTitle;
    @BindView(R.id.iv_title_back)
    ImageView mTitleBack;

    /**
     * Set true only when the first page load showed the wait dialog, so onPageFinished dismisses a
     * dialog only if one was shown.
     */
    private boolean isShowWaitingDialog = false;
    private boolean isFirstLoading = true;       //webview首次加载时显示dialog
    private boolean hasReload = false;
    /**
     * URL of the last finished page, null until the first onPageFinished; compared against the
     * home URL for bar visibility and back handling.
     */
    private String mCurrentUrl;
    /**
     * Every URL passed to onPageStarted is appended, including reloads and redirects; goBack reads
     * the second-to-last entry.
     */
    private List<String> mAllUrlStack = new ArrayList<>();
    /**
     * One bridge instance serves both page scripts and loadWithHeaders, which calls openbrowser
     * directly for off-site links.
     */
    private AndroidToJs mAndroidInterface = new AndroidToJs();

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getData(boolean showDialog) {
        // reloadWebview posts the reload, so the refresh spinner is switched off before the page
        // actually reloads.
        super.getData(showDialog);
        reloadWebview();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {
        mTitleLayout.setVisibility(View.VISIBLE);
        mView = mRootView.findViewById(R.id.rl_refresh_layout);
        setSwipeLayout(SwipyRefreshLayoutDirection.TOP);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("webview", "error" + error);
                // 判断当前版本是否大于6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() == ERROR_UNKNOWN){
                        showErrorView();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("webview", "shouldOverrideUrlLoading new api url=" + request.getUrl().toString());
                loadWithHeaders(view, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "shouldOverrideUrlLoading url=" + url);
                loadWithHeaders(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("webview", "onPageStarted url=" + url);
                // Only the very first page start shows the wait dialog; later navigations load
                // without it.
                if (isFirstLoading) {
                    showWaitDialog();
                    isFirstLoading = false;
                    isShowWaitingDialog = true;
                }
                mAllUrlStack.add(url);
                super.onPageStarted(view, url, favicon);
                //加载的时候禁止下拉刷新
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("webview", "onPageFinished url=" + url);
                if (isShowWaitingDialog) {
                    dismissWaitDialog();
                }

                // The exact home URL shows the bottom bar and hides the back arrow; a different
                // URL than the last finished one hides the bar, unless it carries "showtitle=0",
                // which keeps the current state. On the first finish mCurrentUrl is null, so a
                // non-home page changes nothing.
                if (url != null && url.equals(HttpUtils.getWebviewHome(getContext()))) {
                    setBottomShow(true);
                } else if (mCurrentUrl != null && !mCurrentUrl.equals(url) && !url.contains("showtitle=0")) {
                    setBottomShow(false);
                }
                mCurrentUrl = url;
                super.onPageFinished(view, url);
                // Pages whose URL contains "/read/" keep pull-to-refresh disabled.
                if (!mCurrentUrl.contains("/read/")) {
                    refreshLayout.setEnabled(true);
                }
            }

            /**
             * 证书错误时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("webview", "onReceivedSslError--->in");
                handler.cancel();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // mTitle is null once the view binding has been cleared.
                if (title != null && mTitle != null) {
                    mTitle.setText(title);
                }
            }
        });

        // Setup, the "qsnative" bridge and the user token are all applied before the first
        // loadRootUrl.
        mWebView.initWebView(getContext());
        mWebView.addJavascriptInterface(mAndroidInterface, "qsnative");
        mWebView.setUserToken(getContext());

        // Offline at start shows the error view instead of loading; tapping it retries.
        if (AndroidUtil.isNetworkConnected(getContext())) {
            loadRootUrl();
        } else {
            showErrorView();
        }
    }

    /**
     * Same scheme and host as the home URL loads here with the custom headers; anything else goes
     * to openbrowser and leaves this WebView on its current page.
     */
    private void loadWithHeaders(WebView view, String url) {
        if (isHomeHost(url)) {
            view.loadUrl(url, HttpUtils.getCustomHeaders(getContext()));
        } else {
            // 站外链接交给浏览器打开，不在带 qsnative 的页面里加载
            mAndroidInterface.openbrowser(url);
        }
    }

    /**
     * Compares scheme and host case-insensitively, ignoring port, path and query: an https home
     * and an http link to the same host do not match. A null URL or one without a host returns
     * false.
     */
    private boolean isHomeHost(String url) {
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(HttpUtils.getWebviewHome(getContext()));
        Uri target = Uri.parse(url);
        return home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getScheme() != null && home.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * The back arrow is visible exactly when the bottom bar is hidden; the cast requires the
     * hosting activity to be MainAct.
     */
    private void setBottomShow(boolean show) {
        if (!show) {
            mTitleBack.setVisibility(View.VISIBLE);
            ((MainAct) getActivity()).setBottomBarVisible(View.GONE);
        } else {
            mTitleBack.setVisibility(View.INVISIBLE);
            ((MainAct) getActivity()).setBottomBarVisible(View.VISIBLE);
        }
    }

    private void setTitleShow(boolean show) {
        if (show) {
            mTitleLayout.setVisibility(View.VISIBLE);
            ((MainAct) getActivity()).setBottomBarVisible(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            ((MainAct) getActivity()).setBottomBarVisible(View.VISIBLE);
        }
    }

    private void showErrorView() {
        // Posted to the UI thread so it may be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("请检查网络");
                mErrorView.setEnabled(true);
                mErrorView.setVisibility(View.VISIBLE);
                mWebViewContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Restores the WebView container and hides the error view before loading; used at start, on
     * retry, and by goBack for tag pages.
     */
    private void loadRootUrl() {
        mWebViewContainer.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mWebView.loadUrl(getContext(), HttpUtils.getWebviewHome(getContext()));
    }

    @Override
    public boolean canGoBack() {
        // On the home page this reports no back step even when WebView history exists.
        if (mCurrentUrl != null && mCurrentUrl.equals(HttpUtils.getWebviewHome(getContext()))) {
            return false;
        }
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        // When the current page and the previously started URL are both tag pages, home is
        // reloaded instead of stepping back. Example: list [home, tag/a, tag/b] with current tag/b
        // gives size 3, get(1) is tag/a, so loadRootUrl runs.
        int size = mAllUrlStack.size();
        // 连续的标签页直接回到首页
        if (mCurrentUrl != null && mCurrentUrl.startsWith("https://www.reader.example/tag/")
                && size > 1 && mAllUrlStack.get(size - 2).startsWith("https://www.reader.example/tag/")) {
            loadRootUrl();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    public void setTitleBarVisible(int visible) {

    }

    @Override
    public IBasePresenter initPresenter() {
        return null;
    }


    @OnClick({R.id.iv_nothing, R.id.iv_title_back})
    public void onClick(View view) {
        // The title back arrow calls the WebView's goBack directly, so the tag-page rule in goBack
        // does not apply to it.
        switch (view.getId()) {
            case R.id.iv_title_back:
                mWebView.goBack();
                break;
            // Retry: reload home when online, otherwise show the toast and error view again.
            case R.id.iv_nothing:
                if (AndroidUtil.isNetworkConnected(getContext())) {
                    loadRootUrl();
                } else {
                    showErrorView();
                }
                break;
            case R.id.wv_qswebview:
                callJS();
                break;
        }
    }

    private void callJS() {
        // evaluateJavascript exists from API 19, so older systems run the call through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.loadUrl("javascript:qiaobooks_callJS(1)");
        } else {
            mWebView.evaluateJavascript("javascript:qiaobooks_callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    //重新刷新webview
    private void reloadWebview() {
        if (mWebView != null) {
            // Posting runs the reload on the WebView's thread; bridge methods such as refresh are
            // called on a background thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String currentUrl = mWebView.getUrl();
                    //阅读页不刷新
                    if (currentUrl == null || !currentUrl.contains("/read/")) {
                        mWebView.reload();
                    }
                }
            });
        }
    }

    class AndroidToJs{

        public AndroidToJs() {
        }

        @JavascriptInterface
        public void logout(){
            // Stored user info is cleared before the login screen opens.
            Constant.clearUserInfo(getContext());
            AndroidUtil.goToAct(getContext(), LoginAct.class, null, true);
        }
        @JavascriptInterface
        public void refresh(){
            reloadWebview();
        }
        @JavascriptInterface
        public void opencomment(String url){
            // Opens the given URL in WebviewLoaderActivity with an empty title.
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            intent.setClass(getActivity(), WebviewLoaderActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void openbrowser(String url){
            try {
                // Parses the string as an intent URI, so both plain links and intent: URIs work;
                // the BROWSABLE category plus cleared component and selector let only browsable
                // activities matching its action and data handle it. Parse errors or a missing
                // handler are swallowed.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void alilike(int isAli, String img){
            // Opens img in WebviewLoaderActivity only when it contains the checked substring;
            // otherwise nothing happens.
            if(img.contains("alipay")){
                Intent intent = new Intent();
                intent.putExtra("url", img);
                intent.setClass(getActivity(), WebviewLoaderActivity.class);
                startActivity(intent);
            }
        }

        public Object getClass(Object o) {
            return null;
        }
    }

}
