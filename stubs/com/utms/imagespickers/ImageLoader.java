package com.utms.imagespickers;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the image picker library's loader interface (not served by any registry here).
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
