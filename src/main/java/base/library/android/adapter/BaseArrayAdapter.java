/*
 * An ArrayAdapter base that keeps the context, an inflater, the row layout id and the backing list
 * in protected fields, so subclasses can build their rows from them.
 */
package base.library.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 数组适配器
 *
 * @param <T>
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext = null;
    protected LayoutInflater mInflater = null;
    protected int mLayoutResId = 0;
    protected List<T> mList = null;

    public BaseArrayAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutResId = layoutId;
        mList = data;
    }

    @Override
    public int getCount() {
        // The count is read from the same list that was handed to the superclass, so it follows
        // that list's current size; a null list makes this throw.
        return mList.size();
    }

}
