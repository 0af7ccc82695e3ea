/*
 * Wires ModityPwdAct's fields to the views with matching ids and routes clicks on the code label
 * and the confirm button to its OnClick. The constructor does all the lookups and attaches both
 * listeners. unbind is the single reverse step that releases the views and listeners.
 */
package com.caltalor.qiaobooks.android.activity.user.forgetPwd;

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

public class ModityPwdAct_ViewBinding implements Unbinder {
  private ModityPwdAct target;

  /**
   * These hold the two clicked views for the duration of the binding so their listeners can be
   * removed later.
   */
  private View view2131624142;

  private View view2131624148;

  @UiThread
  public ModityPwdAct_ViewBinding(ModityPwdAct target) {
    // This constructor uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModityPwdAct_ViewBinding(final ModityPwdAct target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view is not of the expected widget type, so
    // layout errors surface immediately.
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_auth_code, "field 'tvGetAuthCode' and method 'OnClick'");
    target.tvGetAuthCode = Utils.castView(view, R.id.tv_get_auth_code, "field 'tvGetAuthCode'", TextView.class);
    view2131624142 = view;
    // Clicks arriving in quick succession are collapsed by the debouncing listener before OnClick
    // sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.editAuthCode = Utils.findRequiredViewAsType(source, R.id.edit_auth_code, "field 'editAuthCode'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.editPassword2 = Utils.findRequiredViewAsType(source, R.id.edit_password2, "field 'editPassword2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'OnClick'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    view2131624148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModityPwdAct target = this.target;
    // Unbinding twice is rejected, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserName = null;
    target.tvGetAuthCode = null;
    target.editAuthCode = null;
    target.editPassword = null;
    target.editPassword2 = null;
    target.btnSure = null;

    // Detaching the listeners drops their references to the activity, so they no longer hold it
    // after unbinding.
    view2131624142.setOnClickListener(null);
    view2131624142 = null;
    view2131624148.setOnClickListener(null);
    view2131624148 = null;
  }
}
