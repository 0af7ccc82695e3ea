/*
 * A base dialog that sets its content in the constructor and fills it in onCreate. The constructor
 * inflates the layout that the subclass names in getContentViewId and sets it as the content. When
 * onCreate later runs, it calls initAllMembersView, initViewEvent and loadViewData in that order,
 * so views are looked up before listeners are attached and before data is loaded.
 */
package base.library.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import base.library.android.R;

/**
 * Dialog基类
 *
 */
public abstract class BaseDialog extends Dialog {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private ViewGroup rootViewGroup;

    public BaseDialog(Context context) {
        super(context, R.style.NoTitleNoFrameDialog);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //设置布局文件
        rootViewGroup = (ViewGroup) mInflater.inflate(getContentViewId(), null);
        setContentView(rootViewGroup);
    }

    /**
     * 首次显示时依次初始化view、点击事件和数据，此时子类的字段已就绪
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllMembersView(savedInstanceState);
        initViewEvent();
        loadViewData();
    }

    /**
     * 初始化view组件
     *
     * @param savedInstanceState
     */
    protected abstract void initAllMembersView(Bundle savedInstanceState);

    /**
     * Dialog的布局文件
     *
     * @return
     */
    protected abstract int getContentViewId();

    /**
     * Dialog的点击事件(View)
     */
    protected void initViewEvent() {

    }

    /**
     * Dialog加载view数据
     */
    protected void loadViewData() {

    }

}
