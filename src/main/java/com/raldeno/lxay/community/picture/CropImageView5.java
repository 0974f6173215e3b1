/*
 * CropImageView whose setScale sets the extra zoom that the next setDrawable multiplies into the
 * cover scale.
 */
package com.raldeno.lxay.community.picture;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可设初始放大倍数的 CropImageView。
 */
public class CropImageView5 extends CropImageView {

	public CropImageView5(Context context) {
		super(context);
	}

	public CropImageView5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 图片在刚好盖满裁剪框的基础上再放大 scale 倍（在 setDrawable 之前调用）。
	 */
	public void setScale(float scale) {
		// Read only when setDrawable computes the scale, so a change shows on the next image.
		mZoom = scale;
	}
}
