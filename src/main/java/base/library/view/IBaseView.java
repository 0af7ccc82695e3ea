package base.library.view;

import android.content.Context;

/**
 * MVP 中 View 层的基础接口
 */
public interface IBaseView {
	/**
	 * BaseAct returns itself here, so presenters receive an Activity context.
	 */
	Context getContext();

	//显示等待框
	void showWaitDialog();

	//隐藏等待框
	void dismissWaitDialog();
}
