/*
 * Applies a shared vertical list setup to RecyclerView and XRecyclerView, with a divider that
 * matches the layout orientation. It also finishes an XRecyclerView refresh or load-more once a
 * page of data arrives. The two notify overloads behave alike for an activity and a fragment,
 * reading and then clearing the caller's refresh flag.
 */
package base.library.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import base.library.android.activity.BaseAct;
import base.library.android.adapter.BaseRecyclerAdapter;
import base.library.android.fragment.BaseFragment;
import base.library.android.widget.line.RecyclerViewDivider;
import base.library.android.widget.list.ListNoDataView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class WidgetUtil {
	
	public static void initRecyclerView(Context context,RecyclerView recyclerView){
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The divider takes its orientation from the layout manager, so both stay vertical
		// together.
		recyclerView.addItemDecoration(new RecyclerViewDivider(context,layoutManager.getOrientation()));
	}

	public static void initXRecyclerView(Context context,XRecyclerView xRecyclerView){
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(layoutManager);
		xRecyclerView.addItemDecoration(new RecyclerViewDivider(context,layoutManager.getOrientation()));
		xRecyclerView.setRefreshProgressStyle(22);
		xRecyclerView.setLoadingMoreProgressStyle(7);
		ListNoDataView nodata = new ListNoDataView(context);
		xRecyclerView.setEmptyView(nodata);
	}
	
	public static void notifyXRecyclerView(BaseAct act ,List list,BaseRecyclerAdapter mAdapter,XRecyclerView xRecyclerView){
		// When JavaUtil.isEmpty reports the page empty, load-more is switched off through
		// setNoMore and the adapter is not notified.
		if(!JavaUtil.isEmpty(list)){
			// The flag decides whether the refresh state or the load-more state is ended after the
			// adapter is notified.
			if(act.getIsRefresh()){
				mAdapter.notifyDataSetChanged();
				xRecyclerView.refreshComplete();
			}else {
				mAdapter.notifyDataSetChanged();
				xRecyclerView.loadMoreComplete();
			}
		}else {
			xRecyclerView.setNoMore(true);
		}
		// The flag is reset in every case, so the next load counts as paging unless the caller
		// sets it again.
		act.setIsRefresh(false);
	}
	
	public static void notifyXRecyclerView(BaseFragment fragment , List list, BaseRecyclerAdapter mAdapter, XRecyclerView xRecyclerView){
		if(!JavaUtil.isEmpty(list)){
			if(fragment.getIsRefresh()){
				mAdapter.notifyDataSetChanged();
				xRecyclerView.refreshComplete();
			}else {
				mAdapter.notifyDataSetChanged();
				xRecyclerView.loadMoreComplete();
			}
		}else {
			xRecyclerView.setNoMore(true);
		}
		fragment.setIsRefresh(false);
	}

	
}
