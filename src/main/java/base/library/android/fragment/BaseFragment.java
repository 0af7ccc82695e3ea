package base.library.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.library.android.activity.BaseAct;
import base.library.data.Constant;
import base.library.presenter.IBasePresenter;
import base.library.view.IBaseView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment<V,P extends IBasePresenter> extends Fragment implements IBaseView{
	//Fragment根视图
	protected View mRootView;
	//Fragment是否准备就绪
	private boolean isPrepared;
	//title栏是否可见
	private int titleBarVisible;
	//日志Tag
	protected String Tag = getClass().getSimpleName();
	/*分页*/
	protected int pageIndex = Constant.PageIndex;
	protected int pageSize = Constant.PageSize;
	//是否刷新
	protected boolean isRefresh = true;

	/*
	* Fragment是否可见
	* =======================
	* viewpager+FragmentPager
	* 或者
	* FragmentHost+FragmentHostTabs盛放Fragment
	* =======================
	* */
	private boolean isVisible;
	/*
	* Fragment是否首次加载
	* */
	private boolean isFirstLoad = true;

	/*Activity作为Context*/
	public BaseAct mActivity;
	/*Fragment的上下文*/
	public Context mContext;

	//MVP的Presenter
	public P presenter;

	//Fragment附加在Activity时
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Assumes the host activity is a BaseAct; any other host throws ClassCastException here.
		this.mActivity = (BaseAct) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reset on every view creation so a fragment whose view is destroyed and rebuilt loads its
		// data again.
		isFirstLoad = true;

		mRootView = inflater.inflate(getResLayoutId(), container, false);
		ButterKnife.bind(this, mRootView);
		
		// Marked prepared before lazyLoad so a fragment that is already visible loads right away;
		// a hidden one waits for onVisible. A fragment added directly (not paged, not hidden) is
		// visible from the start.
		isPrepared = true;
		isVisible = getUserVisibleHint() && !isHidden();
		lazyLoad();
		return mRootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers ViewPager paging; onHiddenChanged below covers show/hide switching. Both funnel
		// into onVisible/onInvisible.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (!hidden) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	//Fragment由不可见变为可见
	protected void onVisible() {
		isVisible = true;
		lazyLoad();
	}
	//Fragment由可见变为不可见
	protected void onInvisible() {
		isVisible = false;
	}
	//Fragment懒加载
	protected void lazyLoad() {
		// Loads only once per view: needs the view inflated (isPrepared), the fragment visible,
		// and no earlier load since onCreateView reset isFirstLoad.
		if (!isPrepared || !isVisible || !isFirstLoad) {
			return;
		}
		isFirstLoad = false;
		// The presenter is created here, not in onAttach, so it is replaced on each reload (the
		// previous one is detached first); attach comes before loadViewData and onStart after it.
		if(presenter != null){
			presenter.dettach();
		}
		presenter = initPresenter();
		if(presenter != null){//不为空时，绑定Presenter
			presenter.attach(this);
		}
		loadViewData(getArguments());
		if(presenter != null){
			presenter.onStart();
		}
	}
	/**
	 * 刷新
	 */
	public void onRefreshData() {

	}
	/**
	 * 生命周期相关方法
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();

		// Clearing this stops a later visibility change from loading into a destroyed view.
		isPrepared = false;
	}
	@Override public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getActivity().getPackageName());
	}
	@Override public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getActivity().getPackageName());
	}
	@Override public void onDestroy() {
		// Detached here rather than in onDestroyView, so the presenter outlives view rebuilds
		// until the fragment itself is destroyed.
		if(presenter != null){
			presenter.dettach();
		}
		super.onDestroy();
	}
	/**
	 * IBaseView接口方法补充
	 */
	@Override public Context getContext() {
		return mActivity;
	}
	//显示等待框
	@Override public void showWaitDialog(){
		mActivity.showWaitDialog();
	}
	//隐藏等待框
	@Override public void dismissWaitDialog(){
		mActivity.dismissWaitDialog();
	}
	/**
	 * get/set methods
	 */

	public boolean getIsRefresh(){
		return isRefresh;
	}

	public void setIsRefresh(boolean isRefresh){
		this.isRefresh = isRefresh;
	}

	/**
	 * 抽象方法
	 * 获取布局的resId
	 * */
	public abstract int getResLayoutId();
	//加载数据
	public abstract void loadViewData(@Nullable Bundle savedInstanceState);
	//初始化Presenter
	public abstract P initPresenter();
	//启动/隐藏TitleBar
	public abstract void setTitleBarVisible(int visible);
	//是可以返回上一页
	public abstract boolean canGoBack();
	//返回上一页
	public abstract void goBack();
}
