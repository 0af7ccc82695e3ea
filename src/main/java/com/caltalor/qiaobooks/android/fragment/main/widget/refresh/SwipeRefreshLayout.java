/*
 * Frame layout that turns a vertical drag into a refresh request once its content can scroll no
 * further in that direction. A drag starts when the finger passes the touch slop from the down
 * point and canPull allows it. From then on, onInterceptTouchEvent claims the gesture, and on
 * release a pull of at least 64 dp from the down point shows the progress bar and calls the
 * listener with the direction. mRefreshing stays true until a caller passes false to
 * setRefreshing, and while it is true no new pull can start.
 */
package com.caltalor.qiaobooks.android.fragment.main.widget.refresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 上下拉刷新布局：内容到顶时下拉为 TOP，到底时上拉为 BOTTOM，由 setDirection 限定
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private OnRefreshListener mListener;
	private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.BOTH;
	/**
	 * Direction of the last drag that started; it is null until the first one, and setRefreshing
	 * places the bar as for TOP in that case.
	 */
	private SwipyRefreshLayoutDirection mPullDirection;
	private boolean mRefreshing;
	/**
	 * True from the move that passes the slop until up or cancel; while it is true, interception
	 * takes the rest of the gesture away from the children.
	 */
	private boolean mBeingDragged;
	private float mDownY;
	private int mTouchSlop;
	/**
	 * 64 dp in pixels, e.g. 128 px at density 2.
	 */
	private int mTriggerDistance;
	private ProgressBar mProgress;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
		// Created in the constructor so setRefreshing can attach it even when the layout is built
		// in code and onFinishInflate never runs.
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 进度圈放在内容之上
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		mDirection = direction;
	}

	public void setColorSchemeResources(int... colorResIds) {
		// Only the first color is used; an empty list leaves the bar unchanged.
		if (colorResIds.length > 0) {
			mProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(colorResIds[0]), PorterDuff.Mode.SRC_IN);
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		// Attaches the bar on first use when onFinishInflate has not already done so.
		if (mProgress.getParent() == null) {
			addView(mProgress);
		}
		LayoutParams params = (LayoutParams) mProgress.getLayoutParams();
		// The bar sits at the edge the user pulled from: at the bottom after an upward pull, at
		// the top otherwise.
		params.gravity = (mPullDirection == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
		mProgress.setLayoutParams(params);
		mProgress.setVisibility(refreshing ? VISIBLE : GONE);
	}

	/**
	 * 该方向是否允许拉动：可用、未在刷新、方向允许、内容已到头
	 */
	private boolean canPull(SwipyRefreshLayoutDirection direction) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		// BOTH allows either pull; any other setting allows only its own direction.
		if (mDirection != SwipyRefreshLayoutDirection.BOTH && mDirection != direction) {
			return false;
		}
		// canScrollVertically(-1) is true while content can still scroll up, i.e. is not at its
		// top, so a TOP pull needs -1 to be false for every child and a BOTTOM pull needs 1 to be
		// false.
		int scrollDirection = direction == SwipyRefreshLayoutDirection.TOP ? -1 : 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The progress bar is skipped so it never blocks a pull.
			if (child != mProgress && canScroll(child, scrollDirection)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches the whole subtree, so any nested view that can still scroll in that direction
	 * blocks the pull.
	 */
	private boolean canScroll(View view, int direction) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据拉动距离判断是否开始拖动
	 */
	private void checkDrag(MotionEvent ev) {
		// A positive dy means the finger moved down, which pulls from the top; e.g. with a 16 px
		// slop, dy 20 starts a TOP drag, dy -20 starts a BOTTOM drag, and dy 10 starts neither.
		float dy = ev.getY() - mDownY;
		if (dy > mTouchSlop && canPull(SwipyRefreshLayoutDirection.TOP)) {
			mPullDirection = SwipyRefreshLayoutDirection.TOP;
			mBeingDragged = true;
		} else if (dy < -mTouchSlop && canPull(SwipyRefreshLayoutDirection.BOTTOM)) {
			mPullDirection = SwipyRefreshLayoutDirection.BOTTOM;
			mBeingDragged = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each new gesture resets the drag and measures from its own down point.
				mDownY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					checkDrag(ev);
				}
				break;
		}
		// Once dragging starts, returning true sends the rest of the gesture to onTouchEvent
		// instead of the children.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mBeingDragged = false;
				// Returning true when enabled keeps this gesture's later events coming here when
				// no child took the down event.
				return isEnabled();
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					checkDrag(ev);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// 拉过触发距离才刷新
				if (mBeingDragged && Math.abs(ev.getY() - mDownY) >= mTriggerDistance) {
					// The distance counts from the down point, not from where the slop was
					// crossed; e.g. with a 128 px trigger, releasing 130 px from the down point
					// refreshes, and mPullDirection decides both where the bar goes and what the
					// listener receives.
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh(mPullDirection);
					}
				}
				// Reset after every release, whether or not a refresh fired.
				mBeingDragged = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
