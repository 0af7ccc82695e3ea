package com.caltalor.qiaobooks.android.widget;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * 鲁班图片库压缩回调
 */
public abstract class OnCompressListenerImpl implements OnCompressListener {

    /**
     * Maps each Luban callback onto one action code so that subclasses handle a single method.
     */
    @Override
    public void onStart() {
        // 压缩开始前调用，可以在方法内启动 loading UI
        onLubanImageAction(1, null, null);
    }

    @Override
    public void onSuccess(File file) {
        // 压缩成功后调用，返回压缩后的图片文件
        onLubanImageAction(2, file, null);
    }

    /**
     * The error case passes a null file; handlers must read the Throwable, not the file.
     */
    @Override
    public void onError(Throwable e) {
        // 当压缩过程出现问题时调用
        onLubanImageAction(3, null, e);
    }

    /**
     * 处理回调结果
     *
     * @param action 动作 1: 开始进行图片压缩, 2: 压缩成功， 3: 压缩失败
     * @param file  图片压缩后文件
     * @param e     异常
     */
    public abstract void onLubanImageAction(int action, File file, Throwable e);
}
