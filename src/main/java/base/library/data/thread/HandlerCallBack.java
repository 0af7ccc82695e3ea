/*
 * Receives messages from the weak-reference Handlers, only while their owner is still reachable.
 */
package base.library.data.thread;

import android.os.Message;

public interface HandlerCallBack {

    void handleMessage(Message msg);
}
