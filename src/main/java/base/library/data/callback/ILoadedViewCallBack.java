package base.library.data.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @Function 加载中间页面布局
 */

public interface ILoadedViewCallBack {

    /**
     * 加载视图数据-用于隐藏缓冲图片恢复到页面显示具体数据
     * @param savedInstanceState 实例恢复数据
     */
    void loadViewData(@Nullable Bundle savedInstanceState);
}
