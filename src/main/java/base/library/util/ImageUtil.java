/*
 * Loads a URL into a SimpleDraweeView through a Fresco request, with optional resizing. One
 * resource serves as both the placeholder and the failure image.
 */
package base.library.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载工具(Fresco)
 */
public class ImageUtil {

	/**
	 * 加载网络图片到 SimpleDraweeView
	 *
	 * @param resizeOptions 缩放尺寸，可为空
	 * @param placeholderRes 占位与失败图
	 */
	public static void loadImageToView(SimpleDraweeView view, String url, ResizeOptions resizeOptions, int placeholderRes) {
		view.getHierarchy().setPlaceholderImage(placeholderRes);
		view.getHierarchy().setFailureImage(placeholderRes);
		// The placeholder is set before this check, so an empty or null URL clears any earlier
		// image and shows the placeholder.
		if (JavaUtil.isEmpty(url)) {
			view.setImageURI((Uri) null);
			return;
		}
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
		if (resizeOptions != null) {
			builder.setResizeOptions(resizeOptions);
		}
		// Passing the view's current controller lets Fresco reuse it instead of building a new one
		// on each call.
		view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(builder.build())
				.setOldController(view.getController()).build());
	}
}
