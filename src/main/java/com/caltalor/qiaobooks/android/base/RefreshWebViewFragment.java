/*
 * Fragment base with the same paging as the list fragment. onRefresh reloads page 1 on a top pull
 * and otherwise moves to the next page until page_index*page_size reaches total; getData is left
 * for subclasses to override. setSwipeLayout looks up the refresh, list and empty views in mView,
 * which must be assigned first, and attaches the refresh listener. Both checkEmpty methods are
 * empty here, so unless a subclass overrides them, the list and ivNothing are never switched. In
 * that case the base code stops the spinner only on offline pulls or on reaching the last page.
 * Back handling is disabled.
 */
package com.caltalor.qiaobooks.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.library.android.fragment.BaseFragment;
import base.library.data.Constant;
import base.library.presenter.IBasePresenter;
import base.library.util.AndroidUtil;
import base.library.util.ToastUtils;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipeRefreshLayout;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipyRefreshLayoutDirection;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * SwipeMenuRecyclerView 和 SwipeRefreshLayout 配合的基本Fragment
 */
public class RefreshWebViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    protected SwipeRefreshLayout refreshLayout;//下拉刷新和加载更多
    protected SwipeMenuRecyclerView recyclerView;//实际显示的recyclerView
    protected TextView ivNothing;//空view
    protected boolean isRefresh=true;//是否刷新
    protected boolean isRequest = true;
    protected int total=0;//总条数
    protected int page_index=Constant.PageIndex;//第几页 默认第一页
    protected int page_size=Constant.PageSize;//每页条数 默认是10
    protected View emptyView;//默认空视图
    protected RelativeLayout rl_refresh_layout;
    protected View mView;



    /**
     *刷新或者加载更多回调
      * @param direction 刷新方向
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Offline, the pull ends at once and page state stays as it was.
        if (AndroidUtil.isNetworkConnected(mActivity)) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                //下拉刷新
                page_index = 1;
                isRefresh = true;
                getData(false);
            } else {
                //上拉加载
                isRefresh = false;
                // With total still 0, this holds from the first bottom pull, which then only shows
                // the toast.
                if (isLastPage()) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.show("没有更多数据");
                } else {
                    // Moved before getData so the override sees the page to fetch.
                    page_index++;
                    getData(false);
                }
            }
        }else{
            refreshLayout.setRefreshing(false);
        }
    }
    protected  void getData(boolean isShowDialog){

    }
    /**
     * 判断isLastPage
     */
    protected boolean isLastPage() {

        // Example: with page_size 10 and total 30, page 3 gives 30 >= 30, so a fourth page is not
        // requested.
        return page_index*page_size >= total;

    }
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void setTitleBarVisible(int titleBarVisible) {

    }

    @Override
    public void goBack() {

    }
    public void initPage(){
        // Switches to 99 rows per page for later isLastPage checks and getData calls.
        page_size=99;
    }
    // 设置刷新控件
    protected void setSwipeLayout(){
        setSwipeLayout(null);
    }

    /**
     *该方法设置刷新控件-主要初始化控件实现相关业务
     * @param direction 具体刷新 其实就是加载更多和刷新
     */
    protected void setSwipeLayout(SwipyRefreshLayoutDirection direction){
        ivNothing = (TextView) mView.findViewById(R.id.iv_nothing);
        ivNothing.setEnabled(false);
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // A null direction means both pulling down and loading more.
        if (direction == null)
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        else
            refreshLayout.setDirection(direction);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        recyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.recycler_view);
        rl_refresh_layout=(RelativeLayout)mView.findViewById(R.id.rl_refresh_layout);
        // Calls the no-op overload, which a subclass can replace to toggle the empty view.
        checkEmpty();
    }
    protected void checkEmpty(){

    }

  protected void checkEmpty(boolean isEmpty){

  }

    /**
     * 提供加载视图
     */
    @Override
    public int getResLayoutId() {
        return 0;
    }

    /**
     * 初始化view的各种配置
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * initPresenter
     * 如果不采用mvp模式，则初始Presenter为空
     */
    @Override
    public IBasePresenter initPresenter() {
        return null;
    }

}
