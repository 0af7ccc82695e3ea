/*
 * Welcome screen built on SplashAct: it supplies the welcome layout, four guide page layouts and,
 * through getHomeActClass, the activity to open afterwards, which is MainAct when a device token
 * is stored in shared preferences and LoginAct otherwise. onResume starts the guide through
 * initGuideEvent unless isBreak is set, in which case it retries after a delay. onPause and onStop
 * clear isBreak. Pressing back finishes the screen at once.
 */
package com.caltalor.qiaobooks.android.activity.welcome;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import base.library.android.activity.SplashAct;
import base.library.bean.model.PageJumpDataModel;
import base.library.util.LogUtil;
import base.library.util.SharedPre;
import base.library.util.SharedPreUtils;

import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.activity.MainAct;
import com.caltalor.qiaobooks.android.activity.user.login.LoginAct;
import com.caltalor.qiaobooks.data.Constant;

import java.util.ArrayList;

/**
 * 欢迎页面
 */
public class WelcomeAct extends SplashAct {
    /**
     * Reported to SplashAct through isBreak(); while it is true, onResume postpones
     * initGuideEvent.
     */
    private boolean isBreak = false;
    private Dialog dialog;
    @Override
    public int getWelcomeLayoutId() {
        return R.layout.act_welcome;
    }

    @Override
    public boolean isBreak() {
        return isBreak;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume"+isBreak);
        if (!isBreak){
            initGuideEvent();
        }else{
            // While isBreak is set, wait 3000 ms, clear it, and re-run onResume only if no dialog
            // exists, so the guide starts once the pause ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBreak = false;
                    if(dialog == null){
                        // isBreak was just cleared, so this second pass takes the initGuideEvent
                        // branch.
                        onResume();
                    }
                }
            },3000);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the next onResume goes straight to the guide.
        isBreak=false;
        LogUtil.e("onPause"+isBreak);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBreak=false;
        LogUtil.e("onStop"+isBreak);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy"+isBreak);
    }

    @Override
    public void initOtherEvent() {

    }

    @Override
    public int[] getGuideLayouts() {
        int[] guideLayouts={R.layout.guide_page_0,
                R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3};
        return guideLayouts;
    }

    @Override
    public Class getHomeActClass() {
        // 根据保存的token 判断该登录后 MainAct 还是 LoginAct
        String userToken= SharedPreUtils.getString(this,Constant.SP_NAME,SharedPre.User.DEVICE_TOKEN);
        // TextUtils.isEmpty treats both null and "" as no token, so a missing preference leads to
        // LoginAct.
        return !TextUtils.isEmpty(userToken) ? MainAct.class : LoginAct.class;
    }

    @Override
    public ArrayList<PageJumpDataModel> getBtIdAndTargetClassList() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按back直接结束欢迎页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true consumes the key, so the superclass handler never sees back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
