/*
 * Shows an auto-rotating image banner: a ViewPager of images loaded with Fresco, with a row of dot
 * indicators underneath. The constructor that takes a URL list inflates the layout, creates one
 * image view and one dot per URL, and connects the adapter and the page listener. The
 * attribute-only constructor does none of this, so handler stays null and bannerStartPlay does
 * nothing. During auto-play, a Timer task on a background thread computes the next page and posts
 * it to a Handler that sets the ViewPager item. Every page change, whether from a swipe or from
 * the timer, updates the dots through onPageChange.
 */
package base.library.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.library.android.R;
import base.library.android.adapter.BannerAdapter;
import base.library.data.Constant;
import base.library.data.session.Session;
import base.library.util.AndroidUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerLayout extends FrameLayout{
	
	private Context mContext;
	private List<SimpleDraweeView> imageViews;//滑动的图片集合
	private List<String> mImageUrls;//图片资源url
	
	private ViewPager viewPager;//用来放置图片的ViewPager
    private LinearLayout dotLayout;//用来放置dot的布局视图
    /**
     * Index 0 is the normal dot and index 1 is the focused dot.
     */
    private int[] dots = {R.drawable.banner_dot_normal,R.drawable.banner_dot_focused};//dot图片的ID

    private Timer bannerTimer;

    private BannerTimerTask bannerTimerTask;

    public List<SimpleDraweeView> getImageViews() {
		return imageViews;
	}

	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		public void onPageSelected(int position) {
			optDotViewsStateByIndex(position);
		}
	};
    
    public BannerLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}

	public BannerLayout(Context context,List<String> imageUrls) {
		super(context);
		mContext = context;
		mImageUrls = imageUrls;
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_banner, this);

		FrameLayout rootLayout = (FrameLayout) findViewById(R.id.View_rootLayout);

		viewPager = (ViewPager) findViewById(R.id.View_viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.View_dotLayout);

        Session.getSessionInt(Constant.DeviceHeight);
        // The banner is full width with a fixed height of 190dp, converted to pixels.
        int viewHeight = AndroidUtil.dip2px(mContext,190);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,viewHeight);
		rootLayout.setLayoutParams(layoutParams);
		//初始化滚动视图集合集合与dot集合
        createImageViews();
		createDotViews();
		//创建图片滑动的adapter，并赋值
		BannerAdapter bannerAdapter = new BannerAdapter(mContext, imageViews);
        viewPager.setAdapter(bannerAdapter);
		//绑定viewPager的监听器
		viewPager.addOnPageChangeListener(onPageChange);

		// The Handler belongs to the thread that runs initView, so setCurrentItem runs there and
		// not on the Timer thread. msg.what carries the target page index.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				viewPager.setCurrentItem(msg.what);
				super.handleMessage(msg);
			};
		};
	}//initView() end


	class BannerTimerTask extends TimerTask {
		public void run() {
			Message msg = new Message();
			// Auto-play moves only when there are at least two images, and it wraps from the last
			// page back to the first. With 3 images, current page 2 gives 0 and current page 0
			// gives 1.
			if(imageViews.size() > 1){
				int currentIndex = viewPager.getCurrentItem();//当前位置
				if(currentIndex == imageViews.size() -1){//当前页为最后一页时，下一张切到第一张
					msg.what = 0;
				}else{
					msg.what = currentIndex+1;
				}
				handler.sendMessage(msg); // 向Handler发送消息,更新UI
			}
		}
	}

	private  Handler handler;

	/**
	 * 创建图片数组集合
     * */
	private void createImageViews() {

		imageViews = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < mImageUrls.size(); i++) {
			SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // Progressive rendering lets a partly downloaded image show while it loads, and
            // setOldController lets Fresco reuse the view's previous controller.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mImageUrls.get(i)))
                    .setProgressiveRenderingEnabled(true).build();
            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(imageView.getController()).build();
            imageView.setController(controller);
			imageViews.add(imageView);
		}
	}
	/**
	 * 创建dot数组集合
     * */
	private void createDotViews() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		layoutParams.setMargins(10, 10, 10, 10);
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView imageView = new ImageView(mContext);
            dotLayout.addView(imageView, layoutParams);
		}
		optDotViewsStateByIndex(0);
        // With zero or one image there is nothing to page through, so the dot row is hidden.
        if(mImageUrls.size() <= 1){
            dotLayout.setVisibility(GONE);
        }
	}
	/**
	 * 根据索引设置dots的状态
	 */
	private void optDotViewsStateByIndex(int index) {
        for (int i=0; i<dotLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) dotLayout.getChildAt(i);

            if (index == i) {
                // The dot at the current page gets the focused image and every other dot gets the
                // normal image.
                imageView.setBackgroundResource(dots[1]);
            } else {
                imageView.setBackgroundResource(dots[0]);
            }
        }
	}

	/**
	 * Cancels any earlier task and timer before scheduling on a new timer so only one auto-play
	 * runs: first move after 1 s, then every 3 s.
	 */
	public void bannerStartPlay() {
		// A cancelled Timer cannot schedule new tasks, so a fresh Timer and task are created each
		// time.
		if(this.handler != null){
			bannerStopPlay();
			bannerTimer = new Timer();
			bannerTimerTask = new BannerTimerTask();
			bannerTimer.schedule(bannerTimerTask, 1000, 3000);
		}
	}

	/**
	 * 停止轮播并结束计时线程，bannerStartPlay 可再次开始
	 */
	public void bannerStopPlay() {
		// Both fields are null if play was never started, and then nothing happens.
		if(bannerTimerTask != null){
			bannerTimerTask.cancel();
		}
		if(bannerTimer != null){
			bannerTimer.cancel();
		}
	}

}
