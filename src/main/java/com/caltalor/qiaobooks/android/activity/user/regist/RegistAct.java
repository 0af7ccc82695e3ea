/*
 * Runs the registration screen. The code button checks for an 11-character phone, starts a
 * countdown that disables the button and requests an SMS code, keeping any code the reply returns
 * in mAuthCode. The register button checks the phone, the code, a password of at least six
 * characters and, when mAuthCode is set, that the typed code matches it, then posts the form to
 * the register API. A token in the reply stores the user via Constant and opens MainAct; onDestroy
 * cancels the timer created in loadViewData.
 */
package com.caltalor.qiaobooks.android.activity.user.regist;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import base.library.android.activity.BaseAct;
import base.library.net.http.HttpUtils;
import base.library.net.http.QSHttpRetrofit;
import base.library.net.http.callback.DataCallBack;
import base.library.presenter.IBasePresenter;
import base.library.util.AppUtil;
import base.library.util.MD5Util;
import base.library.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.bean.respond.LoginRespond;
import com.caltalor.qiaobooks.bean.respond.RegSmsRespond;
import com.caltalor.qiaobooks.data.Constant;
import com.caltalor.qiaobooks.data.UserApi;

/**
 *注册
 */

public class RegistAct extends BaseAct  {
    /**
     * Request code whose OK result fills tvRoleName with the store_name extra in onActivityResult.
     */
    public static final int USER_STATUS =0x01;
    @BindView(R.id.edit_username)
    EditText editUserName;
    @BindView(R.id.edit_auth_code)
    EditText editAuthCode;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.tv_role_name)
    TextView tvRoleName;
    @BindView(R.id.btn_regist)
    Button btnRegist;
    @BindView(R.id.chb_agreement)
    CheckBox chbAgreement;
    @BindView(R.id.tv_get_auth_code)
    TextView tvGetAuthCode;
    @BindView(R.id.edit_nickname)
    EditText editNickname;
    /**
     * Code from the latest authcode reply; it stays null until a reply arrives, and once set, a
     * local mismatch check blocks registration.
     */
    private String mAuthCode;
    /**
     * Created in loadViewData by initTimer; getAuthCode starts it and onDestroy cancels it, so
     * both rely on loadViewData having run first.
     */
    private CountDownTimer timer;

    @Override
    public int getResLayoutId() {
        return R.layout.act_regist;
    }
    @OnClick({R.id.tv_role_name,R.id.tv_get_auth_code,R.id.btn_regist})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_auth_code://获取验证码
                getAuthCode();
                break;
            case R.id.btn_regist://注册
                userRegist();
                break;
        }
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
     * 获取验证码
     */
    void getAuthCode(){
        final String phone = editUserName.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.show("请输入手机号");
        }else if (phone.length()!=11){
            ToastUtils.show("手机号不正确");
        }
        else {
            // The countdown starts before the request is built, so onTick disables the button even
            // if the request later fails.
            timer.start();
            DataCallBack<RegSmsRespond> dataCallBack = new DataCallBack<RegSmsRespond>() {
                @Override
                public void respondModel(RegSmsRespond regSmsRespond) {
                    ToastUtils.show("验证码已发送");
                    // Each successful reply overwrites the stored code, so only the most recently
                    // received code passes the local check.
                    mAuthCode = regSmsRespond.getCode();
                }

                @Override
                public void onFailure(String errorMessage) {
                    super.onFailure(errorMessage);
                }
            };

            String postStr="mobile="+phone+"&"+ HttpUtils.pubParam(this);

            new QSHttpRetrofit.Builder <RegSmsRespond>()
                    .setContext(mContext)
                    .setUrl(HttpUtils.getApiUrl(this))
                    .setApiClass(UserApi.class)
                    .setApiMethodName("authcode")
                    .setPostStr(postStr)
                    .setCode(getString(R.string.server_respond_ok_code))
                    .setDataCallBack(dataCallBack)
                    .create();
        }

    }
    private void userRegist(){
        final String phone = editUserName.getText().toString().trim();
        final String code = editAuthCode.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();
        final String nickName = editNickname.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.show("请输入手机号");
        }else if (TextUtils.isEmpty(code)){
            ToastUtils.show("请输入验证码");
        }else if (password.length()<6){
            ToastUtils.show("请输入密码（至少6位）");
        }else if (mAuthCode != null && !code.equals(mAuthCode)){
            ToastUtils.show("验证码错误");
        }
        else {
            DataCallBack<LoginRespond> dataCallBack = new DataCallBack<LoginRespond>() {
                @Override
                public void respondModel(LoginRespond loginRespond) {
                    // An empty token still shows the success toast and keeps the user on this
                    // screen; a token saves phone and nickname, closes this screen and opens
                    // MainAct.
                    String userToken = loginRespond.getUser_token();
                    if(TextUtils.isEmpty(userToken)){
                        ToastUtils.show("注册成功");
                    }else{
                        Constant.saveUserInfo(RegistAct.this,userToken ,phone,nickName);
                        finish();
                        AppUtil.goMainActivity(RegistAct.this, MainAct.class);
                    }
                }};

            // 验证码交给服务器核对
            String postStr="mobile="+phone+"&code="+code+"&password="+ MD5Util.stringMD5(password+"qiao")+"&bid=&nick_name="+Uri.encode(nickName)+"&"+HttpUtils.pubParam(this);

            new QSHttpRetrofit.Builder <LoginRespond>()
                    .setContext(mContext)
                    .setUrl(HttpUtils.getApiUrl(this))
                    .setApiClass(UserApi.class)
                    .setApiMethodName("register")
                    .setPostStr(postStr)
                    .setCode(getString(R.string.server_respond_ok_code))
                    .setDataCallBack(dataCallBack)
                    .setIsShowDialog(false)
                    .create();
        }
    }

    /**
     * 定时器
     */
    void initTimer(){
        // Runs six seconds with one-second ticks. onTick disables the button and shows the
        // remaining whole seconds by integer division, e.g. 4999 ms shows 4s. onFinish re-enables
        // it with a retry label.
        timer=new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetAuthCode.setEnabled(false);
                tvGetAuthCode.setText("已发送("+millisUntilFinished/1000+"s)");
                tvGetAuthCode.setTextColor(Color.parseColor("#C4C4C4"));
            }

            @Override
            public void onFinish() {
                tvGetAuthCode.setEnabled(true);
                tvGetAuthCode.setText("重新获取");
                tvGetAuthCode.setTextColor(Color.parseColor("#EEB01D"));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks from changing tvGetAuthCode after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==USER_STATUS && resultCode==RESULT_OK){
            String storeName = data.getStringExtra("store_name");
            tvRoleName.setText(storeName);
        }
    }
}
