/*
 * Runs a second password-reset screen with the same view ids, which identifies the user by phone
 * number instead of a stored id. getAuthCode starts the countdown and sends only the phone number
 * to authcode, using the response just for a toast. modifyPwd then sends the phone number, the
 * typed code and the hashed password to forgetpwd through HttpRetrofit, with no public parameters
 * and no local code check. The timer is built in loadViewData and used by getAuthCode and
 * onDestroy, so loadViewData must run first.
 */
package com.caltalor.qiaobooks.android.activity.user.forgetPwd;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.library.android.activity.BaseAct;
import base.library.net.http.HttpRetrofit;
import base.library.net.http.HttpUtils;
import base.library.net.http.callback.DataCallBack;
import base.library.presenter.IBasePresenter;
import base.library.util.MD5Util;
import base.library.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.data.UserApi;

public class ModityPwdAct extends BaseAct {

  @Override
  public int getResLayoutId() {
    return R.layout.act_modify_pwd;
  }

  @Override
  public void loadViewData(@Nullable Bundle savedInstanceState) {
    initTimer();
  }

  @Override
  public IBasePresenter initPresenter() {
    return null;
  }

  /**
   * The view id selects the action, and unknown ids do nothing.
   */
  @OnClick({R.id.tv_get_auth_code, R.id.btn_sure}) public void OnClick(View view) {
    switch (view.getId()) {
      case R.id.tv_get_auth_code:
        getAuthCode();
        break;
      case R.id.btn_sure:
        modifyPwd();
        break;
    }
  }

  @BindView(R.id.edit_username) EditText editUserName;
  @BindView(R.id.tv_get_auth_code) TextView tvGetAuthCode;
  @BindView(R.id.edit_auth_code) EditText editAuthCode;
  @BindView(R.id.edit_password) EditText editPassword;
  @BindView(R.id.edit_password2) EditText editPassword2;

  @BindView(R.id.btn_sure) Button btnSure;

  /**
   * Validation stops at the first failing check. Two empty password fields stop at the first
   * password check, while 'abc' against 'abd' reaches the mismatch toast. There is no length or
   * network check here.
   */
  void modifyPwd() {
    String phone = editUserName.getText().toString().trim();
    String authCode = editAuthCode.getText().toString().trim();
    String pwd = editPassword.getText().toString().trim();
    String pwd2 = editPassword2.getText().toString().trim();

    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show("手机号不能为空");
    } else if (TextUtils.isEmpty(authCode)) {
      ToastUtils.show("验证码不能为空");
    } else if (TextUtils.isEmpty(pwd)) {
      ToastUtils.show("密码不能为空");
    } else if (TextUtils.isEmpty(pwd2)) {
      ToastUtils.show("密码不能为空");
    } else if (!pwd.equals(pwd2)) {
      ToastUtils.show("两次密码不一致");
    } else {
      // Success closes the screen; errors go to DataCallBack's inherited handling.
      DataCallBack respondCallBack = new DataCallBack() {
        @Override public void respondModel(Object model) {
          ToastUtils.show("修改成功");
          finish();
        }
      };
      // 验证码交给服务器核对
      String postStr =
          "mobile=" + phone + "&code=" + authCode + "&password=" + MD5Util.stringMD5(pwd+"qiao");
      // The password is sent as the MD5 of its text plus a fixed suffix, in the same form
      // ForgetPwdAct uses.
      new HttpRetrofit.Builder().setContext(mContext).setUrl(HttpUtils.getApiUrl(this))
          .setApiClass(UserApi.class).setApiMethodName("forgetpwd").setPostStr(postStr)
          .setCode(getString(R.string.server_respond_ok_code)).setDataCallBack(respondCallBack)
          .create();
    }
  }

  private CountDownTimer timer;

  /**
   * The countdown starts as soon as the phone field is non-empty, whether or not the request
   * succeeds.
   */
  void getAuthCode() {
    String phone = editUserName.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.show("请输入手机号");
    } else {
      timer.start();
      DataCallBack respondCallBack = new DataCallBack() {
        @Override public void respondModel(Object model) {
          ToastUtils.show("验证码已发送");
        }
      };

      //发送验证码，验证码由服务器生成
      String postStr =
          "mobile=" + phone;
      new HttpRetrofit.Builder().setContext(mContext).setUrl(HttpUtils.getApiUrl(this))
          .setApiClass(UserApi.class).setApiMethodName("authcode").setPostStr(postStr)
          .setCode(getString(R.string.server_respond_ok_code)).setDataCallBack(respondCallBack)
          .create();
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the countdown so no tick updates views after destruction.
    timer.cancel();
    super.onDestroy();
  }

  void initTimer() {
    // The countdown lasts six seconds in one-second ticks. For example, 2900 ms left truncates to
    // a 2s label, and the disabled label cannot request another code until onFinish runs.
    timer = new CountDownTimer(6000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        tvGetAuthCode.setEnabled(false);
        tvGetAuthCode.setText("已发送(" + (millisUntilFinished / 1000) + "s)");
        tvGetAuthCode.setTextColor(Color.parseColor("#C4C4C4"));
      }

      @Override public void onFinish() {
        tvGetAuthCode.setEnabled(true);
        tvGetAuthCode.setText("重新获取");
        tvGetAuthCode.setTextColor(Color.parseColor("#EEB01D"));
      }
    };
  }
}
