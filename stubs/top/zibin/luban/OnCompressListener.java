package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compressor's callback (the library is not served by any registry here).
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
