/*
 * Robolectric tests for the image widgets ImageGridView, PhotoImage and TextLineView. They check
 * that picking an image asks for camera and storage permission before the picker opens, and that a
 * picked file is compressed on a background task into the app's Image folder. They also check how
 * the grid keeps its add cell, local files and server URLs in step with its counts and its
 * nine-item limit. Async results are awaited with waitFor from the shared support class.
 */
package com.caltalor.qiaobooks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.library.data.ImageItemObj;

import com.caltalor.qiaobooks.android.widget.ImageGridView;
import com.caltalor.qiaobooks.android.widget.PhotoImage;
import com.caltalor.qiaobooks.android.widget.TextLineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// 真实解码图片，损坏的图片才会失败
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageWidgetsTest extends AppTestSupport {

    /**
     * Order matters, because assertArrayEquals compares the requested array element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes into the cache dir; a valid file is a 3000 by 2000 solid blue PNG, so the compressed
     * copy can be checked as smaller, and an invalid one is plain text that no decoder accepts.
     */
    private static File picture(String name, boolean valid) throws Exception {
        File file = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        if (valid) {
            Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write("not an image".getBytes());
        }
        out.close();
        return file;
    }

    /**
     * 先请求缺少的权限，授权后以请求码1打开图片选择
     */
    private static void assertPermissionThenPicker(Activity host, Runnable tap) {
        ShadowActivity shadow = shadowOf(host);
        tap.run();
        // The first tap finds the permissions missing and must request them.
        assertArrayEquals(PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        // 系统的权限请求页
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
        // Granting on the application shadow makes the second tap find the permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        tap.run();
        // The permission page was already taken from the queue above, so this entry is the picker.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The picker uses request code 1 as well.
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
    }

    @Test
    public void imageGridAddsCompressedPicturesAndRemovesThem() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final ImageGridView grid = new ImageGridView(host, Robolectric.buildAttributeSet().build());
        host.setContentView(grid);
        grid.setAddImage();
        final View addCell = grid.getAdapter().getView(0, null, grid);
        // Position 0 is the add cell, identified by id 9.
        assertEquals(9, addCell.getId());
        assertPermissionThenPicker(host, new Runnable() {
            @Override
            public void run() {
                addCell.performClick();
            }
        });

        File original = picture("photo.png", true);
        // Compression runs asynchronously, so the grid grows only once waitFor sees two cells: the
        // add cell and the new picture.
        grid.imageCompression(original.getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        File compressed = grid.getImageItemObj().get(1).getFile();
        assertTrue(compressed.getPath().startsWith(app().getExternalFilesDir("Image").getPath()));
        // The copy must be non-empty and smaller than the source PNG.
        assertTrue(compressed.length() > 0 && compressed.length() < original.length());
        // getImageUrlCountByList is 1 while this local picture has no URL; the later tests expect
        // 0 once every item has one.
        assertEquals(1, grid.getImageUrlCountByList());

        View cell = grid.getAdapter().getView(1, null, grid);
        // Each picture's close button has an id equal to its item id times 100, e.g. item id 3
        // gives 300.
        View close = cell.findViewById(grid.getImageItemObj().get(1).getId() * 100);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Removing the picture leaves only the add cell.
        close.performClick();
        assertEquals(1, grid.getAdapter().getCount());

        // A file that cannot be decoded must produce a toast and leave the grid unchanged.
        grid.imageCompression(picture("broken.jpg", false).getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("cannot decode image"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    private static ImageGridView grid(Activity host, boolean isAdd) {
        ImageGridView grid = new ImageGridView(host, Robolectric.buildAttributeSet().build());
        if (isAdd) {
            grid.setAddImage();
        }
        return grid;
    }

    private static File local(String name) {
        return new File(app().getCacheDir(), name);
    }

    @Test
    public void imageGridKeepsUrlsAndCounts() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ImageGridView grid = grid(host, true);
        // A null URL list adds nothing, so only the add cell remains.
        grid.addImageUrls(null, null);
        assertEquals(1, grid.getAdapter().getCount());
        grid.addImageUrls(null, Arrays.asList("http://127.0.0.1:18080/a.png", "http://127.0.0.1:18080/b.png"));
        // Two URLs plus the add cell make three cells; getImageFileCount counts the two URLs, and
        // none of them is waiting for upload.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("http://127.0.0.1:18080/a.png", "http://127.0.0.1:18080/b.png"), grid.imageUrls());
        assertEquals(2, grid.getImageFileCount());
        assertEquals(0, grid.getImageUrlCountByList());
        // 服务器图片由 Fresco 显示
        SimpleDraweeView image = (SimpleDraweeView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_image);
        // A non-null controller shows that the cell loaded its URL into the Fresco view.
        assertNotNull(image.getController());

        File file = new File(app().getCacheDir(), "local.jpg");
        // The file does not exist on disk, and the grid accepts it anyway.
        grid.addImageFile(file, null);
        ImageItemObj noUrl = grid.getNoUrlImageItemObj();
        assertEquals(file, noUrl.getFile());
        // Giving the item a URL raises getImageUrlCount to 1 and leaves no item without a URL.
        grid.addImageUrl(noUrl, "http://127.0.0.1:18080/c.png");
        assertEquals(1, grid.getImageUrlCount());
        assertNull(grid.getNoUrlImageItemObj());
        assertEquals(0, grid.getImageUrlCountByList());

        // 清空后重新加入：只留新的地址
        grid.clearAllItem();
        // clearAllItem also removes the add cell, so setAddImage is called again before the grid
        // is reused.
        assertEquals(0, grid.getAdapter().getCount());
        grid.setAddImage();
        grid.addImageUrls(null, Arrays.asList("http://127.0.0.1:18080/d.png"));
        assertEquals(Arrays.asList("http://127.0.0.1:18080/d.png"), grid.imageUrls());
        // Only the new URL remains; getImageUrlCount stays 0 because the URL came from the list,
        // not from addImageUrl.
        assertEquals(1, grid.getImageFileCount());
        assertEquals(0, grid.getImageUrlCount());

        // 本地图片在前：删掉它，服务器地址不动
        ImageGridView mixed = grid(host, true);
        mixed.addImageFile(local("mixed.jpg"), null);
        mixed.addImageUrls(null, Arrays.asList("http://127.0.0.1:18080/e.png"));
        View cell = mixed.getAdapter().getView(1, null, mixed);
        // Position 1 is the local file, right after the add cell; clicking its close button
        // removes it.
        cell.findViewById(mixed.getImageItemObj().get(1).getId() * 100).performClick();
        assertEquals(Arrays.asList("http://127.0.0.1:18080/e.png"), mixed.imageUrls());
        // The add cell and the URL remain.
        assertEquals(2, mixed.getAdapter().getCount());
    }

    @Test
    public void imageGridHoldsNinePictures() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // 第九张本地图片占去添加按钮；每张都上传后没有待上传的
        ImageGridView full = grid(host, true);
        for (int i = 0; i < 9; i++) {
            full.addImageFile(local(i + ".jpg"), null);
        }
        // Nine pictures fill the grid, so the add cell is gone and the count stays at 9.
        assertEquals(9, full.getAdapter().getCount());
        assertEquals(9, full.getImageUrlCountByList());
        for (int i = 0; i < 9; i++) {
            // Each pass fetches the next item that still has no URL and gives it one.
            full.addImageUrl(full.getNoUrlImageItemObj(), "http://127.0.0.1:18080/" + i + ".png");
        }
        assertNull(full.getNoUrlImageItemObj());

        // 不显示添加按钮时，第十张不挤掉第一张
        ImageGridView plain = grid(host, false);
        for (int i = 0; i < 10; i++) {
            plain.addImageFile(local(i + ".jpg"), null);
        }
        assertEquals(local("0.jpg"), plain.getImageItemObj().get(0).getFile());

        // 一次加入多个服务器地址而满：添加按钮去掉
        ImageGridView batch = grid(host, true);
        batch.addImageFile(local("0.jpg"), null);
        batch.addImageFile(local("1.jpg"), null);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            urls.add("http://127.0.0.1:18080/" + i + ".png");
        }
        // Two files plus eight URLs make ten, more than nine, so the add cell (id 9) must be gone
        // from position 0.
        batch.addImageUrls(null, urls);
        assertNotEquals(9, batch.getImageItemObj().get(0).getId());
    }

    @Test
    public void photoImageShowsCompressedPicture() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ImageView imageView = new ImageView(host);
        final PhotoImage photo = new PhotoImage(host, imageView);
        assertPermissionThenPicker(host, new Runnable() {
            @Override
            public void run() {
                // PhotoImage goes through the same permission-then-picker steps as the grid's add
                // cell.
                photo.checkPermission();
            }
        });
        photo.imageCompression(picture("face.png", true).getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // imageItemObj is set when compression finishes.
                return photo.imageItemObj != null;
            }
        });
        assertTrue(photo.imageItemObj.getFile().getPath().startsWith(app().getExternalFilesDir("Image").getPath()));
    }

    @Test
    public void textLineViewHandsOutItsViews() {
        TextLineView line = new TextLineView(Robolectric.setupActivity(Activity.class));
        line.getTextView().setText("书名");
        // The text set through getTextView must appear on the view with id textView.
        assertEquals("书名", ((TextView) line.findViewById(R.id.textView)).getText().toString());
        assertEquals(line.findViewById(R.id.imageView), line.getImageView());
    }
}
