/*
 * Base activity that wires a layout, view binding and an optional presenter around three abstract
 * hooks. onCreate sets the layout and binds views only when getResLayoutId is non-zero, then
 * attaches the presenter, calls loadViewData, and starts the presenter. Requests passed to
 * registCall go into a list. onDestroy cancels each of them, empties the list, hides the wait
 * dialog and detaches the presenter, all before the framework teardown.
 */
package base.library.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import base.library.android.dialog.WaitDialog;
import base.library.presenter.IBasePresenter;
import base.library.view.IBaseView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Activity基类
 */
public abstract class BaseAct<V, P extends IBasePresenter> extends FragmentActivity implements IBaseView {
	//Activity作为Context
	protected Context mContext;
	//日志Tag
	protected String Tag = getClass().getSimpleName();
	//是否刷新
	protected boolean isRefresh = true;
	//MVP的Presenter
	public P presenter;
	//等待框
	private WaitDialog waitDialog;
	//本页面发出的请求，销毁时取消
	private List<Call> calls = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 布局为0时由子类自行设置视图
		if (getResLayoutId() != 0) {
			setContentView(getResLayoutId());
			ButterKnife.bind(this);
		}
		presenter = initPresenter();
		if (presenter != null) {//不为空时，绑定Presenter
			presenter.attach(this);
		}
		// Runs after attach, so the presenter is already bound here, and before onStart, so views
		// are filled when the presenter begins.
		loadViewData(savedInstanceState);
		if (presenter != null) {
			presenter.onStart();
		}
	}

	@Override
	protected void onDestroy() {
		for (Call call : calls) {
			call.cancel();
		}
		calls.clear();
		dismissWaitDialog();
		if (presenter != null) {
			presenter.dettach();
		}
		super.onDestroy();
	}

	/**
	 * 登记请求，页面销毁时取消
	 */
	public void registCall(Call call) {
		calls.add(call);
	}

	/**
	 * IBaseView接口方法
	 */
	@Override
	public Context getContext() {
		return this;
	}

	//显示等待框
	@Override
	public void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new WaitDialog(this);
		}
		// Not showing on a finishing activity keeps a dialog window off a page that is going away.
		// The isShowing check stops repeated calls from showing it again.
		if (!isFinishing() && !waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	//隐藏等待框
	@Override
	public void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public boolean getIsRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * 抽象方法
	 * 获取布局的resId
	 */
	public abstract int getResLayoutId();

	//加载数据
	public abstract void loadViewData(@Nullable Bundle savedInstanceState);

	//初始化Presenter
	public abstract P initPresenter();
}
