/*
 * Static helpers that read bitmaps from, and write them to, a directory on external storage.
 * getBitmapFromSd, getBitmap and saveBmpToSd URL-encode the file name, so a file saved by
 * saveBmpToSd reads back under the same raw name, while saveBmpToSdcard uses the name as given.
 * Readers return null on failure; writers return the written path, or an empty string on a null
 * bitmap, unmounted storage or an error. Both writers are static synchronized, so they share the
 * class lock and never run at the same time.
 */
package com.raldeno.lxay.base.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

public class ImageUtil {

	/**
	 * 获得sd卡上的Bitmap
	 * 
	 * @return
	 */
	public static Bitmap getBitmapFromSd(String path, String filename) {
		Bitmap bm = null;
		try {
			// Example: "a b.png" becomes "a+b.png", matching the name saveBmpToSd writes.
			String encodedName = URLEncoder.encode(filename, "UTF-8");
			String sdPath = path + "/" + encodedName;

			FileInputStream is = new FileInputStream(sdPath);
			Options newOpts = new Options();
			// Sample 2 halves both sides, keeping a quarter of the pixels, and RGB_565 stores two
			// bytes per pixel.
			newOpts.inSampleSize = 2;
			newOpts.inInputShareable = true;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效
			bm = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			// A missing file or other error gives null; an OutOfMemoryError is printed and also
			// yields null.
			bm = null;
		} finally {
			return bm;
		}
	}

	/**
	 * 获得sd卡上的Bitmap
	 * 
	 * @return
	 */
	public static Bitmap getBitmap(String path, String filename) {
		Bitmap bt = null;
		try {
			String encodedName = URLEncoder.encode(filename, "UTF-8");
			String filePath = path + "/" + encodedName;
			File file = new File(filePath);
			// A missing file returns null without being opened; the decode is full size with
			// default options, and any error is swallowed.
			if (file.exists()) {
				FileInputStream inStream = new FileInputStream(filePath);
				bt = BitmapFactory.decodeStream(inStream);
				inStream.close();
			}

		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		} finally {
			return bt;
		}

	}

	/**
	 * 将bitmap保存到本地
	 */
	public synchronized static String saveBmpToSd(Bitmap bitmap, String path, String fname) {
		String pathStr = "";
		if (bitmap == null)
			return pathStr;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File p = new File(path);
				if (!p.exists()) {
					p.mkdirs();
				}
				// The encoded name matches what getBitmapFromSd and getBitmap look up.
				File file = new File(path, URLEncoder.encode(fname, "UTF-8"));
				if (!file.exists())
					file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				// Drawing onto white first makes transparent pixels white in the PNG.
				bitmap = ImageUtil.drawBg4Bitmap(Color.WHITE, bitmap);
				bitmap.compress(CompressFormat.PNG, 100, fos);
				fos.close();
				pathStr = file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pathStr;
	}

	// 在指定背景色上绘制图片

	public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
		Paint paint = new Paint();
		paint.setColor(color);
		// Same size and config as the source; the fill is drawn first so the source covers it.
		Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(),
				orginBitmap.getConfig());

		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
		canvas.drawBitmap(orginBitmap, 0, 0, paint);

		return bitmap;
	}

	/**
	 * 将bitmap保存到本地
	 */
	public synchronized static String saveBmpToSdcard(Bitmap bitmap, String path, String fname) {
		String pathStr = "";
		if (bitmap == null)
			return pathStr;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File p = new File(path);
				if (!p.exists()) {
					p.mkdirs();
				}
				// The name is used as given, so files written here are not found by the
				// encoded-name readers when the name has characters that encoding changes.
				File file = new File(path, fname);
				if (!file.exists())
					file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				// Only ".jpg" and ".JPG" give JPEG, so ".jpeg" or ".Jpg" are saved as PNG; a name
				// without a dot throws here, and the method returns an empty string.
				String extension = fname.substring(fname.lastIndexOf("."),
						fname.length());
				if (extension.equals(".jpg") || extension.equals(".JPG")) {
					bitmap.compress(CompressFormat.JPEG, 100, fos);
				} else {
					bitmap.compress(CompressFormat.PNG, 100, fos);
				}

				fos.close();
				pathStr = file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pathStr;
	}
}
