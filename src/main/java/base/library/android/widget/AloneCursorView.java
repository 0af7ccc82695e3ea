/*
 * Builds a scrollable strip of short text titles, one cell per title followed by a 1-pixel
 * divider, with a colored bar cursor laid over the strip that slides to whichever title is tapped.
 * Callers set the direction, the titles, the cell length and optionally the strip width or height
 * through the setters, then call initView, which builds the whole view tree from those values.
 * Setters called after initView do not change what was already built. A tap reads the title's
 * index from its tag and animates the cursor from the last stored offset to index times
 * cellLength. It then recolors the titles and forwards the tapped view to the optional external
 * listener; lastPx and lastPy carry the cursor position from one tap to the next.
 */
package base.library.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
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
 * 带有游标的TextView控件
 */
public class AloneCursorView extends LinearLayout {

	//Log Tag
	private String Tag = getClass().getSimpleName();
	//上下文
	private Context mContext;
	//标题显示列表
	private List<String> titleList;
	//标题可点击监听器(暴露给外部使用)
	TitleOnClickListener titleOnClickListener;

	//滑动的方向：1-纵向；其他-横向
	private int direction;

	//上一个x轴坐标
	private int lastPx = 0;
	//上一个y轴坐标
	private int lastPy = 0;
	//单元格的长度(宽或者高)
	private int cellLength;
	//标题列表的宽
	private int titleViewWidth;
	//标题类别的高
	private int titleViewHeight;

	LinearLayout titleLayout;
	//游标视图
	ImageView imageView;

	//标题点击事件
	private View.OnClickListener titleOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in initView; converting it to a string and
			// parsing it recovers that position, e.g. the third title gives 2.
			int index = Integer.valueOf(v.getTag().toString().trim());

			if (direction == VERTICAL) {	//纵向,移动游标
				int currentPy = index * cellLength;//算出最新的位置Y坐标
				// The animation only moves the drawing and not the layout, so setFillAfter keeps
				// the cursor at its end point. The next animation starts from lastPy, which is
				// where this one ended. With cellLength 100, tapping index 1 and then index 3
				// animates 0→100 and then 100→300.
				Animation animation = new TranslateAnimation(0, 0, lastPy, currentPy);
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);

				//设置默认状态
				optCursorViewDefaultStateByIndex(index);
				// Stored so that the next tap animates from where the cursor now rests.
				lastPy = currentPy;
			} else {//横向，移动游标
				int currentPx = index * cellLength;
				// Same as the vertical branch but along x. For example, with cellLength 120, going
				// from index 2 to index 0 animates 240→0.
				Animation animation = new TranslateAnimation(lastPx, currentPx, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);

				//设置默认状态
				optCursorViewDefaultStateByIndex(index);
				lastPx = currentPx;
			}
			//处理外部自定义点击事件,如果有

			if(titleOnClickListener != null){
				// The external listener runs after the cursor and colors are updated and receives
				// the tapped TextView.
				titleOnClickListener.onClick(v);
			}
		}
	};


	/****************************
	 * 构造函数
	 ****************************/

	public AloneCursorView(Context context) {
		super(context);
		this.mContext = context;
	}
	public AloneCursorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	public AloneCursorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
	}

	/****************************
	 * 方法区
	 ****************************/

	/**
	 * 初始化视图
	 */
	public void initView(){
		setBackgroundColor(Color.WHITE);

		// A value of zero means the size was never set, so it falls back to 70dp wide or 50dp
		// high, converted to pixels.
		if(titleViewWidth == 0){
			titleViewWidth = AndroidUtil.dip2px(mContext,70);
		}
		if(titleViewHeight == 0){
			titleViewHeight = AndroidUtil.dip2px(mContext,50);
		}

		ScrollView scrollView = null;
		HorizontalScrollView horizontalScrollView = null;

		// When titles stack vertically, the outer layout is horizontal and the ScrollView has a
		// fixed width. Otherwise the outer layout is vertical and the HorizontalScrollView has a
		// fixed height.
		if(direction == VERTICAL){//滑动方向为：上下
			this.setOrientation(HORIZONTAL);
			scrollView = new ScrollView(mContext);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
			LayoutParams scrollLayoutParams = new LayoutParams(titleViewWidth, LayoutParams.WRAP_CONTENT);
			addView(scrollView, scrollLayoutParams);
		}else{//滑动方向为：左右
			this.setOrientation(VERTICAL);
			horizontalScrollView = new HorizontalScrollView(mContext);
			horizontalScrollView.setVerticalScrollBarEnabled(false);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			horizontalScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
			LayoutParams scrollLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, titleViewHeight);
			addView(horizontalScrollView, scrollLayoutParams);
		}

		// The FrameLayout stacks the title row and the cursor image in the same area, so the
		// cursor is drawn over the titles.
		FrameLayout frameLayout = new FrameLayout(mContext);
		if(direction == VERTICAL){
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(titleViewWidth,LayoutParams.WRAP_CONTENT);
			scrollView.addView(frameLayout,frameLayoutParams);
		}else{
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleViewHeight);
			horizontalScrollView.addView(frameLayout,frameLayoutParams);
		}

		//标题栏布局
		titleLayout = new LinearLayout(mContext);
		// direction is passed straight through as the LinearLayout orientation of the title row.
		titleLayout.setOrientation(direction);
		if(direction == VERTICAL){
			FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(titleViewWidth,LayoutParams.WRAP_CONTENT);
			frameLayout.addView(titleLayout,frameLayoutLayoutParams);
		}else{
			FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleViewHeight);
			frameLayout.addView(titleLayout,frameLayoutLayoutParams);
		}


		//开始添加标题
		if(!JavaUtil.isEmpty(titleList)){

			//textView布局参数
			LayoutParams textViewLayoutParams;
			//分割线布局参数
			LayoutParams lineViewLayoutParams;

			if(direction == VERTICAL){
				// Each title is cellLength - 1 long, so the title plus its 1-pixel divider fill
				// exactly one cell. This keeps title i aligned with the cursor offset i *
				// cellLength; for example, a cellLength of 100 gives a 99-pixel title and a
				// 1-pixel line.
				textViewLayoutParams = new LayoutParams(titleViewWidth,cellLength - 1);
				textViewLayoutParams.leftMargin = AndroidUtil.dip2px(mContext,15);

				lineViewLayoutParams = new LayoutParams(titleViewWidth, 1);
			}else{
				textViewLayoutParams = new LayoutParams(cellLength - 1,titleViewHeight);

				lineViewLayoutParams = new LayoutParams(1, titleViewHeight);
			}
			textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			for(int i=0;i<titleList.size();i++){

				String title = titleList.get(i);
				// Titles longer than three characters are cut to their first three characters plus
				// "..", so "Settings" shows as "Set..".
				if(title.length() > 3){//超长显示处理
					title = title.substring(0,3)+"..";
				}

				TextView textView = new TextView(mContext);
				textView.setText(title);
				textView.setTextSize(14);
				textView.setTag(i);
				textView.setClickable(true);
				textView.setOnClickListener(titleOnClick);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setMaxLines(1);
				textView.setSingleLine(true);
				textView.setTextColor(0xFFFD9153);
				// Children alternate between title and divider, so title i sits at child 2i and
				// its divider at 2i+1. optCursorViewDefaultStateByIndex relies on this layout.
				titleLayout.addView(textView,textViewLayoutParams);

				//添加分割线
				View view = new View(mContext);
				view.setBackgroundColor(0xFFE6E6E6);
				titleLayout.addView(view,lineViewLayoutParams);
			}
		}

		//添加游标
		imageView = new ImageView(mContext);
		Drawable drawable = createGradientDrawable();
		imageView.setImageDrawable(drawable);
		// MATRIX scaling lets initCursorViewDefaultState place the smaller drawable inside the
		// image view with setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		FrameLayout.LayoutParams imageLayoutParams;
		if(direction == VERTICAL ){
			// The image view spans every cell along the scroll axis and is 4dp thick. The drawable
			// inside it is shorter than a cell and is positioned by the matrix, and the tap
			// animation moves the whole image view.
			imageLayoutParams = new FrameLayout.LayoutParams(AndroidUtil.dip2px(mContext,4),cellLength * titleList.size());
			imageLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		}else{
			imageLayoutParams = new FrameLayout.LayoutParams(cellLength * titleList.size(),AndroidUtil.dip2px(mContext,4));
			imageLayoutParams.gravity = Gravity.BOTTOM;
		}
		frameLayout.addView(imageView,imageLayoutParams);


		//相关初始化
		//1、初始化游标显示：在游标显示区域中心
		initCursorViewDefaultState();
	}


	/**
	 * 创建游标视图的渲染器
	 * @return
	 */
	private GradientDrawable createGradientDrawable(){
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#ea5504"));

		// The division happens before the multiplication, so cellLength 100 gives 25*3 = 75 and
		// cellLength 10 gives 2*3 = 6.
		int cursorLength = cellLength / 4 * 3;
		if(direction == VERTICAL){
			// setSize fixes the drawable's intrinsic size, which initCursorViewDefaultState reads
			// to center the cursor.
			gradientDrawable.setSize(AndroidUtil.dip2px(mContext,4),cursorLength);
		}else{
			gradientDrawable.setSize(cursorLength,AndroidUtil.dip2px(mContext,4));
		}
		return gradientDrawable;
	}

	/**
	 * 同步标题栏视图的状态
	 */
	private void optCursorViewDefaultStateByIndex(int index){
		// 每个标题后跟一条分割线，标题在偶数位置
		for(int i=0;i<titleLayout.getChildCount();i+=2){
			// Stepping by 2 visits only the TextViews. The title at child index*2 gets the
			// highlight color and every other title gets gray.
			TextView textView = (TextView) titleLayout.getChildAt(i);
			if(i == index * 2){
				textView.setTextColor(0xFFFD9153);
			}else{
				textView.setTextColor(0xFF666666);
			}
		}
	}

	/**
	 * 设置游标显示的默认状态：在游标显示区域中心
	 */
	private void initCursorViewDefaultState(){

		// The first title is highlighted at the start, which matches the cursor resting in cell 0
		// while lastPx and lastPy are still 0.
		optCursorViewDefaultStateByIndex(0);

		Matrix matrix = new Matrix();
		if(direction == VERTICAL){//纵向滑动
			int imageLength = imageView.getDrawable().getIntrinsicHeight();
			// This centers the cursor inside the first cell. For example, cellLength 100 with a
			// 75-pixel cursor gives (100-75)/2 = 12. Later taps move by whole multiples of
			// cellLength, so the cursor stays centered in each cell.
			int y = (cellLength - imageLength) / 2;
			matrix.postTranslate(0, y);
		}else{
			int imageLength = imageView.getDrawable().getIntrinsicWidth();
			int x = (cellLength - imageLength) / 2;
			matrix.postTranslate(x, 0);
		}
		imageView.setImageMatrix(matrix);
	}

	/****************************
	 * 自定义标题栏各项接口
	 ****************************/

	public interface TitleOnClickListener{
		/**
		 * The view passed in is the tapped TextView, and its tag holds the title's index.
		 */
		void onClick(View view);
	}

	/**
	 * set/get methods
	 */
	public void setTitleOnClickListener(TitleOnClickListener titleOnClickListener){
		this.titleOnClickListener = titleOnClickListener;
	}

	/**
	 * Compared against LinearLayout.VERTICAL: that value gives stacked titles with vertical
	 * scrolling, and any other value gives a horizontal strip.
	 */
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
	 * Returns null until initView has built the title row.
	 */
	public LinearLayout getTitleLayout() {
		return titleLayout;
	}



}
