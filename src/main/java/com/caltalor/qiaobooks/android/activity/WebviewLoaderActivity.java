/*
 * Loads the URL from the "url" extra into the web view and shows the "title" extra in the title
 * bar. When that extra is empty, each page title the web view reports replaces the shown text.
 * Back, from the key or from the title-bar arrow, steps through web history before closing the
 * page.
 */
package com.caltalor.qiaobooks.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import base.library.android.activity.BaseAct;
import base.library.presenter.IBasePresenter;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.widget.QiaobookWebView;

/**
 * 显示传入的 url，标题为 title，没有时用网页标题
 */
public class WebviewLoaderActivity extends BaseAct {
    private QiaobookWebView mWebView;
    private TextView mTitle;

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {
        final String title = getIntent().getStringExtra("title");
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        mTitle.setText(title);
        mWebView = (QiaobookWebView) findViewById(R.id.wv_qswebview);
        mWebView.initWebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Checks the captured extra, not the current text, so a given title is never
                // overwritten.
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText(pageTitle);
                }
            }
        });
        // The refresh layout is turned off, so a pull gesture does not start a refresh on this
        // page.
        findViewById(R.id.refresh_layout).setEnabled(false);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the arrow also goes back in web history first.
                onBackPressed();
            }
        });
        mWebView.loadUrl(this, getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public IBasePresenter initPresenter() {
        return null;
    }
}
