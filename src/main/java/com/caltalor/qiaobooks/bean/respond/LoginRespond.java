/*
 * Response body for login, third-party login and register calls; it adds the user token to the
 * shared RootRespond fields.
 */
package com.caltalor.qiaobooks.bean.respond;

import base.library.bean.respond.RootRespond;

/**
 * 登录、注册返回
 */
public class LoginRespond extends RootRespond {
    private String user_token;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
