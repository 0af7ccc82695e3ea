/*
 * Launch activity that shows a welcome layout and then either a swipeable guide or, after a delay,
 * the home activity. onCreate only sets the welcome layout and runs initOtherEvent, so a subclass
 * must call initGuideEvent to move on. An empty value under Constant.GuideLayouts in the default
 * preferences means first launch. Every exit goes through goToAct, which marks the guide as shown
 * and finishes this activity.
 */
package base.library.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import base.library.bean.model.PageJumpDataModel;
import base.library.data.Constant;
import base.library.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 启动页基类：欢迎页 -> 首次启动显示引导页 -> 首页
 */
public abstract class SplashAct extends FragmentActivity {
	//欢迎页停留时间
	public static final int WELCOME_DELAY = 2000;
	private Handler handler = new Handler();
	/**
	 * True while jumpRunnable is queued. Together with isGuideShown it turns repeated
	 * initGuideEvent calls into no-ops.
	 */
	private boolean isJumpPosted = false;
	private boolean isGuideShown = false;

	private Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that when isBreak holds, initGuideEvent is free to post the jump
			// again.
			isJumpPosted = false;
			// isBreak 时暂不跳转，由子类再次调用 initGuideEvent
			if (!isBreak() && !isFinishing()) {
				goToAct(getHomeActClass());
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getWelcomeLayoutId());
		initOtherEvent();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending jump so it cannot start the home page after this activity is gone.
		handler.removeCallbacks(jumpRunnable);
		super.onDestroy();
	}

	/**
	 * 首次启动显示引导页，否则欢迎页停留后进入首页
	 */
	public void initGuideEvent() {
		if (isGuideShown || isJumpPosted) {
			return;
		}
		int[] guideLayouts = getGuideLayouts();
		boolean isFirst = AndroidUtil.readString(this, Constant.GuideLayouts).isEmpty();
		// A null or empty guide array falls through to the delayed jump, even on first launch.
		if (isFirst && guideLayouts != null && guideLayouts.length > 0) {
			isGuideShown = true;
			showGuide(guideLayouts);
		} else {
			isJumpPosted = true;
			handler.postDelayed(jumpRunnable, WELCOME_DELAY);
		}
	}

	private void showGuide(final int[] guideLayouts) {
		final ArrayList<PageJumpDataModel> jumps = getBtIdAndTargetClassList();
		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guideLayouts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(guideLayouts[position], container, false);
				// When jump buttons are given, each page wires whichever of those buttons it
				// contains and gets no page-wide click. Otherwise only a tap anywhere on the last
				// page leads home.
				if (jumps != null) {
					for (final PageJumpDataModel jump : jumps) {
						View bt = page.findViewById(jump.getBtId());
						if (bt != null) {
							bt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goToAct(jump.getTargetClass());
								}
							});
						}
					}
				} else if (position == guideLayouts.length - 1) {
					// 最后一页点击进入首页
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goToAct(getHomeActClass());
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(viewPager);
	}

	private void goToAct(Class<?> targetClass) {
		// Written before leaving, whichever path led here, so later launches skip the guide.
		AndroidUtil.writeString(this, Constant.GuideLayouts, "shown");
		AndroidUtil.goToAct(this, targetClass, null, true);
	}

	/**
	 * 抽象方法
	 */
	//欢迎页布局
	public abstract int getWelcomeLayoutId();

	//是否暂停跳转
	public abstract boolean isBreak();

	//其它初始化
	public abstract void initOtherEvent();

	//引导页布局
	public abstract int[] getGuideLayouts();

	//首页Class
	public abstract Class getHomeActClass();

	//引导页按钮Id与跳转页面，可为空
	public abstract ArrayList<PageJumpDataModel> getBtIdAndTargetClassList();
}
