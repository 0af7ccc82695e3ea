/*
 * A RecyclerView adapter base that holds its items in a list and follows each change to that list
 * with the matching notify call, so only the affected rows refresh. onBindViewHolder looks up the
 * item for a row and passes it, with the holder, to the subclass's bindItemViewHolder. Subclasses
 * still create the holders themselves. Every mutator edits mList before it notifies, because the
 * RecyclerView reads positions from the list as it stands after the change.
 */
package base.library.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * RecyclerAdapter封装类(data:数据 VH:ViewHolder)
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    /**
     * This is the live backing store: the list constructor and updateItems keep the caller's list
     * object itself, not a copy.
     */
    protected List<T> mList;
    protected LayoutInflater mInflater;

    public BaseRecyclerAdapter(final Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseRecyclerAdapter(final Context context, List<T> data) {
        this.mContext = context;
        // A null list is replaced by an empty ArrayList, so later size and add calls have a list
        // to work on.
        this.mList = (data == null ? new ArrayList<T>() : data);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseRecyclerAdapter(final Context context, T[] data) {
        this.mContext = context;
        this.mList = new ArrayList<T>();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The array's elements are copied into a new list, so later changes to the array do not
        // reach the adapter.
        Collections.addAll(this.mList, data);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = getItem(position);
        bindItemViewHolder(holder, item, position);
    }

    /**
     * 获取适配器当前的Item信息
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Negative positions are clamped to 0, so -1 returns the first item; a position at or past
        // the size still throws from get.
        position = Math.max(0, position);
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // updateItems can store null, and this check makes the adapter report zero rows in that
        // case.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 更新数据列表
     *
     * @param data
     */
    public void updateItems(final List<T> data) {
        // This swaps the list reference and redraws every row; any later list edit goes to the new
        // list.
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据
     *
     * @param item
     */
    public void addItem(final T item) {
        // A single new item always goes to the top, so it is reported as an insert at position 0.
        mList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * 在列表的下标position处添加一条数据
     *  @param item
     * @param position
     */
    public void addItem(final T item, int position) {
        // A position past the end is clamped to the size, so position 10 on a 3-item list appends
        // at index 3.
        position = Math.min(position, mList.size());
        mList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * 添加数据列表
     *
     * @param data
     */
    public void addItems(final List<T> data) {
        // The old size is where the first new row lands: 4 existing items plus 2 added reports an
        // insert starting at 4 with a count of 2.
        final int position = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(position, data.size());
    }

    /**
     * 删除列表中下标position的一条数据
     *
     * @param position
     */
    public void removeItem(int position) {
        // Positions past the last index are ignored, and nothing is notified for them.
        if (position <= mList.size() - 1) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 删除列表中的data的一条数据
     *
     * @param data
     */
    public void removeItem(final T data) {
        int index = 0;
        final ListIterator<T> iterator = mList.listIterator();
        while (iterator.hasNext()) {
            final T item = iterator.next();
            // Matching uses identity (==), not equals, and the scan goes on to the end, so every
            // occurrence of the same object is removed with one notify each: for [a, b, a] it
            // reports removals at 0 and then at 1.
            if (item == data) {
                iterator.remove();
                notifyItemRemoved(index);
            } else {
                // Only kept rows move the index on, so each reported index is the row's current place.
                index++;
            }
        }
    }

    /**
     * 删除所有数据
     */
    public void removeAllItems() {
        // The list object is cleared in place, so if the caller passed in their own list, it is
        // emptied too.
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Item的layout的资源标识
     * @return
     */
    protected abstract int getResLayoutId();

    /**
     * 绑定Item和数据
     * @param holder
     * @param data
     * @param position
     */
    protected abstract void bindItemViewHolder(final VH holder, final T data, int position);

}
