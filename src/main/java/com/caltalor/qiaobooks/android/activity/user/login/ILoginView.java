/*
 * View contract that exposes the typed username and password to a login presenter.
 */
package com.caltalor.qiaobooks.android.activity.user.login;

import base.library.view.IBaseView;

public interface ILoginView extends IBaseView{
    String getUsername();

    String getPassword();
}
