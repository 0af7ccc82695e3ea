/*
 * Builds, sizes and shows a two-button message dialog in a single constructor call, taking its
 * texts and click handling from a CustomDialogModel. initView inflates the layout, and
 * loadViewContent takes each text from the model or uses a built-in default. Which buttons appear
 * depends on the model's listeners: with neither set, one button closes the dialog; with one or
 * both set, both buttons show, and a button with no listener closes the dialog. The context must
 * be an Activity, since it is cast to one.
 */
package base.library.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import base.library.android.R;
import base.library.bean.model.CustomDialogModel;
import base.library.data.Constant;
import base.library.data.session.Session;
import base.library.util.JavaUtil;

public class CustomDialog extends Dialog {

	private Context mContext = null;
	private CustomDialogModel mCustomDialogModel;

	private TextView titleView;

	private TextView infoView;

	private TextView button0View;

	private TextView button1View;

	private View lineView;
	
	/**
	 * This listener is shared by every button that has no listener in the model; cancel() closes
	 * the dialog as a cancel.
	 */
	private View.OnClickListener closeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancel();
		}
	};

	public CustomDialog(Context context, CustomDialogModel customDialogModel) {
		super(context, R.style.NoTitleNoFrameDialog);
		mContext = context;
		mCustomDialogModel = customDialogModel;
		initView();
		// The cast throws ClassCastException if the context is not an Activity.
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.5f;// 黑暗度
		layoutParams.alpha = 1f;
		// The width is four fifths of the stored device width, with the integer division done
		// first: 1080/5*4 gives 864.
		layoutParams.width =  Session.getSessionInt(Constant.DeviceWidth)/5*4;
		getWindow().setAttributes(layoutParams);
		// The dialog is not shown over an Activity that is finishing; in that case the caller
		// still gets the built dialog, but it stays hidden.
		if(!((Activity) mContext).isFinishing()){
			show();
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_custom, null);
		setContentView(layout);
		titleView = (TextView) layout.findViewById(R.id.titleView);
		infoView = (TextView) layout.findViewById(R.id.infoView);
		button0View = (TextView) layout.findViewById(R.id.button0View);
		button1View = (TextView) layout.findViewById(R.id.button1View);
		lineView = layout.findViewById(R.id.lineView);
		loadViewContent();
	}

	private void loadViewContent() {
		// With a null model, the texts stay as the layout defines them and no button gets a
		// listener.
		if (mCustomDialogModel != null) {
			String titleStr = "温馨提示";
			// Each text below follows the same pattern: the model's value is used unless
			// JavaUtil.isEmpty rejects it, in which case the default is used.
			if (!JavaUtil.isEmpty(mCustomDialogModel.getTitle())) {
				titleStr = mCustomDialogModel.getTitle();
			}
			titleView.setText(titleStr);

			String infoStr = "请开发人员设置提示内容！";
			if (!JavaUtil.isEmpty(mCustomDialogModel.getInfo())) {
				infoStr = mCustomDialogModel.getInfo();
			}
			infoView.setText(infoStr);

			String button0Str = "确定";
			if (!JavaUtil.isEmpty(mCustomDialogModel.getButton0Name())) {
				button0Str = mCustomDialogModel.getButton0Name();
			}
			button0View.setText(button0Str);

			String button1Str = "取消";
			if (!JavaUtil.isEmpty(mCustomDialogModel.getButton1Name())) {
				button1Str = mCustomDialogModel.getButton1Name();
			}
			button1View.setText(button1Str);

			// With no listeners in the model, only the first button shows, and it closes the
			// dialog; the hidden second button is given the same close listener.
			if (mCustomDialogModel.getButton0OnClick() == null
					&& mCustomDialogModel.getButton1OnClick() == null) {
				button0View.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.GONE);
				button1View.setVisibility(View.GONE);
				button0View.setOnClickListener(closeOnClick);
				button1View.setOnClickListener(closeOnClick);
			}

			// When both listeners are set, this block and the next one both run and make the same
			// settings, so their order does not change the result.
			if (mCustomDialogModel.getButton0OnClick() != null) {
				button0View.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				button1View.setVisibility(View.VISIBLE);
				button0View.setOnClickListener(mCustomDialogModel
						.getButton0OnClick());
				if (mCustomDialogModel.getButton1OnClick() != null) {
					button1View.setOnClickListener(mCustomDialogModel
							.getButton1OnClick());
				} else {
					// A second button with no listener of its own just closes the dialog.
					button1View.setOnClickListener(closeOnClick);
				}
			}

			if (mCustomDialogModel.getButton1OnClick() != null) {
				button0View.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				button1View.setVisibility(View.VISIBLE);
				if (mCustomDialogModel.getButton0OnClick() != null) {
					button0View.setOnClickListener(mCustomDialogModel
							.getButton0OnClick());
				} else {
					// A first button with no listener of its own just closes the dialog.
					button0View.setOnClickListener(closeOnClick);
				}
				button1View.setOnClickListener(mCustomDialogModel
						.getButton1OnClick());
			}
		}
	}
}
