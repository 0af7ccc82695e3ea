/*
 * Drives the login screen in one of two ways. The login button checks the phone and password
 * fields and posts them to the login API. The third-party buttons start an auth flow whose result
 * arrives through onActivityResult or, for the WeChat SDK request, through an in-app broadcast,
 * and both of these reach thirdPartyLogin. Each request is a form string sent through
 * QSHttpRetrofit, and an accepted reply stores the user info via Constant and opens MainAct.
 */
package com.caltalor.qiaobooks.android.activity.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.library.android.activity.BaseAct;
import base.library.net.http.HttpUtils;
import base.library.net.http.QSHttpRetrofit;
import base.library.net.http.callback.DataCallBack;
import base.library.util.AppUtil;
import base.library.util.LogUtil;
import base.library.util.MD5Util;
import base.library.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.third.QQLoginActivity;
import com.caltalor.qiaobooks.android.activity.third.WBAuthActivity;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;
import com.caltalor.qiaobooks.android.activity.user.regist.RegistAct;
import com.caltalor.qiaobooks.bean.respond.LoginRespond;
import com.caltalor.qiaobooks.data.Constant;
import com.caltalor.qiaobooks.data.UserApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录
 */

public class LoginAct extends BaseAct  {
    @BindView(R.id.edit_username)
    EditText editUserName;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    /**
     * WeChat SDK handle, created and registered in loadViewData; the tv_wechat click sends its
     * auth request through it, so it must exist before that click.
     */
    private IWXAPI api;
    //2 表示qq登录，3表示微信登录，4表示微博登录
    private int mType=-1;
    @Override
    public int getResLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {
        // Creates and registers the handle with the app id; a false result from registerApp only
        // shows a toast, and loading continues.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        boolean result = api.registerApp("YOUR_WECHAT_APP_ID");
        if (!result) {
            ToastUtils.show("registerApp失败");
        }
        // The WeChat flow returns its user data through this action rather than through
        // onActivityResult.
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.login.success");
        // 只收本应用 WXEntryActivity 发出的应用内广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mWeChatBroadcast, filter);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver added in loadViewData so it no longer refers to this activity after
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWeChatBroadcast);
        super.onDestroy();
    }

    /**
     * Handles taps on the six bound views; each third-party case records its login type in mType
     * before starting its flow.
     */
    @OnClick({R.id.btn_login,R.id.ll_register,R.id.tv_forget_password,
            R.id.tv_weibo,R.id.tv_wechat,R.id.tv_qq})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login://登录
                postLogin();
                break;
            case R.id.ll_register://注册
                userRegist();
                break;
            case R.id.tv_forget_password://忘记密码
                userForgetPwd();
                break;

            case R.id.tv_wechat://微信登录
                mType =3;
                // Builds the SDK auth request with the user-info scope; a false result from
                // sendReq only shows a toast, and a successful reply comes back later as the
                // broadcast handled by mWeChatBroadcast.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                boolean result = api.sendReq(req);
                if (!result) {
                    ToastUtils.show("sendReq failed");
                }
                break;
            case R.id.tv_weibo://微博登录
                mType =4;
                Intent weiboIntent = new Intent();
                weiboIntent.setClass(this, WBAuthActivity.class);
                startActivityForResult(weiboIntent, 104);
                break;
            case R.id.tv_qq:
                mType =2;
                Intent qqIntent = new Intent();
                qqIntent.setClass(this, QQLoginActivity.class);
                startActivityForResult(qqIntent, 102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null Intent reaches thirdPartyLogin; request codes 104, 102
        // and 103 become login types 4, 2 and 3, and any other code or a cancelled result is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 104 && data != null) {
                thirdPartyLogin(data, 4);
            } else if (requestCode == 102 && data != null) {
                thirdPartyLogin(data, 2);
            } else if (requestCode == 103 && data != null) {
                thirdPartyLogin(data, 3);
            }
        }
    }

    @Override
    public ILoginPresenter initPresenter() {
        return null;
    }

    /**
     * 跳转到注册
     */
    void userRegist(){
        Intent intent = new Intent();
        intent.setClass(this,RegistAct.class);
        startActivity(intent);
    }
    /**
     * 忘记密码
     */
    void userForgetPwd(){
        Intent intent = new Intent();
        intent.setClass(this,ForgetPwdAct.class);
        startActivity(intent);
    }
    /**
     * 登录
     */
    private void postLogin(){
        // Both fields are trimmed, so input made only of spaces counts as empty and shows the
        // matching toast without sending anything.
        final String phone = editUserName.getText().toString().trim();
        final String pwd = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.show("请输入手机号");
        }else if (TextUtils.isEmpty(pwd)){
            ToastUtils.show("请输入密码");
        }else {
            DataCallBack<LoginRespond> dataCallBack = new DataCallBack<LoginRespond>() {
                @Override
                public void respondModel(LoginRespond loginRespond) {
                    LogUtil.e(Tag, JSON.toJSON(loginRespond));
                    // Only error 0 stores the returned token with the typed phone and an empty
                    // nickname, then opens MainAct; any other error code keeps the user on this
                    // screen without a message from this callback.
                    if (loginRespond.getError()==0){
                        Constant.saveUserInfo(LoginAct.this,loginRespond.getUser_token() ,phone,"");
                        AppUtil.goMainActivity(LoginAct.this, MainAct.class);
                    }
                }
            };

            // The password is not sent as typed: it is the MD5 of the trimmed text with qiao
            // appended, so input 123456 is hashed as 123456qiao. The parameters from
            // HttpUtils.pubParam follow a final ampersand.
            String postStr="mobile="+phone+"&password="+ MD5Util.stringMD5(pwd+"qiao")+"&"+ HttpUtils.pubParam(this);

            new QSHttpRetrofit.Builder <LoginRespond>()
                    .setContext(mContext)
                    .setUrl(HttpUtils.getApiUrl(this))
                    .setApiClass(UserApi.class)
                    .setApiMethodName("login")
                    .setPostStr(postStr)
                    .setCode(getString(R.string.server_respond_ok_code))
                    .setDataCallBack(dataCallBack)
                    .create();
        }

    }

    /**
     * Receives the weixin.login.success broadcast and passes its extras to thirdPartyLogin as
     * login type 3.
     */
    private BroadcastReceiver mWeChatBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           thirdPartyLogin(intent,3);
        }
    };
    /**
     * Turns the extras of an auth result into a snsLogin request. A missing nickname or headimgurl
     * becomes an empty string so the form never contains the text null, and sex defaults to 0. A
     * missing or empty id stops with a toast before anything is sent.
     */
    private void thirdPartyLogin(final Intent data, final int type) {
        String nickNameExtra = data.getStringExtra("nickname");
        if (nickNameExtra == null) {
            nickNameExtra = "";
        }
        final String nickName = nickNameExtra;
        int sex = data.getIntExtra("sex", 0);
        String headimgurl = data.getStringExtra("headimgurl");
        if (headimgurl == null) {
            headimgurl = "";
        }
        final String id = data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show("id为空，无法注册");
            return;
        }
        DataCallBack<LoginRespond> dataCallBack = new DataCallBack<LoginRespond>() {
            @Override
            public void respondModel(LoginRespond loginRespond) {
                // A reply counts as a login only with error 0 and a non-empty token; the token and
                // nickname are then saved with a null phone before MainAct opens, and an empty
                // token shows a failure toast.
                if (loginRespond.getError()==0){
                    String userToken = loginRespond.getUser_token();
                    if(TextUtils.isEmpty(userToken)){
                        ToastUtils.show("登录失败");
                    }else{
                        Constant.saveUserInfo(getContext(),userToken,null,nickName);

                        AppUtil.goMainActivity(getContext(), MainAct.class);
                    }
                }
            }};
        // The nickname and avatar URL go through Uri.encode so that & and = cannot split the form.
        // For example, the nickname a&b is sent as a%26b. The id is inserted as given, and bid is
        // sent empty.
        String postStr="type="+type+"&id="+id+"&bid=&nick_name="+Uri.encode(nickName)+"&sex="+sex+"&head_img="+Uri.encode(headimgurl)+"&"+HttpUtils.pubParam(getContext());
        new QSHttpRetrofit.Builder <LoginRespond>()
                .setContext(getContext())
                .setUrl(HttpUtils.getApiUrl(getContext()))
                .setApiClass(UserApi.class)
                .setApiMethodName("snsLogin")
                .setPostStr(postStr)
                .setCode(getContext().getString(R.string.server_respond_ok_code))
                .setDataCallBack(dataCallBack)
                .setIsShowDialog(false)
                .create();
    }


}
