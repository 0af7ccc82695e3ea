package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ sign-in SDK (not served by any registry here; a sign-in service is not
 * rebuilt): only the members QQLoginActivity calls. With no account signed in, login answers
 * onCancel; only a test's or a run's own call to signIn puts an account there.
 */
public class Tencent {

    public interface IUiListener {
        //user: openid, nickname, gender (1 male, 2 female), figureurl
        void onComplete(Bundle user);

        void onError(String message);

        void onCancel();
    }

    private static Bundle signedInUser;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void signIn(String openid, String nickname, int gender, String figureurl) {
        Bundle user = new Bundle();
        user.putString("openid", openid);
        user.putString("nickname", nickname);
        user.putInt("gender", gender);
        user.putString("figureurl", figureurl);
        signedInUser = user;
    }

    public static void signOut() {
        signedInUser = null;
    }

    /**
     * Answers at once in this stub, without the QQ login screen the Tencent SDK opens.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (signedInUser == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new Bundle(signedInUser));
        }
    }
}
