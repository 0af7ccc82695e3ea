/*
 * Adapter for the picker library's ImageLoader that shows a path with Glide, with the same default
 * image while loading and on failure.
 */
package com.caltalor.qiaobooks.android.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltalor.qiaobooks.R;
import com.utms.imagespickers.ImageLoader;

/**
 * 图片选择器的加载器：用 Glide 显示图片路径
 */
public class Imageloader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.mipmap.default_big).error(R.mipmap.default_big).into(imageView);
    }
}
