/*
 * AsyncTask base bound weakly to a Service. It passes the finished result to an AsyncTaskCallBack
 * on the main thread. Subclasses provide doInBackground. Nothing is delivered after the Service
 * has been garbage collected or when no callback was given.
 */
package base.library.data.thread;

import android.app.Service;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * @Function Service管理的AsyncTask(推荐:内存检测正常)
 */
public abstract class ServiceAsyncTask extends AsyncTask {

    private WeakReference<Service> mService;  //弱引用Service
    private AsyncTaskCallBack mAsyncTaskCallBack;

    public ServiceAsyncTask(Service service, AsyncTaskCallBack asyncTaskCallBack) {
        mService = new WeakReference<Service>(service);
        if(null != asyncTaskCallBack) {
            mAsyncTaskCallBack = asyncTaskCallBack;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // A collected Service makes get() return null, and the result is dropped.
        if (null == mService || null == mService.get()
                || null == mAsyncTaskCallBack) {  //弱引用Service已经被回收
            return;
        }
        mAsyncTaskCallBack.onPostExecute(object);
    }
}
