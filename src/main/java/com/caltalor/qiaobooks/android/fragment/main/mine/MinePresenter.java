package com.caltalor.qiaobooks.android.fragment.main.mine;

import base.library.presenter.BasePresenter;

/**
 * 我的页面
 */

public class MinePresenter extends BasePresenter<IMineView> implements IMinePresenter<IMineView> {
}
