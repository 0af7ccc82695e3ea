/*
 * Handler that keeps only a weak reference to an Activity and passes each message to a
 * HandlerCallBack. It drops messages once the Activity has been collected or when no callback was
 * supplied. Messages run on the looper of the thread that created the handler.
 */
package base.library.data.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @Function Activity管理的Handler(推荐:内存检测正常)
 */

public class ActivityHandler extends Handler {

    private WeakReference<Activity> mActivity;  //弱引用Activity
    private HandlerCallBack mHandlerCallBack;

    public ActivityHandler(Activity activity, HandlerCallBack handlerCallBack) {
        mActivity = new WeakReference<Activity>(activity);
        if(null != handlerCallBack) {
            this.mHandlerCallBack = handlerCallBack;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages still queued after the Activity is collected are consumed here with no effect.
        if (null == mActivity || null == mActivity.get()
                || null == mHandlerCallBack) {  //弱引用Activity已经被回收
            return;
        }
        mHandlerCallBack.handleMessage(msg);
    }
}
