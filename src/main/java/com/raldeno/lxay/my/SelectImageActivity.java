/*
 * Reuses the album screen with its own layout and title; tapping a picture returns its path as the
 * "path" extra with RESULT_OK and closes.
 */
package com.raldeno.lxay.my;

import android.content.Intent;

import com.raldeno.lxay.R;
import com.raldeno.lxay.community.picture.AlbumActivity;

/**
 * 选一张图片作头像，以 "path" 返回（UserInfoActivity 请求码 100）。
 */
public class SelectImageActivity extends AlbumActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_image;
	}

	@Override
	protected void initView() {
		super.initView();
		setCommonTitle("选择头像");
	}

	@Override
	protected void onPictureClick(String path) {
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
