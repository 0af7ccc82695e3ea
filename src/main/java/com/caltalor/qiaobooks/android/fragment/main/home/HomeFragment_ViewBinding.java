/*
 * Fills HomeFragment's view fields from an inflated layout and routes clicks on the error view and
 * title back arrow to HomeFragment.onClick; unbind undoes both. It must be built after the layout
 * is inflated, and after unbind the fragment's view fields stay null until a new binding is made.
 */
package com.caltalor.qiaobooks.android.fragment.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.widget.QiaobookWebView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View errorViewClick;
  private View titleBackClick;


  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // findRequiredView and its typed variants throw if the id is absent or the view has the wrong
    // type, naming the field in the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_qswebview, "field 'mWebView'", QiaobookWebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_nothing, "field 'mErrorView' and method 'onClick'");
    target.mErrorView = view;
    errorViewClick = view;
    // Debounced, so rapid repeat taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mWebViewContainer = Utils.findRequiredView(source, R.id.webviewContainer, "field 'mWebViewContainer'");
    target.mTitleLayout = Utils.findRequiredView(source, R.id.rl_title, "field 'mTitleLayout'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitle'", TextView.class);

    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'mTitleBack' and method 'onClick'");
    // The same found view is cast to ImageView, reporting the field name on failure.
    target.mTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'mTitleBack'", ImageView.class);
    titleBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mErrorView = null;
    target.mWebViewContainer = null;
    target.mTitleLayout = null;
    target.mTitle = null;
    target.mTitleBack = null;

    // Removing the listeners drops their references to the fragment held by the views.
    errorViewClick.setOnClickListener(null);
    errorViewClick = null;
    titleBackClick.setOnClickListener(null);
    titleBackClick = null;
  }
}
