package com.caltalor.qiaobooks.data;

import base.library.bean.respond.RootRespond;

import com.caltalor.qiaobooks.bean.respond.LoginRespond;
import com.caltalor.qiaobooks.bean.respond.RegSmsRespond;
import com.caltalor.qiaobooks.bean.respond.ResetPwdSmsRespond;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 用户接口，参数为表单 RequestBody
 */
public interface UserApi {
    //手机号登录
    @POST("login")
    Call<LoginRespond> login(@Body RequestBody body);

    //第三方登录
    @POST("snsLogin")
    Call<LoginRespond> snsLogin(@Body RequestBody body);

    //获取注册验证码
    @POST("authcode")
    Call<RegSmsRespond> authcode(@Body RequestBody body);

    //注册
    @POST("register")
    Call<LoginRespond> register(@Body RequestBody body);

    //获取找回密码验证码
    @POST("resetPwdSms")
    Call<ResetPwdSmsRespond> resetPwdSms(@Body RequestBody body);

    //重置密码
    @POST("forgetpwd")
    Call<RootRespond> forgetpwd(@Body RequestBody body);
}
