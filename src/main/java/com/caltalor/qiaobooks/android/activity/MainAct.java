/*
 * Main page that hosts a home fragment and a mine fragment in one container and switches between
 * them from two bottom tabs. Each fragment is added once and afterwards only hidden or shown, so
 * it keeps its state. mCurrentFragment tracks the visible fragment for tab switches and for back
 * handling. There is no presenter.
 */
package com.caltalor.qiaobooks.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import base.library.android.activity.BaseAct;
import base.library.android.fragment.BaseFragment;
import base.library.presenter.IBasePresenter;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.fragment.main.home.HomeFragment;
import com.caltalor.qiaobooks.android.fragment.main.mine.MineFragment;

/**
 * 主页面：底部栏切换首页与我的
 */
public class MainAct extends BaseAct implements View.OnClickListener {
    private View mBottomBar;
    private HomeFragment homeFragment = new HomeFragment();
    private MineFragment mineFragment = new MineFragment();
    /**
     * Null until loadViewData shows the home fragment. Tab switches and back presses compare
     * against it.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public int getResLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void loadViewData(@Nullable Bundle savedInstanceState) {
        mBottomBar = findViewById(R.id.ll_bottom_bar);
        findViewById(R.id.tv_tab_home).setOnClickListener(this);
        findViewById(R.id.tv_tab_mine).setOnClickListener(this);
        showFragment(homeFragment);
    }

    @Override
    public IBasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_home:
                showFragment(homeFragment);
                break;
            case R.id.tv_tab_mine:
                showFragment(mineFragment);
                break;
        }
    }

    /**
     * 显示页面：首次添加，之后在隐藏与显示间切换
     */
    private void showFragment(BaseFragment fragment) {
        // Tapping the tab that is already showing does nothing.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // On its first showing a fragment is added to the content container, and it stays
            // added afterwards.
            transaction.add(R.id.fl_content, fragment);
        }
        mCurrentFragment = fragment;
        // commitNow applies the change before returning, so isAdded is already true on the next
        // switch.
        transaction.commitNow();
    }

    /**
     * 显示或隐藏底部栏
     */
    public void setBottomBarVisible(int visible) {
        // Expects a View visibility constant. It only works after loadViewData has found the bar.
        mBottomBar.setVisibility(visible);
    }

    @Override
    public void onBackPressed() {
        // 当前页面可以后退时先在页面内后退
        if (mCurrentFragment != null && mCurrentFragment.canGoBack()) {
            mCurrentFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
