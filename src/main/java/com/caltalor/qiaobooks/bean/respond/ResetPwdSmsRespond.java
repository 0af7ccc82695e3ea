/*
 * Password-reset code response that adds the user id to the inherited code field.
 */
package com.caltalor.qiaobooks.bean.respond;

/**
 * 找回密码验证码返回：验证码与用户id
 */
public class ResetPwdSmsRespond extends RegSmsRespond {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
