/*
 * Shows a grid of picture tiles for upload, with an optional add tile (id 9) placed at index 0 of
 * itemObjs. Tapping the add tile checks camera and storage permissions and then opens a
 * single-choice picture picker. imageCompression turns a picture path into a compressed file and
 * adds it as a tile. Callers upload pending pictures by pairing getNoUrlImageItemObj with
 * addImageUrl, which stores a server address on the matching tile. Tapping a tile's close button
 * removes the tile, restores the add tile and drops the tile's address from imageUrls.
 */
package com.caltalor.qiaobooks.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import base.library.data.ImageItemObj;
import base.library.util.AndroidUtil;
import base.library.util.ImageUtil;
import base.library.util.MyDialogInterface;
import base.library.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.caltalor.qiaobooks.R;
import com.caltalor.qiaobooks.android.app.QiaoBooksApp;
import com.utms.imagespickers.ImageConfig;
import com.utms.imagespickers.ImageSelector;
import com.utms.imagespickers.utils.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 上传图片
 */
public class ImageGridView extends GridView implements View.OnClickListener {
    /**
     * Tile id of the add button; picture ids start above it, so neither a picture id nor its close
     * id (id × 100, from 1000 up) can equal 9.
     */
    private int                   idAdd          = 9;                                                         // 添加按钮ID
    /**
     * Advanced for each picture added, giving ids 10, 11, 12 and so on; ids are never reused, not
     * even after clearAllItem.
     */
    private int                   idCount        = idAdd + 1;                                                 // 图片Item添加ID
    private String                stateStorage   = Manifest.permission.WRITE_EXTERNAL_STORAGE;                 // 拍照存存储状态常量
    private String                stateCamera    = Manifest.permission.CAMERA;                                 // 拍照权限状态常量
    private boolean               isAdd          = false;                                                     // 是否已添加添加按钮
    /**
     * Raised by one per local picture and by the batch size for server pictures, and lowered by
     * one per deleted tile; setImageFileCount can overwrite it.
     */
    private int                   imageFileCount;                                                             // 本地上传图片数量
    private int                   imageUrlCount;                                                              // 已上传服务器图片数量
    private ImageAdapter          imageAdapter;                                                               // 适配器
    private ArrayList<ImageItemObj> itemObjs;                                                                    // 数据
    /**
     * Holds the addresses passed to addImageUrls; addImageUrl does not add to it, and onClick
     * removes a deleted tile's address.
     */
    public  List<String> imageUrls;                                                                     // 返回的URL地址
    Context context;                                                                                   // 上下文
    private int            marginSpace = 0;                                                               // 边距
    private Luban          luban;                                                                         // 鲁班图片压缩

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold lets the grid measure every row at
        // full height instead of scrolling inside itself, as a grid nested in a scrolling parent
        // needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 初始化
     */
    private void init() {
        itemObjs = new ArrayList<>();
        imageUrls = new ArrayList<>();
        imageAdapter = new ImageAdapter();
        this.setAdapter(imageAdapter);
    }

    /**
     * 添加边距,单位px
     */
    public void setMarginSpace(int marginSpace) {
        // Read only when the first ViewHolder computes the tile width, so it must be set before
        // the grid builds its first tile.
        this.marginSpace = marginSpace;
    }

    /**
     * 显示添加图片按钮
     */
    public void setAddImage() {
        // The add tile is appended, so it lands at index 0 only when no pictures are in the list
        // yet; the rest of the class looks for it only at index 0.
        if ( !isAdd()) {
            isAdd = true;
            itemObjs.add(new ImageItemObj(idAdd, null, null));
            imageAdapter.notifyDataSetChanged();
        }
    }

    public List<String> imageUrls() {
        return imageUrls;
    }

    /**
     * 移除添加图片按钮
     */
    public void removeAddImage() {
        if (isAdd()) {
            isAdd = false;
            // Relies on the add tile being at index 0, as setAddImage places it on an empty list.
            itemObjs.remove(0);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the pictures, their addresses and counts, and redraws the grid.
     */
    public void clearAllItem() {
        isAdd = false;
        itemObjs.clear();
        imageUrls.clear();
        imageFileCount = 0;
        imageUrlCount = 0;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 是否显示添加图片按钮
     */
    public boolean isAdd() {
        return isAdd;
    }

    /**
     * 添加本地图片
     */
    public void addImageFile(File file, String src) {
        // Ten entries with the add button at index 0 means nine pictures; the add button is then
        // dropped so the grid tops out at nine pictures. isAdd stays true: the grid is still
        // editable, and deleting a picture brings the add button back.
        itemObjs.add(new ImageItemObj(idCount++, file, src));
        // Counted before the size check, so the count includes this picture whether or not the add
        // tile is dropped.
        imageFileCount++;
        if (itemObjs.size() == 10 && itemObjs.get(0).getId() == idAdd) {
            itemObjs.remove(0);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 添加服务器图片
     */
    public void addImageUrls(File file, List<String> src) {
        // The server pictures count among the grid's pictures, as local ones do.
        if (src != null && src.size() > 0) {
            imageFileCount += src.size();
            for (int i = 0; i < src.size(); i++) {
                itemObjs.add(new ImageItemObj(idCount++, file, src.get(i)));
            }
            // Checked after the whole batch, which may pass ten entries at once.
            if (itemObjs.size() >= 10 && itemObjs.get(0).getId() == idAdd)
                itemObjs.remove(0);
            // With a null file the adapter loads each of these tiles from its address.
            imageUrls.addAll(src);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 得到图片对象集合
     */
    public List<ImageItemObj> getImageItemObj() {
        return itemObjs;
    }

    /**
     * 得到图片对象，用于上传图片判断
     */
    public ImageItemObj getNoUrlImageItemObj() {
        // Returns the first tile that has a local file but no address, skipping the add tile; once
        // addImageUrl gives that tile an address, the next call returns the following pending
        // tile, and null means every local picture has an address.
        for (int i = 0; i < itemObjs.size(); i++) {
            if (i == 0 && isAdd() && itemObjs.get(0).getId() == idAdd) continue;
            ImageItemObj obj = itemObjs.get(i);
            if (obj.getFile() != null && TextUtils.isEmpty(obj.getUrl())) { return obj; }
        }
        return null;
    }

    /**
     * 添加服务器路径
     */
    public void addImageUrl(ImageItemObj itemObj, String imageUrl) {
        // Matches by tile id rather than by object, so any item carrying the same id works; with
        // no match nothing changes and the count stays as it was.
        for (int i = 0; i < itemObjs.size(); i++) {
            ImageItemObj temp = itemObjs.get(i);
            if (temp.getId() == itemObj.getId()) {
                temp.setUrl(imageUrl);
                imageUrlCount++;
                break;
            }
        }
    }

    /**
     * 本地已上传图片数量
     */
    public int getImageFileCount() {
        return imageFileCount;
    }

    /**
     * 设置本地已上传图片数量
     */
    public void setImageFileCount(int imageFileCount) {
        this.imageFileCount = imageFileCount;
    }

    /**
     * 已上传服务器图片数量
     */
    public int getImageUrlCount() {
        return imageUrlCount;
    }

    /**
     * 统计未上传服务器的图片数量
     */
    public int getImageUrlCountByList() {
        // Counts into its own variable, so the uploaded count that addImageUrl keeps stays as it is.
        int noUrlCount = 0;
        for (int i = 0; i < itemObjs.size(); i++) {
            // Index 0 is skipped when it holds the add button.
            if (i == 0 && isAdd() && itemObjs.get(0).getId() == idAdd) continue;
            ImageItemObj itemObj = itemObjs.get(i);
            if (TextUtils.isEmpty(itemObj.getUrl())) {
                noUrlCount++;
            }
        }
        return noUrlCount;
    }

    /**
     * 检测系统版本 ，调用添加图片调用
     */
    private void checkPermission() {
        // Below Android 6 permissions are granted at install time, so the picker opens straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 拍照权限
            int cameraState = ContextCompat.checkSelfPermission(getContext(), stateCamera);
            // 存储
            int storageState = ContextCompat.checkSelfPermission(getContext(), stateStorage);

            // Only the camera state decides: when the camera is granted the picker opens even if
            // storage is not, and storage is asked for only together with the camera.
            if (cameraState != PackageManager.PERMISSION_GRANTED) {
                // 调用拍照权限
                if (storageState == PackageManager.PERMISSION_GRANTED) {
                    // Both requests use request code 1 and do not open the picker in this branch.
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{stateCamera}, 1);
                } else {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{stateCamera, stateStorage}, 1);
                }
            } else {
                //已经授权
                addImnage(true);
            }
        } else {
            addImnage(true);
        }
    }

    /**
     * 添加图片
     */
    public void addImnage(boolean isAgree) {
        if (isAgree) {
            // Builds a single-choice picker with a camera entry and request code 1, themed from
            // the app's colour resources.
            ImageConfig imageConfig = new ImageConfig.Builder(new Imageloader()).steepToolBarColor(getResources().getColor(R.color.text_green)).titleBgColor(getResources().getColor(R.color.titleBlue)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white)).singleSelect().showCamera().requestCode(1).build();
            ImageSelector.open((Activity) getContext(), imageConfig);
        } else {
            // With isAgree false a permission dialog is shown whose agree button calls
            // Utils.gotoPhoneSetting; cancel does nothing.
            AndroidUtil.showPermissionDialog(
                    (Activity) getContext(),
                    "相机权限已正常使用拍照，扫一扫等功能",
                    new MyDialogInterface() {
                        @Override
                        public void agree() {
                            Utils.gotoPhoneSetting((Activity) getContext());
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }
    }

    /**
     * 图片压缩
     *
     * @param imagePath 路径
     */
    public void imageCompression(String imagePath) {
        try {
            // The compressor is built once and reused; reflection reads Luban's
            // DEFAULT_DISK_CACHE_DIR field and its constructor taking a File, both made
            // accessible, so the cache folder sits under the app's external Image directory.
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
            // Compression runs with gear 3; action 2 adds the compressed file as a local tile with
            // no address, action 3 shows the error message, and action 1 is ignored.
            luban.load(new File(imagePath)).putGear(3).setCompressListener(new OnCompressListenerImpl() {
                @Override
                public void onLubanImageAction(int action, File file, Throwable e) {
                    switch (action) {
                        case 1:
                            break;
                        case 2:
                            addImageFile(file, null);
                            break;
                        case 3:
                            ToastUtils.show(e.getMessage());
                            break;
                    }
                }
            }).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only while fewer than ten tiles exist; otherwise a toast is shown.
        if (itemObjs.size() < 10) {
            for (int i = 0; i < itemObjs.size(); i++) {
                ImageItemObj itemObj = itemObjs.get(i);
                // A tile's root view carries the tile id and its close button carries id × 100, so
                // the same loop tells a tile tap from a close tap; for example, tile 12 has close
                // id 1200.
                if (v.getId() == itemObj.getId()) {
                    // 点击显示添加图片按钮
                    if (isAdd() && itemObj.getId() == idAdd) {
                        checkPermission();
                        return;
                    }
                    return;
                } else if (v.getId() == itemObj.getId() * 100) {
                    // The count drops here for any deleted tile, so deleting a server picture also
                    // lowers the count that addImageUrls raised.
                    imageFileCount--;
                    //删除单个图片
                    itemObjs.remove(itemObj);
                    // The add tile is put back at index 0 whenever a picture is deleted, which
                    // also restores it after the nine-picture limit removed it.
                    if (itemObjs.get(0).getId() != idAdd) {
                        itemObjs.add(0, new ImageItemObj(idAdd, null, null));
                    }
                    // 删除这张图片自己的服务器地址(本地图片没有)
                    imageUrls.remove(itemObj.getUrl());
                    imageAdapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }else{
            ToastUtils.show("");
        }
    }

    /**
     * Renders itemObjs one tile per entry and wires every tile and close button to the grid's
     * onClick.
     */
    private class ImageAdapter extends BaseAdapter {

        private int itemW;

        @Override
        public int getCount() {
            return itemObjs.size();
        }

        @Override
        public Object getItem(int position) {
            return itemObjs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                view = inflate(getContext(), R.layout.imagegridview_item, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            ImageItemObj itemObj = itemObjs.get(position);

            view.setId(itemObj.getId());

            // The add tile shows only the add icon, with the loading label and close button
            // hidden.
            if (isAdd() && position == 0 && itemObj.getId() == idAdd) {
                vh.tv_loading.setVisibility(View.GONE);
                vh.v_close.setVisibility(View.GONE);
                vh.iv_image.setImageResource(R.mipmap.ic_photo_add);

                Glide.with(getContext()).load(R.mipmap.ic_photo_add).error(R.mipmap.default_big).into(vh.iv_image);
            } else {
                // Tiles without a file are server pictures and load from their address; local
                // files load through Glide.
                if (itemObj.getFile() == null) {
                    ImageUtil.loadImageToView(vh.iv_image, itemObj.getUrl(), null, R.mipmap.default_big);
                } else
                    Glide.with(getContext()).load(itemObj.getFile()).error(R.mipmap.default_big).into(vh.iv_image);
                // Close buttons appear only while the add tile is in use, and their id is set on
                // each bind to match this tile.
                if (isAdd()) {
                    vh.tv_loading.setVisibility(View.VISIBLE);
                    vh.v_close.setVisibility(View.VISIBLE);
                    vh.v_close.setId(itemObj.getId() * 100);
                }
            }

            return view;
        }

        private class ViewHolder {
            private TextView           tv_loading;
            private SimpleDraweeView   iv_image;
            private View               v_close;

            public ViewHolder(View view) {
                // The tile width is worked out once, by the first holder: with 4 columns, 10 px
                // spacing, 20 px padding, no margin and a 1080 px screen, gap = 3×10 + 2×20 + 0 =
                // 70 and width = (1080 − 70) / 4 = 252 px.
                if (itemW == 0) {
                    // 设置固定宽度，把屏幕像素根据单位dp转换成像素
                    int igv_horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.igv_horizontalSpace);
                    int padding = getResources().getDimensionPixelOffset(R.dimen.igv_padding);
                    int gapSpace = (getNumColumns() - 1) * igv_horizontalSpace + 2 * padding + marginSpace;
                    itemW = (AndroidUtil.getScreenWidth(getContext()) - gapSpace) / getNumColumns();
                }
                view.setLayoutParams(new AbsListView.LayoutParams(itemW, itemW));
                tv_loading = (TextView) view.findViewById(R.id.tv_loading);
                iv_image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
                v_close = view.findViewById(R.id.v_close);

                view.setOnClickListener(ImageGridView.this);
                v_close.setOnClickListener(ImageGridView.this);
            }
        }
    }
}
