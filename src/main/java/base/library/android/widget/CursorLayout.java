/*
 * Builds a scrolling title bar with a sliding cursor image beside a CursorViewPager that this
 * class creates and exposes through getViewPager. The caller sets the direction, titles, cell
 * length and optional title sizes through the setters, then calls initView once to build the view
 * tree and select page 0. A title tap calls setCurrentItem on the pager, and the pager's
 * page-selected callback slides the cursor and recolors the titles, so both kinds of input reach
 * the cursor through that one callback.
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
 * 带光标的标题布局View
 */
public class CursorLayout extends LinearLayout {
	private String Tag = getClass().getSimpleName();
	private Context mContext;
	private int direction;											//展示方向
	private List<String> titleList;									//标题列表
	private int cellLength;											//标题布局格每格的长度(横向：格的宽度;竖向：格的高度)
	private int titleViewWidth;										//Item的宽(标题为纵向布局时需要设置此参数，其它情况随便设置，可不设置)
	private int titleViewHeight;									//Item的高(标题为横向布局时需要设置此参数，其它情况随便设置，可不设置)
	LinearLayout titleLayout;										//标题布局
	ImageView imageView;											//光标ImageView
	private CursorViewPager viewPager; 								//页面切换ViewPager

	public CursorLayout(Context context) {
		super(context);
		mContext = context;		
	}

	public CursorLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CursorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Reads every configured field, so all setters must run before this; each call appends another
	 * scroll container and pager to this layout.
	 */
	public void initView() {	
		// Zero means unset: the width falls back to 100 dip and the height to 50 dip through
		// AndroidUtil.dip2px, and only the cross-axis size of the title strip uses them.
		if (titleViewWidth == 0)
			titleViewWidth = AndroidUtil.dip2px(mContext, 100);
		if (titleViewHeight == 0)
			titleViewHeight = AndroidUtil.dip2px(mContext, 50);

		ScrollView scrollView = null;
		HorizontalScrollView horizontalScrollView = null;

		// A vertical title column turns this layout horizontal, so the titles sit left of the
		// pager; any other direction value stacks the title row above it. Only the matching scroll
		// container is created, so the later branches repeat the same test to avoid the null one.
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
			// Each title gets its index as a tag for titleOnClick. All titles share one
			// LayoutParams that is one cellLength long along the strip.
			for (int i = 0; i < titleList.size(); i++) {
				String title = titleList.get(i);
				TextView textView = new TextView(mContext);
				textView.setText(title);
				textView.setTextSize(20);
				textView.setTag(i);
				textView.setClickable(true);
				textView.setOnClickListener(titleOnClick);
				textView.setGravity(Gravity.CENTER);
				titleLayout.addView(textView, textViewLayoutParams);
			}
		}

		// With MATRIX scaling the drawable keeps its intrinsic size and is positioned by the image
		// matrix instead of being stretched. The view spans every cell, for example 4 titles of
		// 200 px give an 800 px track.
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

		// The pager gets the same direction, so it pages vertically when the titles form a column.
		viewPager = new CursorViewPager(mContext, direction);
		viewPager.setFadingEdgeLength(30);
		viewPager.addOnPageChangeListener(onPageChange);
		LinearLayout.LayoutParams cursorViewPagerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.addView(viewPager, cursorViewPagerLayoutParams);

		initCursorViewDefaultState();
	}

	/**
	 * Dividing before multiplying truncates first: cellLength 200 gives 200/4*3 = 150, and 10
	 * gives 2*3 = 6. The thickness is 2 dip.
	 */
	private GradientDrawable createGradientDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#ea5504"));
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
		// Marks the title at index as selected and every other title as unselected; an index
		// outside the range leaves all of them unselected.
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			TextView textView = (TextView) titleLayout.getChildAt(i);
			if (i == index) {
				textView.setTextColor(0xFFF178AF);
			} else {
				textView.setTextColor(0xFF888888);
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
			viewPager.setCurrentItem(index);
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
	 * 初始化游标默认状态
	 */
	private void initCursorViewDefaultState() {
		optCursorViewDefaultStateByIndex(0);
		viewPager.setCurrentItem(0);
		// Centres the cursor in the first cell: with cellLength 200 and a 150 px cursor the offset
		// is (200-150)/2 = 25 px. Later animations move the whole view on top of this offset.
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
				// going from page 1 to page 3 with cellLength 200 animates from 200 to 600 over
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

	/**
	 * Returns null until initView has created the pager; callers attach their adapter through
	 * this.
	 */
	public CursorViewPager getViewPager() {
		return viewPager;
	}

}
