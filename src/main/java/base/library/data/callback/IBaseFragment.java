package base.library.data.callback;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * @Remark Fragment加载顺序
 * onAttach->onCreate->onCreateView->onViewCreated->onActivityCreated->onStart->onResume(滑出，滑入重新加载，加载屏幕外页数等于ViewPager.setOffscreenPageLimit)
 *        onDestroyView->onDestroy->onDetach(退出)
 * onCreate、onCreateView为静态页面；onActivityCreated、onStart、onResume为动态页面/部分静态页面
 */

public interface IBaseFragment {

    /**
     * 获取Fragment根布局Id
     */
    @LayoutRes
    int getCreateViewLayoutId();

    /**
     * 重写onCreateView
     */
    void initView(View fragmentView, Bundle savedInstanceState);

    /**
     * 控件绑定
     */
    void findView(View fragmentView, Bundle savedInstanceState);

    /**
     * 页面控件初始化
     */
    void initViewListener();

    /**
     * 对话框初始化-同样适用于ButterKnife，但不适用于Dialog.setContentView时，需放在重写onCreateView中
     */
    void initDialog();

    /**
     * 数据初始化
     */
    void initData();

}
