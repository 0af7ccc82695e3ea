package com.utms.imagespickers.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the image picker library's helpers (not served by any registry here).
 */
public class Utils {

    /**
     * Opens the system settings page of this app, to grant a refused permission.
     */
    public static void gotoPhoneSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
