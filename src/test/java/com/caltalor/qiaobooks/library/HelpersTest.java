/*
 * Robolectric unit tests for the library's helper classes: the static Session store, the Handler
 * and AsyncTask wrappers tied to an owner, the two list adapters, WidgetUtil's XRecyclerView
 * helpers, and the date, file and preference utilities. Each test builds its own objects and
 * checks only results it can observe, such as return values, observer callbacks, view visibility
 * and files on disk. The thread-wrapper test calls handleMessage and onPostExecute directly, so no
 * message loop or background thread is involved. The date test uses the JVM default time zone, and
 * the file test uses the app directories that FileUtil reports.
 */
package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.library.android.adapter.BaseArrayAdapter;
import base.library.android.adapter.BaseRecyclerAdapter;
import base.library.data.session.Session;
import base.library.data.thread.ActivityAsyncTask;
import base.library.data.thread.ActivityHandler;
import base.library.data.thread.AsyncTaskCallBack;
import base.library.data.thread.ContextAsyncTask;
import base.library.data.thread.ContextHandler;
import base.library.data.thread.HandlerCallBack;
import base.library.data.thread.ServiceAsyncTask;
import base.library.data.thread.ServiceHandler;
import base.library.util.AndroidUtil;
import base.library.util.DateUtil;
import base.library.util.FileUtil;
import base.library.util.SharedPreUtils;
import base.library.util.WidgetUtil;

import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;
import com.caltalor.qiaobooks.android.base.RefreshWebViewFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner gives Activity, TextView, SharedPreferences and the other framework
 * classes working implementations on the JVM, so no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void sessionKeepsValuesAndSkipsEmptyOnes() {
        // An empty string is expected to be skipped rather than stored, so the key is still absent
        // afterwards.
        Session.putSessionString("name", "");
        assertFalse(Session.isInSession("name"));
        Session.putSessionString("name", "乔书");
        assertEquals("乔书", Session.getSessionString("name"));
        // An empty list is treated like the empty string: reading it back is expected to give
        // null, not an empty list.
        Session.putSessionArrayList("list", new ArrayList());
        assertNull(Session.getSessionArrayList("list"));
        // A key that was never stored is expected to read as 0 instead of throwing.
        assertEquals(0, Session.getSessionInt("missing"));
        Session.clearSession("name");
        assertNull(Session.getSessionString("name"));
    }

    /**
     * One counter is shared by both callback interfaces, so a single number shows the total
     * deliveries: three handlers and three tasks give 6 per round.
     */
    static class Received implements HandlerCallBack, AsyncTaskCallBack {
        int count;

        @Override
        public void handleMessage(Message msg) {
            count++;
        }

        @Override
        public void onPostExecute(Object object) {
            count++;
        }
    }

    /**
     * Calling System.gc only requests a collection, so the loop asks up to 50 times and stops as
     * soon as the reference clears. If the owner is still reachable after that, the test fails
     * with the message.
     */
    private static void collect(WeakReference<?> owner) {
        for (int i = 0; i < 50 && owner.get() != null; i++) {
            System.gc();
            System.runFinalization();
        }
        assertNull("owner not collected", owner.get());
    }

    /**
     * Simulates one delivery to each wrapper without any real threading. The Message goes straight
     * into handleMessage, and the protected onPostExecute is called by reflection. Its erased
     * parameter type is Object, and Method.invoke dispatches to the subclass override.
     */
    private static void post(Handler handler, AsyncTask task) throws Exception {
        handler.handleMessage(Message.obtain());
        java.lang.reflect.Method onPost = AsyncTask.class.getDeclaredMethod("onPostExecute", Object.class);
        onPost.setAccessible(true);
        onPost.invoke(task, "done");
    }

    /**
     * 持有者还在时回调，被回收后不再回调
     */
    @Test
    public void threadWrappersStopOnceOwnerIsGone() throws Exception {
        // One owner for each wrapper kind. The ContextWrapper has no base context and only serves
        // as a Context object. The Service is an anonymous subclass because onBind is abstract.
        Received received = new Received();
        Object[] owners = {new Activity(), new ContextWrapper(null), new Service() {
            @Override
            public IBinder onBind(Intent intent) {
                return null;
            }
        }};
        List<Handler> handlers = new ArrayList<>();
        List<AsyncTask> tasks = new ArrayList<>();
        // Handlers and tasks at the same index share owners[i], so the loops below pair each
        // handler with the task of the same owner.
        handlers.add(new ActivityHandler((Activity) owners[0], received));
        handlers.add(new ContextHandler((Context) owners[1], received));
        handlers.add(new ServiceHandler((Service) owners[2], received));
        // doInBackground is abstract in AsyncTask. It is stubbed here because the task is never
        // executed; only onPostExecute is driven.
        tasks.add(new ActivityAsyncTask((Activity) owners[0], received) {
            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }
        });
        tasks.add(new ContextAsyncTask((Context) owners[1], received) {
            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }
        });
        tasks.add(new ServiceAsyncTask((Service) owners[2], received) {
            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }
        });
        for (int i = 0; i < 3; i++) {
            post(handlers.get(i), tasks.get(i));
        }
        // Three pairs, each with one handler message and one post-execute: 3 × 2 = 6.
        assertEquals(6, received.count);

        // The weak references are taken before the strong ones are dropped, so collect can watch
        // each owner.
        List<WeakReference<Object>> refs = new ArrayList<>();
        for (Object owner : owners) {
            refs.add(new WeakReference<>(owner));
        }
        // Clearing the array removes the test's last strong references to the owners. collect can
        // only pass if the wrappers do not keep the owners reachable.
        owners = null;
        for (WeakReference<Object> ref : refs) {
            collect(ref);
        }
        // A second round after collection. The count must stay at 6, so no wrapper may call back
        // once its owner is gone.
        for (int i = 0; i < 3; i++) {
            post(handlers.get(i), tasks.get(i));
        }
        assertEquals(6, received.count);
    }

    /**
     * A minimal recycler adapter. onCreateViewHolder builds a bare TextView in code, so no layout
     * resource is inflated, and binding writes the item string into that view.
     */
    static class Adapter extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected int getResLayoutId() {
            return 0;
        }

        @Override
        protected void bindItemViewHolder(RecyclerView.ViewHolder holder, String data, int position) {
            ((TextView) holder.itemView).setText(data);
        }
    }

    @Test
    public void adaptersItemOperations() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        BaseArrayAdapter<String> arrayAdapter = new BaseArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
        // "c" is appended to the two starting items, giving a count of 3.
        arrayAdapter.add("c");
        assertEquals(3, arrayAdapter.getCount());

        Adapter adapter = new Adapter(context);
        // Records the start position of each removal notification, in order.
        final List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        String twice = "twice";
        // The same String object sits at index 1 and index 2.
        adapter.addItems(Arrays.asList("x", twice, twice, "y"));
        // Position 99 is past the end of the 4 items. The item is expected to be appended, so "z"
        // lands at index 4.
        adapter.addItem("z", 99);
        assertEquals("z", adapter.getItem(4));
        // A negative index is expected to fall back to the first item.
        assertEquals("x", adapter.getItem(-1));
        // 两处同一对象：各自报告删除时所在的行
        adapter.removeItem(twice);
        // Trace: x, twice, twice, y, z, then remove at 1 gives x, twice, y, z, then remove at 1
        // again gives x, y, z. That is why both notifications report 1.
        assertEquals(Arrays.asList(1, 1), removed);
        assertEquals(Arrays.asList("x", "y", "z"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        // Index 7 is out of range for 3 items. It is expected to be ignored, leaving the count at
        // 3.
        adapter.removeItem(7);
        assertEquals(3, adapter.getItemCount());
        adapter.removeAllItems();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void widgetUtilDrivesXRecyclerView() {
        // A real started activity is the owner. Its refresh flag is read back through getIsRefresh
        // after notifying.
        ForgetPwdAct act = Robolectric.setupActivity(ForgetPwdAct.class);
        XRecyclerView xRecyclerView = new XRecyclerView(act);
        // After init the view must have a layout manager and stay GONE until data arrives.
        WidgetUtil.initXRecyclerView(act, xRecyclerView);
        Adapter adapter = new Adapter(act);
        xRecyclerView.setAdapter(adapter);
        assertTrue(xRecyclerView.getLayoutManager() != null);
        assertEquals(View.GONE, xRecyclerView.getVisibility());

        adapter.addItem("第一章");
        // Non-empty data makes the list VISIBLE and clears the owner's refresh flag.
        WidgetUtil.notifyXRecyclerView(act, Collections.singletonList("第一章"), adapter, xRecyclerView);
        assertEquals(View.VISIBLE, xRecyclerView.getVisibility());
        assertFalse(act.getIsRefresh());
        // An empty batch is expected to mark the list as having no more items to load.
        WidgetUtil.notifyXRecyclerView(act, Collections.emptyList(), adapter, xRecyclerView);
        assertTrue(xRecyclerView.isNoMore());

        // 页面刷新后列表随数据更新
        final int[] changed = new int[1];
        // Registered only after the earlier notify calls, so the counter sees just the fragment
        // call below. onChanged corresponds to a full data-set change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        // The fragment is never attached. It only serves as the owner whose refresh flag
        // notifyXRecyclerView clears.
        RefreshWebViewFragment fragment = new RefreshWebViewFragment();
        WidgetUtil.notifyXRecyclerView(fragment, Collections.singletonList("第一章"), adapter, xRecyclerView);
        assertEquals(1, changed[0]);
        assertFalse(fragment.getIsRefresh());
    }

    @Test
    public void dateFileAndStoredStrings() throws Exception {
        // Parsed in the default time zone. The asserts expect DateUtil to format back to the same
        // wall-clock text.
        long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-06-15 08:30:00").getTime();
        // A null pattern is expected to fall back to the full yyyy-MM-dd HH:mm:ss form.
        assertEquals("2020-06-15 08:30:00", DateUtil.convertDate(null, millis));
        assertEquals("08:30", DateUtil.convertDate("HH:mm", millis));
        // The clock moves between calls, so only the length is compared: HH:mm:ss gives 8
        // characters.
        assertEquals(DateUtil.convertDate("HH:mm:ss", new Date().getTime()).length(), DateUtil.getCurrentDateHourMinSec().length());

        Context context = RuntimeEnvironment.getApplication();
        // isExistDiskIn is expected to look in this txt folder under the app root and to match by
        // file name.
        File txt = FileUtil.createDir(FileUtil.getAppRootFileDir(context), "txt");
        assertTrue(new File(txt, "book.txt").createNewFile());
        assertTrue(FileUtil.isExistDiskIn(context, "book.txt"));
        assertFalse(FileUtil.isExistDiskIn(context, "other.txt"));
        assertEquals("book", FileUtil.getFileNameNoSuffix("book.txt"));
        String log = txt.getPath() + "/log.txt";
        // Each appended piece is expected to come back from getFileNameList as one entry, in the
        // order written.
        FileUtil.appendContent(log, "第一章");
        FileUtil.appendContent(log, "第二章");
        assertEquals(Arrays.asList("第一章", "第二章"), FileUtil.getFileNameList(log));
        // 还没有的文件夹：没有可记的文件
        FileUtil.writeNewFileLog(context, "novel");
        // The check is made under the cache root, not under the files root used above.
        assertFalse(new File(FileUtil.getAppCacheRootDir(context) + "/txt/novelLog.txt").exists());

        // Values are stored per preferences file. The same key in the file "other" is expected to
        // read as null.
        SharedPreUtils.putString(context, "qiaobooks", "key", "value");
        assertEquals("value", SharedPreUtils.getString(context, "qiaobooks", "key"));
        assertNull(SharedPreUtils.getString(context, "other", "key"));
        // Unlike SharedPreUtils, AndroidUtil.readString gives "" for a missing key.
        assertEquals("", AndroidUtil.readString(context, "key"));
        AndroidUtil.writeString(context, "key", "stored");
        assertEquals("stored", AndroidUtil.readString(context, "key"));
    }
}
