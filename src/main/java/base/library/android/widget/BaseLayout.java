/*
 * Serves as a base for custom LinearLayouts that inflate a layout chosen by the subclass into
 * themselves, bind ButterKnife fields, and then pass an optional data object to the subclass. Both
 * constructors run this setup, so getResLayoutId and loadViewData are called before the subclass
 * constructor body and its field initializers run.
 */
package base.library.android.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import base.library.util.AndroidUtil;

import butterknife.ButterKnife;

/**
 * 自定义布局控件基类
 *
 */
public abstract class BaseLayout extends LinearLayout {

    /*上下文环境*/
    protected Context mContext;
    /*日志TAG*/
    protected String Tag = getClass().getName();

    /*构造函数*/
    public BaseLayout(Context context,AttributeSet attributeSet,@Nullable Object object) {
        super(context,attributeSet);
        this.mContext = context;
        initContentView(object);
    }

    public BaseLayout(Context context,@Nullable Object object) {
        super(context);
        this.mContext = context;
        initContentView(object);
    }

    /*初始化视图*/
    private void initContentView(@Nullable Object object){

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view, so
        // ButterKnife.bind(this) finds the views among its children. loadViewData runs after bind,
        // so bound fields are ready when it runs.
        View view = mInflater.inflate(getResLayoutId(), this);
        if(view != null){
            ButterKnife.bind(this);
            loadViewData(object);
        }else{
            AndroidUtil.showErrorInfo(mContext, "请设置layout-xml");
        }
    }

    /**
     * 抽象方法
     */

    /*获取布局资源文件Id*/
    public abstract int getResLayoutId();
    //加载数据
    public abstract void loadViewData(@Nullable Object object);
}
