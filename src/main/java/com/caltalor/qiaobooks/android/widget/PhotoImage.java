/*
 * Handles one picture for a single ImageView. checkPermission asks for camera and storage access
 * or opens a single-choice picker, and imageCompression compresses a picture path and shows the
 * result. getImageFile loads a file or an address into the view. The picture shown last is kept in
 * imageItemObj, which each load replaces. The permission, picker and compression steps follow
 * ImageGridView, without a grid.
 */
package com.caltalor.qiaobooks.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import base.library.data.ImageItemObj;
import base.library.util.AndroidUtil;
import base.library.util.MyDialogInterface;
import base.library.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.app.QiaoBooksApp;
import com.utms.imagespickers.ImageConfig;
import com.utms.imagespickers.ImageSelector;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import top.zibin.luban.Luban;

/**
 * 单张图片上传工具
 */
public class PhotoImage {
    Context context;                                                                                   // 上下文
    ImageView imageView;                                                                               // 预览图片
    public ImageItemObj imageItemObj;                                                                            // 数据
    private String stateStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;                 // 拍照存存储状态常量
    private String stateCamera = Manifest.permission.CAMERA;                                 // 拍照权限状态常量
    /**
     * Never advanced, so every item this class builds has id 1.
     */
    private int idCount = 1;                                                                                        // 图片Item添加ID
    private Luban luban;                                                                         // 鲁班图片压缩

    public PhotoImage(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    /**
     * 添加本地图片
     */
    public void getImageFile(File file, String src) {
        // Each call replaces the previous item, so only the latest picture is kept.
        imageItemObj = new ImageItemObj(idCount, file, src);
        // With no file the item is a server picture and Glide loads its address; otherwise it
        // loads the local file, with default_big shown on failure.
        if (imageItemObj.getFile() == null) {
            // 根据URL加载网络图片
            Glide.with(context).load(imageItemObj.getUrl()).error(R.mipmap.default_big).into(this.imageView);
        } else {
            Glide.with(context).load(imageItemObj.getFile()).error(R.mipmap.default_big).into(this.imageView);
        }
    }

    /**
     * 图片压缩
     *
     * @param imagePath 路径
     */
    public void imageCompression(String imagePath) {
        try {
            // Built once and reused; reflection reads Luban's DEFAULT_DISK_CACHE_DIR field and its
            // constructor taking a File, so compressed files go under the app's external Image
            // directory.
            if (luban == null) {
                // 初始化
                String path = QiaoBooksApp.getContext().getExternalFilesDir("Image").getPath();
                Class<?> clz = Luban.class;
                Field field = clz.getDeclaredField("DEFAULT_DISK_CACHE_DIR");
                field.setAccessible(true);
                String dir = (String) field.get(null);
                Constructor<?> constructor = clz.getDeclaredConstructor(File.class);
                constructor.setAccessible(true);
                File lubanFile = new File(path, dir);
                if (!lubanFile.exists()) lubanFile.mkdirs();
                luban = (Luban) constructor.newInstance(lubanFile);
            }
            // A success shows the picture; a failure shows the error message as a toast, as in
            // ImageGridView.
            luban.load(new File(imagePath)).putGear(3).setCompressListener(new OnCompressListenerImpl() {
                @Override
                public void onLubanImageAction(int action, File file, Throwable e) {
                    switch (action) {
                        case 1:
                            break;
                        case 2:
                            getImageFile(file, null);
                            break;
                        case 3:
                            ToastUtils.show(e.getMessage());
                            break;
                    }
                }
            }).launch();
        } catch (Exception e) {
            // Set-up failures, such as a null external directory, are only printed, and no picture
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * 检测系统版本 ，调用添加图片调用
     */
    public void checkPermission() {
        // Below Android 6 no runtime request is needed, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 拍照权限
            int cameraState = ContextCompat.checkSelfPermission(context, stateCamera);
            // 存储
            int storageState = ContextCompat.checkSelfPermission(context, stateStorage);

            // Only the camera state decides; storage is asked for only along with the camera, and
            // a granted camera opens the picker even without storage.
            if (cameraState != PackageManager.PERMISSION_GRANTED) {
                // 调用拍照权限
                if (storageState == PackageManager.PERMISSION_GRANTED) {
                    // Requests use code 1 and leave the picker closed; nothing here opens it after
                    // the user answers.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{stateCamera}, 1);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{stateCamera, stateStorage}, 1);
                }
            } else {
                //已经授权
                addImage(true);
            }
        } else {
            addImage(true);
        }
    }


    /**
     * 添加图片
     */
    public void addImage(boolean isAgree) {
        if (isAgree) {
            // Same picker set-up as in ImageGridView: one choice, a camera entry and request code
            // 1.
            ImageConfig imageConfig = new ImageConfig.Builder(new Imageloader()).steepToolBarColor(context.getResources().getColor(R.color.text_green)).titleBgColor(context.getResources().getColor(R.color.titleBlue)).titleSubmitTextColor(context.getResources().getColor(R.color.white)).titleTextColor(context.getResources().getColor(R.color.white)).singleSelect().showCamera().requestCode(1).build();
            ImageSelector.open((Activity) context, imageConfig);
        } else {
            // With isAgree false a dialog is shown whose agree button calls
            // AndroidUtil.gotoPhoneSetting and whose cancel does nothing.
            AndroidUtil.showPermissionDialog(
                    (Activity) context,
                    "相机权限已正常使用拍照，扫一扫等功能",
                    new MyDialogInterface() {
                        @Override
                        public void agree() {
                            AndroidUtil.gotoPhoneSetting((Activity) context);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }
}
