package com.utms.imagespickers;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the image picker library (not served by any registry here): picks an image through
 * the system's picker and returns it to the activity under the config's request code.
 */
public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
