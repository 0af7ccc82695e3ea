/*
 * Verification-code response that carries the returned code and redeclares the three base getters,
 * each one only delegating to RootRespond.
 */
package com.caltalor.qiaobooks.bean.respond;

import base.library.bean.respond.RootRespond;

/**
 * 验证码返回
 */
public class RegSmsRespond extends RootRespond {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    // HttpRetrofit 用 getDeclaredMethod 读取，需在本类声明
    @Override
    public int getError() {
        // Removing these would make the getDeclaredMethod lookup throw NoSuchMethodException,
        // because that lookup ignores inherited methods.
        return super.getError();
    }

    @Override
    public String getMsg() {
        return super.getMsg();
    }

    @Override
    public Object getData() {
        return super.getData();
    }
}
