/*
 * Handler tied weakly to a Context that relays each message to a HandlerCallBack. A message is
 * ignored when the Context has been collected or no callback exists. Messages run on the looper of
 * the thread that built the handler.
 */
package base.library.data.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @Function Context管理的Handler(非推荐:可能存在内存检测泄漏)
 */

public class ContextHandler extends Handler {

    private WeakReference<Context> mContext;  //弱引用Context
    private HandlerCallBack mHandlerCallBack;

    public ContextHandler(Context context, HandlerCallBack handlerCallBack) {
        this.mContext = new WeakReference<Context>(context);
        if(null != handlerCallBack) {
            this.mHandlerCallBack = handlerCallBack;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the Context is gone, any pending message is swallowed without reaching the
        // callback.
        if (null == mContext || null == mContext.get()
                || null == mHandlerCallBack) {  //弱引用Context已经被回收
            return;
        }
        mHandlerCallBack.handleMessage(msg);
    }
}
