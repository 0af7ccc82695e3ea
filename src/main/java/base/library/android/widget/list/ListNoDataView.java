/*
 * Centred text view that shows a fixed empty-list message, set in the constructor.
 */
package base.library.android.widget.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表无数据时显示的视图
 */
public class ListNoDataView extends TextView {

	public ListNoDataView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setText("暂无数据");
	}
}
