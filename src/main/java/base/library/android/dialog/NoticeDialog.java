/*
 * Shows a notice dialog that includes a count string in its text and passes a tap on its confirm
 * button to a DialogListener. The constructor stores the listener and the count before calling
 * initView, which reads both. It then centers and dims the window, sets its width to four fifths
 * of the stored device width, and shows the dialog unless the Activity is finishing.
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
import base.library.data.Constant;
import base.library.data.session.Session;

public class NoticeDialog extends Dialog {

	private Context mContext = null;
	private TextView tvNoticeNum;
	private TextView tvSure;
	DialogListener dialogListener;
	private String num;


	public NoticeDialog(Context context,DialogListener dialogListener,String num) {
		super(context, R.style.NoTitleNoFrameDialog);
		mContext = context;
		this.dialogListener = dialogListener;
		// num must be set before initView builds the text; a null num shows up as the word "null"
		// in that text.
		this.num = num;
		initView();
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.dimAmount = 0.5f;// 黑暗度
		layoutParams.alpha = 1f;
		// The division is done first in integer math, so a stored width of 720 gives 720/5*4 =
		// 576.
		layoutParams.width =  Session.getSessionInt(Constant.DeviceWidth)/5*4;
		getWindow().setAttributes(layoutParams);
		if(!((Activity) mContext).isFinishing()){
			show();
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.notice_dialog, null);
		setContentView(layout);
		tvNoticeNum = (TextView) layout.findViewById(R.id.tv_notice_num);
		tvSure = (TextView) layout.findViewById(R.id.tv_sure);
		tvNoticeNum.setText("通知"+num+"家");
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button does not close the dialog itself; the listener decides what
				// happens next, and a null listener throws here on tap.
				dialogListener.sure();
			}
		});
	}
}
