/*
 * Base activity that pairs the custom SwipeRefreshLayout with a SwipeMenuRecyclerView and keeps
 * paging state. A subclass calls setSwipeLayout once its layout is on screen, then overrides
 * getData to load page page_index and sets total from the result. onRefresh turns a top pull into
 * a reload of page 1. Any other direction fetches the next page unless isLastPage says all rows
 * are loaded. checkEmpty switches between the list and the ivNothing view and also stops the
 * spinner.
 */
package com.caltalor.qiaobooks.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.library.android.activity.BaseAct;
import base.library.data.Constant;
import base.library.presenter.IBasePresenter;
import base.library.util.AndroidUtil;
import base.library.util.ToastUtils;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipeRefreshLayout;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipyRefreshLayoutDirection;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * SwipeMenuRecyclerView 和 SwipeRefreshLayout 配合的基本Act
 */
public class RefreshAct extends BaseAct implements SwipeRefreshLayout.OnRefreshListener{
    protected SwipeRefreshLayout refreshLayout;//下拉刷新和加载更多
    protected SwipeMenuRecyclerView recyclerView;//实际显示的recyclerView
    protected TextView ivNothing;//空view
    /**
     * Set true on a top pull and false on a bottom load, so getData overrides can tell which
     * gesture asked for data.
     */
    protected boolean isRefresh=true;//是否刷新
    protected boolean isRequest = true;
    /**
     * Left at 0, isLastPage is true from the start and bottom loads only show the toast.
     */
    protected int total=0;//总条数
    protected int page_index=Constant.PageIndex;//第几页 默认第一页
    protected int page_size=Constant.PageSize;//每页条数 默认是10
    protected View emptyView;//默认空视图
    protected RelativeLayout rl_refresh_layout;
    /**
     *刷新或者加载更多回调
      * @param direction 刷新方向
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Without a network only the spinner is stopped; page_index is left untouched.
        if (AndroidUtil.isNetworkConnected(mContext)) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                //下拉刷新
                page_index = 1;
                isRefresh = true;
                getData(false);
            } else {
                //上拉加载
                isRefresh = false;
                if (isLastPage()) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.show("没有更多数据");
                } else {
                    // Incremented before getData so the override reads the page it must fetch.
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

        // Example: with page_size 10 and total 25, page 2 gives 20 >= 25, which is false, so page
        // 3 may load; page 3 gives 30 >= 25, which is true.
        return page_index*page_size >= total;

    }
    // 设置刷新控件
    protected void setSwipeLayout(Activity activity) {
        setSwipeLayout(null, activity);
    }

    /**
     *该方法设置刷新控件-主要初始化控件实现相关业务
     * @param direction 具体刷新 其实就是加载更多和刷新
     * @param activity 包含刷新控件的Activity
     */
    protected void setSwipeLayout(SwipyRefreshLayoutDirection direction, Activity activity){
        // The activity's layout must hold iv_nothing, refresh_layout, recycler_view and
        // rl_refresh_layout; a missing id leaves a null here and the next call on it throws.
        ivNothing = (TextView) activity.findViewById(R.id.iv_nothing);
        ivNothing.setEnabled(false);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // A null direction enables both pulling down and loading more.
        if (direction == null)
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        else
            refreshLayout.setDirection(direction);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        recyclerView = (SwipeMenuRecyclerView) activity.findViewById(R.id.recycler_view);
        rl_refresh_layout=(RelativeLayout)activity.findViewById(R.id.rl_refresh_layout);
        // 初始化空图
        checkEmpty();
    }
    /**
     * 设置是否显示空view
     */
  protected void checkEmpty(){
      // No adapter counts as empty, as does an adapter with zero items.
      if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0 ) {
          checkEmpty(true);
      }else {
          checkEmpty(false);
      }
  }

  /**
   * 根据是否为空切换列表和空view的显示
   * @param isEmpty 是否为空 true 空 false 非空
   */
  protected void checkEmpty(boolean isEmpty){
      // recyclerView and rl_refresh_layout are not guarded, so this must run after setSwipeLayout.
      if (refreshLayout != null)
          refreshLayout.setRefreshing(false);
      Log.d("isEmpty = ", "isEmpty"+isEmpty);
      // Height 0 hides the list while keeping it in the layout.
      recyclerView.getLayoutParams().height= isEmpty?0:ViewGroup.LayoutParams.MATCH_PARENT;
      rl_refresh_layout.setBackgroundResource(isEmpty?R.color.white:R.color.backgroundA);
      ivNothing.setVisibility(isEmpty? View.VISIBLE : View.GONE);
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
