/*
 * Reuses GuidPagerAdapter unchanged, so each prebuilt View is added and removed as its page comes
 * and goes.
 */
package com.raldeno.lxay.community;

import android.view.View;

import com.raldeno.lxay.common.adapter.GuidPagerAdapter;

import java.util.ArrayList;

/**
 * 社区分类页适配器：每个帖子分类一页（给定的 View）。
 */
public class TagPagerAdapter extends GuidPagerAdapter {

	public TagPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
