/*
 * Builder fields start as multi-select, no camera, request code 0 and zero colors, and build()
 * copies them unchanged into public final fields.
 */
package com.utms.imagespickers;

/**
 * Stand-in for the image picker library's configuration (not served by any registry here): only the
 * builder members the app calls.
 */
public class ImageConfig {
    public final ImageLoader imageLoader;
    public final int steepToolBarColor;
    public final int titleBgColor;
    public final int titleSubmitTextColor;
    public final int titleTextColor;
    public final boolean multiSelect;
    public final boolean showCamera;
    public final int requestCode;

    private ImageConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        titleTextColor = builder.titleTextColor;
        multiSelect = builder.multiSelect;
        showCamera = builder.showCamera;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private int steepToolBarColor;
        private int titleBgColor;
        private int titleSubmitTextColor;
        private int titleTextColor;
        private boolean multiSelect = true;
        private boolean showCamera;
        private int requestCode;

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
