/*
 * AsyncTask base that holds a Context only weakly. It forwards the finished result to an
 * AsyncTaskCallBack on the main thread. Subclasses supply doInBackground. Delivery is skipped if
 * the Context has been garbage collected or no callback was passed in.
 */
package base.library.data.thread;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * @Function Context管理的AsyncTask(非推荐:可能存在内存检测泄漏)
 */

public abstract class ContextAsyncTask extends AsyncTask {

    private WeakReference<Context> mContext;  //弱引用Context
    private AsyncTaskCallBack mAsyncTaskCallBack;

    public ContextAsyncTask(Context context, AsyncTaskCallBack asyncTaskCallBack) {
        mContext = new WeakReference<Context>(context);
        if(null != asyncTaskCallBack) {
            mAsyncTaskCallBack = asyncTaskCallBack;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // A collected Context makes get() return null, so the result is discarded instead of
        // delivered.
        if (null == mContext || null == mContext.get()
                || null == mAsyncTaskCallBack) {  //弱引用Context已经被回收
            return;
        }
        mAsyncTaskCallBack.onPostExecute(object);
    }
}
