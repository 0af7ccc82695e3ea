/*
 * Binds MineFragment's five view fields from the source view and routes taps on the error layer
 * and the back button to its onClick through debounced listeners. unbind reverses this once: it
 * nulls the fields, detaches both listeners, and throws if called again.
 */
package com.caltalor.qiaobooks.android.fragment.main.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.widget.QiaobookWebView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * These fields keep the two clickable views so unbind can remove their listeners.
   */
  private View view2131624222;

  private View view2131624159;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if an id is missing from the source, naming the field in the
    // message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_qswebview, "field 'mWebView'", QiaobookWebView.class);
    view = Utils.findRequiredView(source, R.id.iv_nothing, "field 'mErrorView' and method 'onClick'");
    target.mErrorView = view;
    view2131624222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebViewContainer = Utils.findRequiredView(source, R.id.webviewContainer, "field 'mWebViewContainer'");
    target.mTitleLayout = Utils.findRequiredView(source, R.id.rl_title, "field 'mTitleLayout'");
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'mTitleBack' and method 'onClick'");
    // castView checks that the back view is an ImageView.
    target.mTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'mTitleBack'", ImageView.class);
    view2131624159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the exception above.
    this.target = null;

    target.mWebView = null;
    target.mErrorView = null;
    target.mWebViewContainer = null;
    target.mTitleLayout = null;
    target.mTitleBack = null;

    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624159.setOnClickListener(null);
    view2131624159 = null;
  }
}
