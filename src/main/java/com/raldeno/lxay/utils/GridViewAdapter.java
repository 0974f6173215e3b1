/*
 * Binds each URL in the list to its cell's iv_img through the shared ImageUtility; CommonAdapter
 * handles inflating and recycling cells.
 */
package com.raldeno.lxay.utils;

import android.app.Activity;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.image.ImageUtility;

import java.util.ArrayList;

/**
 * 帖子图片九宫格：每格一张网络图片（格子布局里的 iv_img）。
 */
public class GridViewAdapter extends CommonAdapter<String> {
	private ImageUtility mImageUtility;

	public GridViewAdapter(Activity context, ArrayList<String> list, int layoutId, ImageUtility imageUtility) {
		super(context, list, layoutId);
		this.mImageUtility = imageUtility;
	}

	@Override
	public void convert(ViewHolder helper, String item, int position) {
		helper.setImageUrl(mImageUtility, R.id.iv_img, item);
	}
}
