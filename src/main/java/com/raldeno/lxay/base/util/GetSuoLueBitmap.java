/*
 * Static helpers that decode image files into smaller bitmaps, turned upright by the EXIF angle
 * that getDegree reads. Each one returns null on an empty path, picks an inSampleSize from the
 * image size, decodes, then rotates (and in one case scales) through a Matrix passed to
 * Bitmap.createBitmap. getBitmapByPath and getBitmapByWidthHeight catch failures and return the
 * last bitmap produced, or null. changeBitmap catches nothing and overwrites the source file with
 * the rotated picture through ImageUtil.saveBmpToSdcard.
 */
package com.raldeno.lxay.base.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class GetSuoLueBitmap {
	public static Bitmap getBitmapByPath(String localImagePath, int maxWidth) {
		Bitmap bt = null;
		if (TextUtils.isEmpty(localImagePath)) {
			return null;
		}
		int degree = getDegree(localImagePath);
		try {
			Options outOptions = new Options();
			// A bounds-only decode returns null but fills outWidth and outHeight without
			// allocating pixels.
			outOptions.inJustDecodeBounds = true;// 只申请宽高
			outOptions.inPreferredConfig = Config.RGB_565;
			bt = BitmapFactory.decodeFile(localImagePath, outOptions);// 宽高存在了options里面
			int srcHeight = outOptions.outHeight;
			int srcWidth = outOptions.outWidth;
			// Example: a 4000x3000 file with maxWidth 800 gives dstHeight 600 and a sample of 5
			// from both sides; a zero width from a failed bounds decode throws here, and the
			// method returns null.
			int dstHeight = maxWidth * srcHeight / srcWidth;
			outOptions.outWidth = maxWidth;
			outOptions.outHeight = dstHeight;

			int widthSample = srcWidth / maxWidth;
			int heightSample = srcHeight / dstHeight;
			int sample = widthSample > heightSample ? widthSample
					: heightSample;
			// When maxWidth exceeds the source width both samples come out 0, which the decoder
			// treats as 1, so nothing is enlarged.
			outOptions.inSampleSize = sample;

			outOptions.inJustDecodeBounds = false;
			outOptions.inPurgeable = true;
			outOptions.inInputShareable = true;

			Matrix m = new Matrix();
			m.postRotate(degree);
			bt = BitmapFactory.decodeFile(localImagePath, outOptions);
			// The second decode overwrites outWidth and outHeight with the decoded size, so the
			// whole decoded bitmap is rotated; if this step fails, the unrotated decode is
			// returned.
			bt = Bitmap.createBitmap(bt, 0, 0, outOptions.outWidth,
					outOptions.outHeight, m, true);

		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
		return bt;
	}

	public static Bitmap getBitmapByWidthHeight(String localImagePath, int width, int height) {
		Bitmap bt = null;
		if (TextUtils.isEmpty(localImagePath)) {
			return null;
		}
		int degree = getDegree(localImagePath);

		try {
			Options outOptions = new Options();
			outOptions.inJustDecodeBounds = true;// 只申请宽高
			outOptions.inPreferredConfig = Config.RGB_565;
			bt = BitmapFactory.decodeFile(localImagePath, outOptions);// 宽高存在了options里面
			int sample = 1;
			// A 90 or 270 degree picture is stored sideways, so its stored width is tested against
			// the target height and its height against the target width.
			if (degree == 90 || degree == 270) {
				//横着的图片
				for (;;) {
					// The sample grows while the next value still leaves both sides at or above
					// the target; 4000x3000 to 800x600 stops at 5, because 6 would give only 666
					// wide.
					if (outOptions.outWidth / (sample + 1) >= height && outOptions.outHeight / (sample + 1) >= width) {
						sample++;
					} else {
						break;
					}
				}
			} else {
				//正着的图
				for (;;) {
					if (outOptions.outWidth / (sample + 1) >= width && outOptions.outHeight / (sample + 1) >= height) {
						sample++;
					} else {
						break;
					}
				}
			}
			outOptions.inJustDecodeBounds = false;
			outOptions.inPurgeable = true;
			outOptions.inInputShareable = true;
			outOptions.inSampleSize = sample;
			bt = BitmapFactory.decodeFile(localImagePath, outOptions);// 宽高
			float dw = 0f;// 需要除的系数
			if (degree == 90 || degree == 270) {
				//横着的图片
				dw = (float) height / bt.getWidth();
				// Swaps width and height without a temporary (600 and 800 become 800 and 600), so
				// dh below compares the decoded height with the original target width.
				height = height + width;
				width = height - width;
				height = height - width;
			} else {
				dw = (float) width / bt.getWidth();
			}
			float dh = (float) height / bt.getHeight();
			// The smaller factor keeps the aspect ratio and fits inside the target box: 800x600
			// into 400x400 gives 0.5 and 0.667, so 0.5 and a 400x300 result.
			if (dw > dh) {
				dw = dh;
			}
			Matrix m = new Matrix();
			m.postRotate(degree);
			m.postScale(dw, dw);
			bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), m, true);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Returning from finally hands back the last assigned bitmap even after an error,
			// which may be an unrotated or unscaled decode.
			return bt;
		}
	}

	/**
	 * @param image
	 * @return 角度
	 */
	public static int getDegree(String image) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(image);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotate tags map to an angle; normal, flipped or unknown orientations,
			// and unreadable files, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap changeBitmap(String localImagePath, int maxWidth) {
		Bitmap bt = null;
		if (TextUtils.isEmpty(localImagePath)) {
			return null;
		}
		int degree = getDegree(localImagePath);
		Options outOptions = new Options();
		outOptions.inPreferredConfig = Config.RGB_565;
		// Full-resolution decode with sample 1, so the overwritten file keeps the original pixel
		// count.
		outOptions.inJustDecodeBounds = false;
		outOptions.inPurgeable = true;
		outOptions.inInputShareable = true;
		outOptions.inSampleSize = 1;
		Matrix m = new Matrix();
		m.postRotate(degree);
		bt = BitmapFactory.decodeFile(localImagePath, outOptions);
		bt = Bitmap.createBitmap(bt, 0, 0, outOptions.outWidth,
				outOptions.outHeight, m, true);
		// 旋转后的图片覆盖原文件
		File f = new File(localImagePath);
		// saveBmpToSdcard picks JPEG or PNG from the file's extension; if saving fails, the decode
		// below reads the original, unrotated file.
		ImageUtil.saveBmpToSdcard(bt, f.getParent(), f.getName());
		// These sizes come from the rotated picture that was saved and is decoded below.
		int srcHeight = bt.getHeight();
		int srcWidth = bt.getWidth();
		// Example: a rotated 3000x4000 picture with maxWidth 750 gives dstHeight 1000 and a sample
		// of 4.
		int dstHeight = maxWidth * srcHeight / srcWidth;

		int widthSample = srcWidth / maxWidth;
		int heightSample = srcHeight / dstHeight;
		int sample = widthSample > heightSample ? widthSample
				: heightSample;
		outOptions.inSampleSize = sample;
		// The file now holds rotated pixels, so this decode needs no Matrix.
		bt = BitmapFactory.decodeFile(localImagePath, outOptions);
		return bt;

	}
}
