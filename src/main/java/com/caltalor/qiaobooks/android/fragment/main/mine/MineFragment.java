/*
 * Shows the personal page in a pull-to-refresh web view: it loads the root page URL from HttpUtils
 * when the network is connected, and otherwise shows a tappable error layer. A custom
 * WebViewClient routes every link by host. Links on the root page's host load in place with custom
 * headers, and links on other hosts go to the external opener of the same bridge object that page
 * scripts reach as "qsnative". When a page finishes, its URL decides whether the title bar or the
 * host activity's bottom bar is visible. Bridge calls can log out, refresh, open activities or
 * open links.
 */
package com.caltalor.qiaobooks.android.fragment.main.mine;

import android.annotation.SuppressLint;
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

import base.library.net.http.HttpUtils;
import base.library.util.AndroidUtil;
import base.library.util.AppUtil;
import base.library.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.WebviewLoaderActivity;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ModityPwdAct;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.android.base.RefreshWebViewFragment;
import com.caltalor.qiaobooks.android.fragment.main.widget.QiaobookWebView;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipyRefreshLayoutDirection;
import com.caltalor.qiaobooks.data.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面
 */

public class MineFragment extends RefreshWebViewFragment {

    /**
     * Assigned by MineFragment_ViewBinding; every bound view field is null before binding and
     * after unbind.
     */
    @BindView(R.id.wv_qswebview)
    QiaobookWebView mWebView;
    @BindView(R.id.iv_nothing)
    View mErrorView;
    @BindView(R.id.webviewContainer)
    View mWebViewContainer;
    @BindView(R.id.rl_title)
    View mTitleLayout;
    @BindView(R.id.iv_title_back)
    ImageView mTitleBack;

    /**
     * URL of the last finished page. It stays null until the first onPageFinished, so the title
     * logic does nothing on a first page that is not the root.
     */
    private String mCurrentUrl;

    /**
     * isFirstLoading limits the wait dialog to the first onPageStarted; isShowWaitingDialog is
     * never cleared afterwards, so every later finish calls dismissWaitDialog.
     */
    private boolean isFirstLoading = true;
    private boolean isShowWaitingDialog = false;
    /**
     * One bridge instance serves both page scripts and the outbound-link branch of
     * shouldOverrideUrlLoading.
     */
    private AndroidToJs mAndroidInterface = new AndroidToJs();

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getData(boolean isShowDialog) {
        super.getData(isShowDialog);
        reloadWebview();
        refreshLayout.setRefreshing(false);
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {
        mView = mRootView.findViewById(R.id.rl_refresh_layout);
        setSwipeLayout(SwipyRefreshLayoutDirection.TOP);
        mTitleBack.setVisibility(View.VISIBLE);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error layer appears only on API 23 and above and only for ERROR_UNKNOWN;
                // other codes and older releases leave the web view visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error.getErrorCode() == ERROR_UNKNOWN) {
                    showErrorView();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("webview", "onPageStarted url=" + url);
                // The wait dialog is shown once per fragment instance, on the first page start.
                if (isFirstLoading) {
                    showWaitDialog();
                    isFirstLoading = false;
                    isShowWaitingDialog = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("webview", "onPageFinished url=" + url);
                if (isShowWaitingDialog) {
                    dismissWaitDialog();
                }
                // The root page always hides the title and shows the bottom bar. Other pages
                // switch only when the URL differs from the last one: a page whose URL contains
                // "showtitle=0" hides the title, and any other page shows it and hides the bottom
                // bar.
                if (url != null && url.equals(HttpUtils.getWebviewMy(getContext()))) {
                    setTitleShow(false);
                } else if (mCurrentUrl != null && !mCurrentUrl.equals(url)) {
                    if (url.contains("showtitle=0")) {
                        setTitleShow(false);
                    } else {
                        setTitleShow(true);
                    }
                }
                // Recorded after the comparison, so the next finished page is compared with this
                // one.
                mCurrentUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload delegates to the string overload, so both entry
                // points share one routing rule.
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> headers = getHeadersForUrl(url);
                // An empty map means the link's host differs from the root page's host.
                if (headers.isEmpty()) {
                    // 站外链接交给浏览器打开，不在带 qsnative 的页面里加载
                    mAndroidInterface.openbrowser(url);
                } else {
                    view.loadUrl(url, headers);
                }
                // Returning true stops the WebView's own navigation in both branches; the in-place
                // case is reissued through loadUrl with the headers.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; the handler is never told to proceed.
                handler.cancel();
            }
        });
        mWebView.initWebView(getContext()); // 初始化WebView
        // JavaScript调用Android方法
        mWebView.addJavascriptInterface(mAndroidInterface, "qsnative");
        mWebView.setUserToken(getContext());

        // Runs after both clients and the bridge are attached, so the first load already goes
        // through them.
        if (AndroidUtil.isNetworkConnected(getContext())) {
            loadRootUrl();
        } else {
            showErrorView();
        }
    }

    private void setTitleShow(boolean showTitle) {
        // The title bar and MainAct's bottom bar always take opposite states; the cast requires
        // the host activity to be a MainAct.
        if (showTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
            ((MainAct) getActivity()).setBottomBarVisible(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            ((MainAct) getActivity()).setBottomBarVisible(View.VISIBLE);
        }
    }

    private Map<String, String> getHeadersForUrl(String url) {
        // Hosts are compared case-insensitively with the root page's host. A null url, a URL
        // without a host, or any other host yields an empty map. A link whose host differs from
        // the root host only in letter case still gets the custom headers.
        String host = url == null ? null : Uri.parse(url).getHost();
        String rootHost = Uri.parse(HttpUtils.getWebviewMy(getContext())).getHost();
        if (host != null && host.equalsIgnoreCase(rootHost)) {
            return HttpUtils.getCustomHeaders(getContext());
        }
        return new HashMap<>();
    }

    private Map<String, String> getCustomHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("userToken", AppUtil.getToken(getContext()));
        return headers;
    }

    /**
     * 显示错误层
     */
    private void showErrorView() {
        // Runs on the UI thread whichever thread calls it; the fragment must be attached, since
        // getActivity() is dereferenced.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("请检查网络");

                // Enabled so the error layer can take the retry tap handled in onClick.
                mErrorView.setEnabled(true);
                mErrorView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the container's layout space.
                mWebViewContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void loadRootUrl() {
        // Undoes showErrorView's visibility changes before loading the root URL through
        // QiaobookWebView's context-taking loadUrl.
        mWebViewContainer.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);

        mWebView.loadUrl(getContext(), HttpUtils.getWebviewMy(getContext()));
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void setTitleBarVisible(int titleBarVisible) {
        mTitleLayout.setVisibility(titleBarVisible);
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @OnClick({R.id.iv_nothing, R.id.iv_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back: // 返回
                mWebView.goBack();
            break;
            case R.id.iv_nothing: // 错误重新加载
                // A retry checks connectivity again, so tapping while offline only shows the toast
                // and the error layer again.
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
        // Up to API 18 the function is called through a javascript: URL with argument 1; newer
        // releases use evaluateJavascript with no argument and ignore the result.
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

    /**
     * 重新加载主页面
     */
    private void reloadWebview() {
        // The field is null after unbind, so a refresh that arrives then is dropped.
        if (mWebView != null) {
            // 页面的桥在后台线程调用，WebView 只在主线程读写
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String url = mWebView.getUrl();
                    // Pages whose URL contains "/read/" are left as they are; every other page,
                    // including one with a null URL, is reloaded.
                    if (url != null && url.contains("/read/")) {
                        return;
                    }
                    mWebView.reload();
                }
            });
        }
    }

    @Override
    public IMinePresenter initPresenter() {
        // No presenter is created, so callers of initPresenter receive null.
        return null;
    }

    class AndroidToJs {
        /**
         * 用户登出登录
         */
        @JavascriptInterface
        public void logout() {
            // Stored user info is cleared before LoginAct is opened.
            Constant.clearUserInfo(getContext());
            AndroidUtil.goToAct(getContext(), LoginAct.class, null, true);
        }

        /**
         * 我的页面秀才认证成功之后刷新我的页面
         */
        @JavascriptInterface
        public void refresh() {
            reloadWebview();
        }

        /**
         * JS调用android的方法
         *
         * @param url
         */
        @JavascriptInterface//仍然必不可少
        public void opencomment(String url) {
            // Opens the given URL in WebviewLoaderActivity with an empty title extra.
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            intent.setClass(getActivity(), WebviewLoaderActivity.class);
            startActivity(intent);
        }

        /**
         * 打开修改密码页面
         */
        @JavascriptInterface
        public void modifypwd() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ModityPwdAct.class);
            startActivity(intent);
        }

        /**
         * js调用打开url，本地将打开浏览器或者支持支付宝（当链接为支付宝时）
         *
         * @param url url
         */
        @JavascriptInterface
        public void openbrowser(String url) {
            try {
                // URI_INTENT_SCHEME parsing turns intent: URIs into intents. Adding
                // CATEGORY_BROWSABLE and clearing the component and selector limit the result to
                // activities that accept browsable links. A failure such as a malformed URI or no
                // matching activity opens nothing.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        /**
         * 打开支付宝
         *
         * @param money
         * @param url
         */
        @JavascriptInterface
        public void alilike(int money, String url) {
            // Only URLs containing the checked substring open WebviewLoaderActivity, and others
            // are ignored; money is not read here.
            if (url.contains("alipay")) {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(getActivity(), WebviewLoaderActivity.class);
                startActivity(intent);
            }
        }

        public Object getClass(Object o) {
            return null;
        }
    }
}
