/*
 * Builds a scrolling title bar with a sliding cursor image that follows a CursorViewPager supplied
 * by the caller; unlike CursorLayout it never creates or adds the pager itself. The caller sets
 * the direction, titles, cell length, optional title sizes, text size and pager through the
 * setters, then calls initView once to build the views and select index 0. Title taps call
 * setCurrentItem, and the pager's page-selected callback slides the cursor and recolors the
 * titles. With no pager set, the titles still render, but taps do nothing.
 */
package base.library.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.library.util.AndroidUtil;
import base.library.util.JavaUtil;

import java.util.List;

/**
 * 带光标的布局View
 */
public class CursorView extends LinearLayout {
	private String Tag = getClass().getSimpleName();
	private Context mContext;
	private int direction;											//展示方向
	private List<String> titleList;									//标题列表
	private int cellLength;											//标题布局格每格的长度(横向：格的宽度;竖向：格的高度)
	private int titleViewWidth;										//Item的宽(标题为纵向布局时需要设置此参数，其它情况随便设置，可不设置)
	private int titleViewHeight;									//Item的高(标题为横向布局时需要设置此参数，其它情况随便设置，可不设置)
	/**
	 * Passed to TextView.setTextSize, which treats it as sp; it is read only inside initView, so
	 * changing it afterwards does not restyle existing titles.
	 */
	private int textSize = 16;
	LinearLayout titleLayout;										//标题布局
	ImageView imageView;											//光标ImageView
	private CursorViewPager viewPager; 								//页面切换ViewPager

	public CursorView(Context context) {
		super(context);
		mContext = context;
	}

	public CursorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CursorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Reads every configured field, so all setters, including setViewPager, must run before this;
	 * each call adds another scroll container to this layout.
	 */
	public void initView() {
		// Zero means unset: the width falls back to 100 dip and the height to 50 dip through
		// AndroidUtil.dip2px. Only the cross-axis size of the title strip uses them.
		if (titleViewWidth == 0)
			titleViewWidth = AndroidUtil.dip2px(mContext, 100);
		if (titleViewHeight == 0)
			titleViewHeight = AndroidUtil.dip2px(mContext, 50);

		ScrollView scrollView = null;
		HorizontalScrollView horizontalScrollView = null;

		// A vertical title column turns this layout horizontal, so the titles sit beside whatever
		// follows; any other direction value stacks a title row on top. Only the matching scroll
		// container is created, so the later branches must repeat the same test to avoid the null
		// one.
		if (direction == LinearLayout.VERTICAL) {
			this.setOrientation(LinearLayout.HORIZONTAL);
			scrollView = new ScrollView(mContext);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
			LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(titleViewWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.addView(scrollView, scrollLayoutParams);
		} else {
			this.setOrientation(LinearLayout.VERTICAL);
			horizontalScrollView = new HorizontalScrollView(mContext);
			horizontalScrollView.setVerticalScrollBarEnabled(false);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			horizontalScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
			LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, titleViewHeight);
			this.addView(horizontalScrollView, scrollLayoutParams);
		}

		// The FrameLayout is the scroll view's single child, letting the cursor ImageView overlay
		// titleLayout so both scroll together.
		FrameLayout frameLayout = new FrameLayout(mContext);
		if (direction == LinearLayout.VERTICAL) {
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(titleViewWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollView.addView(frameLayout, frameLayoutParams);
		} else {
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, titleViewHeight);
			horizontalScrollView.addView(frameLayout, frameLayoutParams);
		}

		titleLayout = new LinearLayout(mContext);
		titleLayout.setOrientation(direction);
		if (direction == LinearLayout.VERTICAL) {
			FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(titleViewWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			frameLayout.addView(titleLayout, frameLayoutLayoutParams);
		} else {
			FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, titleViewHeight);
			frameLayout.addView(titleLayout, frameLayoutLayoutParams);
		}

		if (!JavaUtil.isEmpty(titleList)) {
			LinearLayout.LayoutParams textViewLayoutParams;
			if (direction == LinearLayout.VERTICAL) {
				textViewLayoutParams = new LinearLayout.LayoutParams(titleViewWidth, cellLength);
			} else {
				textViewLayoutParams = new LinearLayout.LayoutParams(cellLength, titleViewHeight);
			}
			textViewLayoutParams.gravity = Gravity.CENTER;
			// Each title's index is stored as its tag for titleOnClick. All titles share one
			// LayoutParams of one cellLength along the strip.
			for (int i = 0; i < titleList.size(); i++) {
				String title = titleList.get(i);
				TextView textView = new TextView(mContext);
				textView.setText(title);
				textView.setTextSize(textSize);
				textView.setTag(i);
				textView.setClickable(true);
				textView.setOnClickListener(titleOnClick);
				textView.setGravity(Gravity.CENTER);
				titleLayout.addView(textView, textViewLayoutParams);
			}
		}

		// With MATRIX scaling the drawable keeps its intrinsic size and is positioned by the image
		// matrix rather than stretched. The view spans every cell, for example 5 titles of 120 px
		// give a 600 px track.
		imageView = new ImageView(mContext);
		imageView.setImageDrawable(createGradientDrawable());
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		FrameLayout.LayoutParams imageLayoutParams;
		if (direction == LinearLayout.VERTICAL) {
			imageLayoutParams = new FrameLayout.LayoutParams(AndroidUtil.dip2px(mContext, 4), cellLength * titleList.size());
			imageLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			imageLayoutParams = new FrameLayout.LayoutParams(cellLength * titleList.size(), AndroidUtil.dip2px(mContext, 4));
			imageLayoutParams.gravity = Gravity.BOTTOM;
		}
		frameLayout.addView(imageView, imageLayoutParams);

		// The page listener is hooked only here, so a pager set after initView never moves the
		// cursor.
		if(viewPager != null) {
			viewPager.addOnPageChangeListener(onPageChange);
		}
		// Must run after the titles and imageView exist, because it recolors the children and
		// reads the drawable's intrinsic size.
		initCursorViewDefaultState();
	}

	private GradientDrawable createGradientDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#ea5504"));
		// Dividing before multiplying truncates first: cellLength 120 gives 120/4*3 = 90, and 10
		// gives 2*3 = 6. The thickness is 2 dip.
		int cursorLength = cellLength / 4 * 3;
		if (direction == LinearLayout.VERTICAL) {
			gradientDrawable.setSize(AndroidUtil.dip2px(mContext, 2), cursorLength);
		} else {
			gradientDrawable.setSize(cursorLength, AndroidUtil.dip2px(mContext, 2));
		}
		return gradientDrawable;
	}

	/**
	 * 重置游标选择状态
	 *
	 * @param index
	 */
	private void optCursorViewDefaultStateByIndex(int index) {
		// Marks the title at index as selected and every other title as unselected; an
		// out-of-range index leaves all of them unselected. The cast holds because initView adds
		// only TextViews here.
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			TextView textView = (TextView) titleLayout.getChildAt(i);
			if (i == index) {
				textView.setTextColor(0xFFFD9153);
			} else {
				textView.setTextColor(0xFF666666);
			}
		}
	}
	// 标题的点击事件
	private OnClickListener titleOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer set in initView, so its string form parses back to the
			// title's index.
			int index = Integer.valueOf(v.getTag().toString().trim());
			if(viewPager != null) {
				viewPager.setCurrentItem(index);
			}
		}
	};

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setTitleList(List<String> titleList) {
		this.titleList = titleList;
	}

	public void setCellLength(int cellLength) {
		this.cellLength = cellLength;
	}

	public void setTitleViewWidth(int titleViewWidth) {
		this.titleViewWidth = titleViewWidth;
	}

	public void setTitleViewHeight(int titleViewHeight) {
		this.titleViewHeight = titleViewHeight;
	}

	/**
	 * The pager is not added to this view; it must be set before initView for its page changes to
	 * move the cursor.
	 */
	public void setViewPager(CursorViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * 初始化游标默认状态
	 */
	private void initCursorViewDefaultState() {
		optCursorViewDefaultStateByIndex(0);
		if(viewPager != null) {
			viewPager.setCurrentItem(0);
		}
		// Centres the cursor in the first cell: with cellLength 120 and a 90 px cursor the offset
		// is (120-90)/2 = 15 px. Later animations move the whole view on top of this offset.
		Matrix matrix = new Matrix();
		if (direction == LinearLayout.VERTICAL) {
			int imageLength = imageView.getDrawable().getIntrinsicHeight();
			int y = (cellLength - imageLength) / 2;
			matrix.postTranslate(0, y);
		} else {
			int imageLength = imageView.getDrawable().getIntrinsicWidth();
			int x = (cellLength - imageLength) / 2;
			matrix.postTranslate(x, 0);
		}
		imageView.setImageMatrix(matrix);
	}

	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		// Remembers the last animated offset, starting at 0 for page 0, so each animation begins
		// where the previous one stopped.
		private int lastPx = 0;
		private int lastPy = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (direction == LinearLayout.VERTICAL) {
				// A fillAfter TranslateAnimation keeps only the drawn position, not the layout
				// position, so offsets are measured from the view's original place. For example,
				// going from page 2 to page 0 with cellLength 120 animates from 240 back to 0 over
				// 300 ms.
				int currentPy = position * cellLength;
				Animation animation = new TranslateAnimation(0, 0, lastPy, currentPy);
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
				optCursorViewDefaultStateByIndex(position);
				lastPy = currentPy;
			} else {
				int currentPx = position * cellLength;
				Animation animation = new TranslateAnimation(lastPx, currentPx, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
				optCursorViewDefaultStateByIndex(position);
				lastPx = currentPx;
			}
		}

	};
}
