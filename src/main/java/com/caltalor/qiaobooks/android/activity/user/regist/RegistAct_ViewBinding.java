/*
 * Binds RegistAct's eight view fields to views found by id in a source view, and sends clicks on
 * the role name, the get-code text and the register button to the activity's OnClick. The
 * one-argument constructor uses the window's decor view as the source, so the activity's content
 * must already be set. unbind() reverses the wiring: it nulls every field and detaches the click
 * listeners, and it throws if called a second time on the same binding.
 */
package com.caltalor.qiaobooks.android.activity.user.regist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.qiaobooks.R;

public class RegistAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as a sign that it already ran.
   */
  private RegistAct target;

  /**
   * Kept so unbind() can remove exactly the listeners this binding set.
   */
  private View[] clickViews;

  @UiThread
  public RegistAct_ViewBinding(RegistAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistAct_ViewBinding(final RegistAct target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted description when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUserName'", EditText.class);
    target.editAuthCode = Utils.findRequiredViewAsType(source, R.id.edit_auth_code, "field 'editAuthCode'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.tvRoleName = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tvRoleName' and method 'OnClick'", TextView.class);
    target.btnRegist = Utils.findRequiredViewAsType(source, R.id.btn_regist, "field 'btnRegist' and method 'OnClick'", Button.class);
    target.chbAgreement = Utils.findRequiredViewAsType(source, R.id.chb_agreement, "field 'chbAgreement'", CheckBox.class);
    target.tvGetAuthCode = Utils.findRequiredViewAsType(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'OnClick'", TextView.class);
    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", EditText.class);
    clickViews = new View[]{target.tvRoleName, target.tvGetAuthCode, target.btnRegist};
    for (View view : clickViews) {
      // The debouncing listener drops further clicks until the main thread has run once more, so a
      // double tap on register reaches OnClick only once.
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
    RegistAct target = this.target;
    // A second unbind() fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserName = null;
    target.editAuthCode = null;
    target.editPassword = null;
    target.tvRoleName = null;
    target.btnRegist = null;
    target.chbAgreement = null;
    target.tvGetAuthCode = null;
    target.editNickname = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
