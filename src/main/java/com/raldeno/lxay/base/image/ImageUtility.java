/*
 * Wraps the shared image loader. Instance methods display a URL in an ImageView, either as-is or
 * clipped to a circle, with memory and disk caching. The static save methods compress a bitmap to
 * JPEG in the app's image folder. saveHttpImg first loads the URL through the loader and reports
 * the result in a toast from its callbacks.
 */
package com.raldeno.lxay.base.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.config.DbdrConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络图片的显示与保存（Universal Image Loader，由 DbdrApplication 初始化）
 */
public class ImageUtility {

	/**
	 * Shared by all instances; caching in memory and on disk lets a repeated URL show without
	 * being fetched again.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Same caching as OPTIONS, plus a displayer that draws the bitmap as a circle.
	 */
	private static final DisplayImageOptions CIRCLE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();

	protected Context mContext;

	public ImageUtility(Context context) {
		this.mContext = context;
	}

	public void showImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	/**
	 * type 为 DbdrConfig.CIRCLE_TYPE（"circle"）时显示成圆形
	 */
	public void showImage(String url, ImageView view, String type) {
		// Any other type, null included, falls back to the plain options.
		ImageLoader.getInstance().displayImage(url, view, DbdrConfig.CIRCLE_TYPE.equals(type) ? CIRCLE_OPTIONS : OPTIONS);
	}

	/**
	 * 把图片存成 DbdrConfig.IMGPATH 下的 jpg，返回路径；失败返回 null
	 */
	public static String saveImg(Bitmap bitmap) {
		try {
			File dir = new File(DbdrConfig.IMGPATH);
			dir.mkdirs();
			// Named by current millis, so saves made in different milliseconds get different
			// files.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载网络图片并存到 DbdrConfig.IMGPATH，结果用 Toast 告知
	 */
	public static void saveHttpImg(final Activity activity, String url) {
		// Loads without a target view. The listener runs when the bitmap is ready or loading
		// fails, so the toast appears after this method has returned.
		ImageLoader.getInstance().loadImage(url, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null path means saveImg failed, and the toast says so.
				String path = saveImg(loadedImage);
				ToastUtil.showToast(activity, path != null ? "图片已保存到" + path : "图片保存失败");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ToastUtil.showToast(activity, "图片保存失败");
			}
		});
	}
}
