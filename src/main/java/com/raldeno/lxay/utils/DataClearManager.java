/*
 * Clears the image loader's caches and empties three cache directories on the calling thread, then
 * calls the listener once, if one is set.
 */
package com.raldeno.lxay.utils;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldeno.lxay.common.config.DbdrConfig;

import java.io.File;

/**
 * 清除缓存：应用缓存目录、图片加载器的缓存和图片缓存目录 DbdrConfig.IMGPATH，完成后通知监听。
 */
public class DataClearManager {
	private ClearListener listener;

	public interface ClearListener {
		void clearComple();
	}

	public void setListener(ClearListener listener) {
		this.listener = listener;
	}

	public void clearAllCache(Activity activity) {
		// Skipped when the loader was never initialized, since its cache calls need a
		// configuration.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		deleteContents(activity.getCacheDir());
		deleteContents(activity.getExternalCacheDir());
		deleteContents(new File(DbdrConfig.IMGPATH));
		if (listener != null) {
			listener.clearComple();
		}
	}

	/**
	 * 删除目录下的全部内容，目录本身保留。
	 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles gives null when dir is missing or not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subdirectory is emptied first, because File.delete fails on a directory that
				// still has contents.
				deleteContents(file);
			}
			file.delete();
		}
	}
}
