/*
 * A centered wait dialog that shows the progress layout without dimming the screen behind it. It
 * does not show itself, so callers must call show(). The constructor inflates the layout, sets it
 * as the content and adjusts the window attributes, keeping them in the public layoutParams field
 * so they can be changed later.
 */
package base.library.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import base.library.android.R;

public class WaitDialog extends Dialog {

	public LayoutInflater inflater = null;

	public View layout = null;

	public Intent intent = null;

	public Context mContext = null;

	public WindowManager.LayoutParams layoutParams = null;

	public WaitDialog(Context context) {
		super(context, R.style.NoTitleNoFrameDialog);
		mContext = context;
		// Must run before setContentView, which uses the layout this creates.
		initView();
		setContentView(layout);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind the spinner at full brightness.
		layoutParams.dimAmount = 0f;// 黑暗度
		layoutParams.alpha = 1f;
		getWindow().setAttributes(layoutParams);
	}

	private void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.custom_progressbar, null);
	}
}
