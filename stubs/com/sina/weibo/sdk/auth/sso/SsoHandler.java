package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Weibo sign-in SDK (not served by any registry here; a sign-in service is not
 * rebuilt): only the members WBAuthActivity calls. With no account signed in, authorize answers
 * cancel; only a test's or a run's own call to signIn puts an account there.
 */
public class SsoHandler {

    public interface WbAuthListener {
        //user: uid, screen_name, gender ("m" / "f"), avatar_large
        void onSuccess(Bundle user);

        void cancel();

        void onFailure(String message);
    }

    private static Bundle signedInUser;

    public SsoHandler(Activity activity) {
    }

    public static void signIn(String uid, String screenName, String gender, String avatarLarge) {
        Bundle user = new Bundle();
        user.putString("uid", uid);
        user.putString("screen_name", screenName);
        user.putString("gender", gender);
        user.putString("avatar_large", avatarLarge);
        signedInUser = user;
    }

    public static void signOut() {
        signedInUser = null;
    }

    /**
     * Answers at once in this stub, with no sign-in screen such as the Weibo SDK shows.
     */
    public void authorize(WbAuthListener listener) {
        if (signedInUser == null) {
            listener.cancel();
        } else {
            listener.onSuccess(new Bundle(signedInUser));
        }
    }
}
