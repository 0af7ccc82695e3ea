package com.caltalor.qiaobooks.bean.respond;

import base.library.bean.respond.RootRespond;

/**
 * 找回密码验证码返回：验证码与用户id
 */
public class ResetPwdSmsRespond extends RootRespond {
    private String code;
    private String id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
