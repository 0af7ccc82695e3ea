/*
 * AsyncTask base that holds its Activity only through a weak reference. When the work finishes, it
 * hands the result to an AsyncTaskCallBack on the main thread. Subclasses supply doInBackground.
 * The callback is skipped once the Activity has been garbage collected or when no callback was
 * given.
 */
package base.library.data.thread;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * @Function Activity管理的AsyncTask(推荐:内存检测正常)
 */
public abstract class ActivityAsyncTask extends AsyncTask {

    private WeakReference<Activity> mActivity;  //弱引用Activity
    private AsyncTaskCallBack mAsyncTaskCallBack;

    public ActivityAsyncTask(Activity activity, AsyncTaskCallBack asyncTaskCallBack) {
        mActivity = new WeakReference<Activity>(activity);
        if(null != asyncTaskCallBack) {
            mAsyncTaskCallBack = asyncTaskCallBack;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // get() returns null after the Activity is collected, and that is what suppresses the
        // callback.
        if (null == mActivity || null == mActivity.get()
                || null == mAsyncTaskCallBack) {  //弱引用Activity已经被回收
            return;
        }
        mAsyncTaskCallBack.onPostExecute(object);
    }
}
