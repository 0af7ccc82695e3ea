/*
 * Robolectric tests for the library's custom views: the BannerLayout pages, dots and autoplay
 * timer, the CursorLayout and CursorView title highlights kept in step with a pager,
 * AloneCursorView titles and its listener, the CursorViewPager swipe direction, and BaseLayout
 * inflating a layout before loading its data. AppTestSupport.waitFor polls for results the
 * banner's timer produces asynchronously, and pull performs drags on a view. Titles are found by
 * their integer position tag, and the selection is checked through text colours.
 */
package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.library.android.widget.AloneCursorView;
import base.library.android.widget.BannerLayout;
import base.library.android.widget.BaseLayout;
import base.library.android.widget.CursorLayout;
import base.library.android.widget.CursorView;
import base.library.android.widget.CursorViewPager;

import com.caltalor.qiaobooks.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.caltalor.qiaobooks.AppTestSupport.pull;
import static com.caltalor.qiaobooks.AppTestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetsTest {

    /**
     * java.util.Timer names its threads with the "Timer-" prefix. Comparing two snapshots shows
     * whether a timer thread has ended.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void bannerPagesImagesWithDotsAndPlaysByItself() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        // With a single image, the dot row is hidden.
        BannerLayout single = new BannerLayout(act, Collections.singletonList("http://127.0.0.1:18080/a.png"));
        assertEquals(View.GONE, single.findViewById(R.id.View_dotLayout).getVisibility());

        // Snapshot taken before any play starts, so the set can be compared after stop.
        final Set<Thread> timers = timerThreads();
        BannerLayout banner = new BannerLayout(act, Arrays.asList("http://127.0.0.1:18080/a.png",
                "http://127.0.0.1:18080/b.png", "http://127.0.0.1:18080/c.png"));
        act.setContentView(banner);
        final ViewPager pager = (ViewPager) banner.findViewById(R.id.View_viewPager);
        // One page and one dot for each URL, so 3 and 3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) banner.findViewById(R.id.View_dotLayout)).getChildCount());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.View_dotLayout).getVisibility());

        // Autoplay must move the pager from page 0 to page 1 on its own.
        banner.bannerStartPlay();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        pager.setCurrentItem(2);
        // 最后一页之后回到第一页
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 0;
            }
        });
        banner.bannerStopPlay();
        // 停止后计时线程结束，之后还能再开始
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timerThreads().equals(timers);
            }
        });
        banner.bannerStartPlay();
        banner.bannerStopPlay();
    }

    /**
     * Each page is a blank TextView, and that view is its own key, so isViewFromObject compares by
     * identity.
     */
    private static PagerAdapter pages(final Activity act, final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(act);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /**
     * Titles carry their position as an Integer tag, and findViewWithTag matches it with equals.
     */
    private static int color(View root, int index) {
        return ((TextView) root.findViewWithTag(index)).getCurrentTextColor();
    }

    @Test
    public void cursorLayoutAndCursorViewFollowPagerAndTitles() {
        Activity act = Robolectric.setupActivity(Activity.class);
        CursorLayout layout = new CursorLayout(act);
        layout.setDirection(LinearLayout.HORIZONTAL);
        layout.setTitleList(Arrays.asList("推荐", "排行", "分类"));
        layout.setCellLength(120);
        layout.initView();
        layout.getViewPager().setAdapter(pages(act, 3));
        // The first title starts highlighted. Clicking title 2 moves the pager, and moving the
        // pager to 1 moves the highlight, so the link works both ways.
        assertEquals(0xFFF178AF, color(layout, 0));
        layout.findViewWithTag(2).performClick();
        assertEquals(2, layout.getViewPager().getCurrentItem());
        assertEquals(0xFFF178AF, color(layout, 2));
        assertEquals(0xFF888888, color(layout, 0));
        layout.getViewPager().setCurrentItem(1);
        assertEquals(0xFFF178AF, color(layout, 1));

        CursorView view = new CursorView(act);
        CursorViewPager pager = new CursorViewPager(act, LinearLayout.VERTICAL);
        pager.setAdapter(pages(act, 3));
        view.setDirection(LinearLayout.VERTICAL);
        view.setTitleList(Arrays.asList("推荐", "排行", "分类"));
        view.setCellLength(120);
        view.setViewPager(pager);
        view.initView();
        // CursorView uses a different pair of selected and unselected colours from CursorLayout.
        assertEquals(0xFFFD9153, color(view, 0));
        view.findViewWithTag(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xFFFD9153, color(view, 1));
        assertEquals(0xFF666666, color(view, 0));
        pager.setCurrentItem(2);
        assertEquals(0xFFFD9153, color(view, 2));
    }

    @Test
    public void aloneCursorViewMovesCursorAndCallsListener() {
        Activity act = Robolectric.setupActivity(Activity.class);
        AloneCursorView view = new AloneCursorView(act);
        view.setDirection(LinearLayout.HORIZONTAL);
        view.setTitleList(Arrays.asList("全部书籍", "已读"));
        view.setCellLength(100);
        final View[] clicked = new View[1];
        view.setTitleOnClickListener(new AloneCursorView.TitleOnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        view.initView();
        // 每个标题后跟一条分隔线，过长的标题截短
        assertEquals(4, view.getTitleLayout().getChildCount());
        // The four-character title is shown as its first three characters followed by "..".
        assertEquals("全部书..", ((TextView) view.findViewWithTag(0)).getText().toString());
        View title = view.findViewWithTag(1);
        title.performClick();
        assertEquals(title, clicked[0]);
        // 选中的标题标亮，其余变灰
        assertEquals(0xFFFD9153, ((TextView) title).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) view.findViewWithTag(0)).getCurrentTextColor());
    }

    @Test
    public void cursorViewPagerPagesVerticallyWhenAsked() {
        Activity act = Robolectric.setupActivity(Activity.class);
        // The isVertical attribute set to "true" is expected to switch paging to vertical; without
        // it the pager stays horizontal.
        CursorViewPager vertical = new CursorViewPager(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isVertical, "true").build());
        CursorViewPager horizontal = new CursorViewPager(act, Robolectric.buildAttributeSet().build());
        // CursorLayout 用的构造：方向为纵向
        CursorViewPager byDirection = new CursorViewPager(act, LinearLayout.VERTICAL);
        for (CursorViewPager pager : new CursorViewPager[]{vertical, horizontal, byDirection}) {
            act.setContentView(pager);
            pager.setAdapter(pages(act, 2));
            // Fixed 400 × 800 bounds give every pager the same size before the same drag is
            // applied.
            pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 400, 800);
            pull(pager, 700, 100);
        }
        // Only the two vertical pagers turn the page for this drag.
        assertEquals(1, vertical.getCurrentItem());
        assertEquals(0, horizontal.getCurrentItem());
        assertEquals(1, byDirection.getCurrentItem());
    }

    /**
     * Inflates view_text_line and writes the String passed to the constructor into its textView.
     */
    public static class TitleLayout extends BaseLayout {
        public TitleLayout(Activity act, Object title) {
            super(act, title);
        }

        @Override
        public int getResLayoutId() {
            return R.layout.view_text_line;
        }

        @Override
        public void loadViewData(@Nullable Object object) {
            ((TextView) findViewById(R.id.textView)).setText((String) object);
        }
    }

    @Test
    public void baseLayoutInflatesThenLoadsData() {
        // The constructor is expected to inflate first and then call loadViewData, so the text is
        // already set when the constructor returns.
        TitleLayout layout = new TitleLayout(Robolectric.setupActivity(Activity.class), "书名");
        assertNotNull(layout.findViewById(R.id.imageView));
        assertEquals("书名", ((TextView) layout.findViewById(R.id.textView)).getText().toString());
    }
}
