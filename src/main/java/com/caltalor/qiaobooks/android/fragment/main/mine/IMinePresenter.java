/*
 * Presenter contract for the personal page, adding nothing beyond IBasePresenter.
 */
package com.caltalor.qiaobooks.android.fragment.main.mine;

import base.library.presenter.IBasePresenter;

public interface IMinePresenter<V> extends IBasePresenter<V> {

}
