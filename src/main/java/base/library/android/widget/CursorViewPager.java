package base.library.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import base.library.android.R;

public class CursorViewPager extends ViewPager {

	private boolean isVertical = false;
	private int mDirection;

	/**
	 * Code-built pagers have no XML attributes, so mDirection alone decides vertical paging here.
	 */
	public CursorViewPager(Context context, int mDirection) {
		super(context);
		this.mDirection = mDirection;
		isVertical = mDirection == LinearLayout.VERTICAL;
		init();
	}

	public CursorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIsVertical(attrs);
		init();
	}

	private void initIsVertical(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CursorViewPager, 0, 0);
		isVertical = typedArray.getBoolean(R.styleable.CursorViewPager_isVertical, false);
		typedArray.recycle();
	}

	private void init() {
		// The majority of the magic happens here
		if (isVertical || this.mDirection == LinearLayout.VERTICAL) {
			setPageTransformer(true, new VerticalPageTransformer());
			// The easiest way to get rid of the overscroll drawing that happens on the left and right
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Swaps the X and Y coordinates of your touch event.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();

		// Swaps the axes while scaling to the view size. In a 200x400 view a touch at x=100, y=200
		// becomes x=100, y=200; a point at y=400 maps to x=200.
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		ev.setLocation(newX, newY);

		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted;
		if (isVertical) {
			intercepted = super.onInterceptTouchEvent(swapXY(ev));
			// The swap changes the event in place, and applying it twice returns the original
			// coordinates.
			swapXY(ev); // return touch coordinates to original reference frame for any child views
		} else {
			intercepted = super.onInterceptTouchEvent(ev);
		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The event is not swapped back here, because it is not passed on to child views
		// afterwards.
		return isVertical ? super.onTouchEvent(swapXY(ev)) : super.onTouchEvent(ev);
	}

	private class VerticalPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 1) { // [-1,1]
				view.setAlpha(1);

				// Counteract the default slide transition
				view.setTranslationX(view.getWidth() * -position);

				//set Y position to swipe in from top
				float yPosition = position * view.getHeight();
				view.setTranslationY(yPosition);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
