/*
 * Inflates view_text_line, adds its root as the only child of this LinearLayout, and keeps its
 * text and image views for callers to fill through the getters. Only the code constructor exists,
 * so the view is built in code rather than from layout XML.
 */
package com.caltalor.qiaobooks.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalor.qiaobooks.R;

public class TextLineView extends LinearLayout {
	private TextView textView;
	private ImageView imageView;
	
	public TextLineView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout_ attributes are dropped and addView gives
		// it default wrap-content parameters.
		ViewGroup rootViewGroup =(ViewGroup) inflater.inflate(R.layout.view_text_line, null);

		addView(rootViewGroup);

		textView = (TextView) rootViewGroup.findViewById(R.id.textView);
		imageView = (ImageView) rootViewGroup.findViewById(R.id.imageView);
	}

	public TextView getTextView() {
		return textView;
	}

	public ImageView getImageView() {
		return imageView;
	}
	
}
