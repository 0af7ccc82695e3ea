/*
 * View contract for the personal page, with no members beyond IBaseView.
 */
package com.caltalor.qiaobooks.android.fragment.main.mine;

import base.library.view.IBaseView;

public interface IMineView extends IBaseView {
}
