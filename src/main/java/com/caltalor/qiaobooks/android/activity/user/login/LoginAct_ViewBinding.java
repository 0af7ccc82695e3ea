/*
 * Binds LoginAct's views and clicks. The constructor finds two text fields, the login button and
 * the forgot-password text, then sends clicks on six views to target.OnClick. unbind clears those
 * fields and listeners. It may run once; a second call throws IllegalStateException.
 */
package com.caltalor.qiaobooks.android.activity.user.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.qiaobooks.R;

public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  private View[] clickViews;

  @UiThread
  public LoginAct_ViewBinding(LoginAct target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAct_ViewBinding(final LoginAct target, View source) {
    this.target = target;

    // A required lookup throws with the quoted description when its view is missing or of another
    // type, so layout changes fail here.
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUserName'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin' and method 'OnClick'", Button.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'OnClick'", TextView.class);
    clickViews = new View[]{target.btnLogin,
        Utils.findRequiredView(source, R.id.ll_register, "method 'OnClick'"),
        target.tvForgetPassword,
        Utils.findRequiredView(source, R.id.tv_weibo, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.tv_wechat, "method 'OnClick'"),
        Utils.findRequiredView(source, R.id.tv_qq, "method 'OnClick'")};
    for (View view : clickViews) {
      // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
      // thread, so a quick double tap fires once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind fails the null check above.
    this.target = null;

    target.editUserName = null;
    target.editPassword = null;
    target.btnLogin = null;
    target.tvForgetPassword = null;

    // Removes the listener from each click view.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
