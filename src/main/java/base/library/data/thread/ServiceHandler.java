/*
 * Handler that refers to a Service only weakly and forwards each message to a HandlerCallBack. A
 * message is skipped once the Service has been collected or when no callback was supplied. It runs
 * on the creating thread's looper.
 */
package base.library.data.thread;

import android.app.Service;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @Function Service管理的Handler(推荐:内存检测正常)
 */

public class ServiceHandler extends Handler {

    private WeakReference<Service> mService;  //弱引用Service
    private HandlerCallBack mHandlerCallBack;

    public ServiceHandler(Service service, HandlerCallBack handlerCallBack) {
        mService = new WeakReference<Service>(service);
        if(null != handlerCallBack) {
            this.mHandlerCallBack = handlerCallBack;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages arriving after the Service is collected end here without effect.
        if (null == mService || null == mService.get()
                || null == mHandlerCallBack) {  //弱引用Service已经被回收
            return;
        }
        mHandlerCallBack.handleMessage(msg);
    }
}
