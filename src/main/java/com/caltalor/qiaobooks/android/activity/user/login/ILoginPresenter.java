/*
 * Presenter contract for login: the base presenter contract plus one login() action.
 */
package com.caltalor.qiaobooks.android.activity.user.login;

import base.library.presenter.IBasePresenter;

public interface ILoginPresenter <V> extends IBasePresenter <V>{
    void login();
}
