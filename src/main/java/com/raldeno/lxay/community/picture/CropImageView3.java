/*
 * Passes both constructors through to CropImageView, so it crops exactly as its parent does.
 */
package com.raldeno.lxay.community.picture;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 宽幅/方形裁剪用的 CropImageView（裁剪框由 setDrawable 的宽高决定）。
 */
public class CropImageView3 extends CropImageView {

	public CropImageView3(Context context) {
		super(context);
	}

	public CropImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
