/*
 * Pairs BasePresenter, typed to ILoginView, with the ILoginPresenter contract of a single login()
 * action.
 */
package com.caltalor.qiaobooks.android.activity.user.login;

import base.library.presenter.BasePresenter;

public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter<ILoginView> {

    @Override
    public void login() {

    }
}
