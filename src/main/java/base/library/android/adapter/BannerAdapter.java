/*
 * Pager adapter over a fixed list of image views. It adds the view for each position to the pager
 * and removes it when the pager drops that page.
 */
package base.library.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<SimpleDraweeView> imageViews;

	public BannerAdapter(Context context, List<SimpleDraweeView> imageViews) {
		this.mContext = context;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list's own view is attached, not a new one, so each position needs a distinct view
		// object. A view still attached to a parent cannot be added again.
		SimpleDraweeView imageView = imageViews.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
