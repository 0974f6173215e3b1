/*
 * Encodes text into a QR bit matrix with ZXing and paints it pixel by pixel into a mutable bitmap.
 * It can also draw a logo centered on top.
 */
package com.raldeno.lxay.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrCodeUtil {

	/**
	 * 把 text 编成 width x height 的二维码，logo 不为 null 时画在中间（占宽高的 1/5）。失败返回 null
	 */
	public static Bitmap setCode(String text, int width, int height, Bitmap logo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 高纠错，中间盖上 logo 仍可识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Sets a one-module quiet zone instead of the larger default, so the code fills more
			// of the bitmap.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// Row-major layout: pixel (x, y) sits at y * width + x. Set modules become black and
			// the rest white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// copy(..., true) makes the bitmap mutable, which the Canvas below needs in order to
			// draw the logo.
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
			if (logo != null) {
				int w = width / 5;
				int h = height / 5;
				// Example: for 500x500 the logo is 100x100, drawn from (200, 200) to (300, 300).
				Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
				// A null source rect draws the whole logo, scaled into dst.
				new Canvas(bitmap).drawBitmap(logo, null, dst, null);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
