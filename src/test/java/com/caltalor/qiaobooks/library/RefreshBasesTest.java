/*
 * Tests the paging logic of RefreshAct and RefreshFragment through small subclasses. Each builds
 * the empty view, the refresh layout and the list in code with the ids the bases look up, sets
 * total to 25 and counts getData calls. Pulls are simulated with AppTestSupport.pull: the test
 * expects further pages to load until the last one, then a "没有更多数据" toast, and a pull the other
 * way to reload from the first page. checkEmpty switches between the collapsed list with the empty
 * view showing and the full-size list.
 */
package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;
import com.caltalor.qiaobooks.android.base.RefreshAct;
import com.caltalor.qiaobooks.android.base.RefreshFragment;
import com.caltalor.qiaobooks.android.fragment.main.widget.refresh.SwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import static com.caltalor.qiaobooks.AppTestSupport.pull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefreshBasesTest {

    /**
     * 列表页的视图：空视图、刷新布局、列表
     */
    static RelativeLayout listViews(Context context) {
        // The ids must match those the refresh bases look up. -1 is MATCH_PARENT for both the list
        // and the refresh layout.
        RelativeLayout root = new RelativeLayout(context);
        root.setId(R.id.rl_refresh_layout);
        TextView empty = new TextView(context);
        empty.setId(R.id.iv_nothing);
        root.addView(empty);
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        refresh.setId(R.id.refresh_layout);
        SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(context);
        list.setId(R.id.recycler_view);
        refresh.addView(list, new FrameLayout.LayoutParams(-1, -1));
        root.addView(refresh, new RelativeLayout.LayoutParams(-1, -1));
        return root;
    }

    public static class ListAct extends RefreshAct {
        int loads;

        @Override
        public void loadViewData(@Nullable Bundle savedInstanceState) {
            setContentView(listViews(this));
            // total is set before setSwipeLayout. With 25, the test expects two page loads before
            // the no-more toast.
            total = 25;
            setSwipeLayout(this);
        }

        @Override
        protected void getData(boolean isShowDialog) {
            // 加载完成后检查空视图，并停止刷新圈
            loads++;
            checkEmpty();
        }
    }

    public static class ListFragment extends RefreshFragment {
        int loads;

        @Override
        public int getResLayoutId() {
            // Any layout whose root is a ViewGroup works here, because loadViewData adds the list
            // views into mRootView.
            return R.layout.act_welcome;
        }

        @Override
        public void loadViewData(@Nullable Bundle savedInstanceState) {
            mView = listViews(getContext());
            ((ViewGroup) mRootView).addView(mView);
            total = 25;
            setSwipeLayout();
        }

        @Override
        protected void getData(boolean isShowDialog) {
            // 加载完成后检查空视图，并停止刷新圈
            loads++;
            checkEmpty();
        }

        /**
         * Exposes the protected checkEmpty so the test can run it after attaching an adapter.
         */
        void checkEmptyForTest() {
            checkEmpty();
        }
    }

    private static void setOffline(Context context) {
        // A null active network makes the connectivity check report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void refreshActPagesUntilLastThenTopGoesBackToFirst() {
        ListAct act = Robolectric.setupActivity(ListAct.class);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) act.findViewById(R.id.refresh_layout);
        // 没有数据：列表收起，显示空视图
        assertEquals(0, act.findViewById(R.id.recycler_view).getLayoutParams().height);
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_nothing).getVisibility());

        pull(refresh, 400, 10);
        pull(refresh, 400, 10);
        assertEquals(2, act.loads);
        // The third pull goes past the last page: the toast appears, no load happens, and the
        // spinner is stopped.
        pull(refresh, 400, 10);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, act.loads);
        assertFalse(refresh.isRefreshing());

        // A pull the other way reloads the first page, so the count goes to 3.
        pull(refresh, 10, 400);
        assertEquals(3, act.loads);
        // 回到第一页后又能加载下一页
        pull(refresh, 400, 10);
        assertEquals(4, act.loads);
        setOffline(act);
        // Offline, pulling does not call getData, and the spinner is still stopped.
        pull(refresh, 10, 400);
        assertEquals(4, act.loads);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void refreshFragmentPagesAndChecksEmpty() {
        ForgetPwdAct host = Robolectric.setupActivity(ForgetPwdAct.class);
        // 直接加入的页面即可见，马上加载
        ListFragment fragment = new ListFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.refresh_layout);

        pull(refresh, 400, 10);
        pull(refresh, 400, 10);
        pull(refresh, 400, 10);
        // Same limit as the activity: two loads, then the toast.
        assertEquals(2, fragment.loads);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        pull(refresh, 10, 400);
        assertEquals(3, fragment.loads);

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // An adapter with one item makes checkEmpty restore the list to MATCH_PARENT and hide the
        // empty view.
        list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        fragment.checkEmptyForTest();
        assertEquals(-1, list.getLayoutParams().height);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.iv_nothing).getVisibility());
    }
}
