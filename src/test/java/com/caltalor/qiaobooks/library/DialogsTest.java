/*
 * Checks the library dialogs on plain Robolectric activities. It covers CustomDialog's defaults,
 * width and buttons, GuideDialog's tap-to-close and stored key, and NoticeDialog's count text and
 * sure callback. It also covers BaseDialog's setup order through a small subclass and WaitDialog
 * opened from ForgetPwdAct. The text and visibility helpers find views by id inside the dialog
 * itself.
 */
package com.caltalor.qiaobooks.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.library.android.dialog.BaseDialog;
import base.library.android.dialog.CustomDialog;
import base.library.android.dialog.DialogListener;
import base.library.android.dialog.GuideDialog;
import base.library.android.dialog.NoticeDialog;
import base.library.android.dialog.WaitDialog;
import base.library.bean.model.CustomDialogModel;
import base.library.data.session.Session;
import base.library.util.AndroidUtil;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.user.forgetPwd.ForgetPwdAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void customDialogDefaultsAndButtons() {
        Activity act = Robolectric.setupActivity(Activity.class);
        CustomDialog single = new CustomDialog(act, new CustomDialogModel());
        // Constructing a CustomDialog shows it; no show call is needed.
        assertTrue(single.isShowing());
        assertTrue(single.getWindow().getAttributes().width > 0);
        // The width is four fifths of the session device width, divided before multiplying. For a
        // width of 480, that gives 480 / 5 * 4 = 384.
        assertEquals(Session.getSessionInt("DeviceWidth") / 5 * 4, single.getWindow().getAttributes().width);
        assertEquals("温馨提示", text(single, R.id.titleView));
        assertEquals("请开发人员设置提示内容！", text(single, R.id.infoView));
        assertEquals("确定", text(single, R.id.button0View));
        // A default model has a single button, so the second button and its divider are gone.
        assertEquals(View.GONE, visibility(single, R.id.button1View));
        assertEquals(View.GONE, visibility(single, R.id.lineView));
        // A button without its own listener dismisses the dialog.
        single.findViewById(R.id.button0View).performClick();
        assertFalse(single.isShowing());

        final int[] clicks = new int[1];
        CustomDialogModel model = new CustomDialogModel("删除这本书？");
        model.setButton0OnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        CustomDialog two = new CustomDialog(act, model);
        assertEquals("删除这本书？", text(two, R.id.infoView));
        // A model built with only a message still gets a second button labelled cancel, with its
        // divider shown.
        assertEquals("取消", text(two, R.id.button1View));
        assertEquals(View.VISIBLE, visibility(two, R.id.button1View));
        assertEquals(View.VISIBLE, visibility(two, R.id.lineView));
        // A button with its own listener runs only that listener and leaves the dialog open.
        two.findViewById(R.id.button0View).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(two.isShowing());
        // 没有自己监听的按钮关闭对话框
        two.findViewById(R.id.button1View).performClick();
        assertFalse(two.isShowing());
    }

    @Test
    public void guideDialogClosesOnTapAndWritesKey() {
        Activity act = Robolectric.setupActivity(Activity.class);
        // The dialog shows on construction; tapping the image closes it and stores a value under
        // the given key.
        GuideDialog guide = new GuideDialog(act, "guide_reader", R.mipmap.default_big);
        ImageView image = (ImageView) guide.findViewById(R.id.imageView);
        assertNotNull(image.getDrawable());
        assertTrue(guide.isShowing());
        image.performClick();
        assertFalse(guide.isShowing());
        assertEquals("disgrace", AndroidUtil.readString(act, "guide_reader"));
    }

    @Test
    public void noticeDialogShowsCountAndCallsSure() {
        final int[] sure = new int[1];
        NoticeDialog notice = new NoticeDialog(Robolectric.setupActivity(Activity.class), new DialogListener() {
            @Override
            public void sure() {
                sure[0]++;
            }

            @Override
            public void cancel() {
            }
        }, "3");
        // The count argument, 3 here, is inserted into the notice text.
        assertEquals("通知3家", text(notice, R.id.tv_notice_num));
        notice.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, sure[0]);
    }

    /**
     * A minimal BaseDialog subclass. The view is looked up in initAllMembersView and filled in
     * loadViewData. A filled title therefore shows that views are bound before data is loaded,
     * since titleView would still be null otherwise.
     */
    static class ShelfDialog extends BaseDialog {
        private String name = "书架";
        private TextView titleView;

        ShelfDialog(Context context) {
            super(context);
        }

        @Override
        protected void initAllMembersView(Bundle savedInstanceState) {
            titleView = (TextView) findViewById(R.id.titleView);
        }

        @Override
        protected int getContentViewId() {
            return R.layout.dialog_custom;
        }

        @Override
        protected void loadViewData() {
            titleView.setText(name);
        }
    }

    @Test
    public void baseDialogInitsViewsThenLoadsDataWhenShown() {
        ShelfDialog shelf = new ShelfDialog(Robolectric.setupActivity(Activity.class));
        // The title is read only after show, by which point both hooks must have run.
        shelf.show();
        assertEquals("书架", text(shelf, R.id.titleView));
    }

    @Test
    public void waitDialogThroughBaseAct() {
        ForgetPwdAct act = Robolectric.setupActivity(ForgetPwdAct.class);
        // ForgetPwdAct inherits showWaitDialog. The dialog is reached through ShadowDialog as the
        // latest one shown.
        act.showWaitDialog();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        assertTrue(wait.isShowing());
        act.dismissWaitDialog();
        assertFalse(wait.isShowing());
    }
}
