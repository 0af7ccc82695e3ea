/*
 * Shows a guide image in a dialog that closes when the image is tapped. On that tap it stores a
 * marker string under the given key through AndroidUtil. The constructor stores the key and image
 * id, inflates the layout, centers and dims the window, and shows the dialog unless the Activity
 * is finishing. No width is set here, so the window keeps the width from the layout and style.
 */
package base.library.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import base.library.android.R;
import base.library.util.AndroidUtil;

public class GuideDialog extends Dialog {

	private Context mContext = null;

	private String mKey = null;

	private int mImgId = 0;

	private View rootView;

	/**
	 * Only a tap on the image records the key; closing the dialog any other way writes nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			AndroidUtil.writeString(mContext, mKey, "disgrace");
		}
	};

	public GuideDialog(Context context, String key, int imgId) {
		super(context, R.style.NoTitleNoFrameDialog);
		mContext = context;
		mKey = key;
		// mImgId must be set before initView runs, because initView reads it to set the image.
		mImgId = imgId;
		initView();
		// The context is cast to Activity here and below, so anything else throws
		// ClassCastException.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.5f;// 黑暗度
		layoutParams.alpha = 1f;
		getWindow().setAttributes(layoutParams);
		if(!((Activity) mContext).isFinishing()){
			show();
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_guide, null);
		setContentView(layout);
		ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
		imageView.setImageResource(mImgId);
		imageView.setOnClickListener(onClick);
	}
}
