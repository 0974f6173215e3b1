/*
 * Plays the video whose address comes in the "url" extra, in a VideoView with standard media
 * controls. initInstance and initData both use mVideoView, so initView must run before them; with
 * a missing or empty url nothing plays.
 */
package com.raldeno.lxay.treasure;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.ui.BaseActivity;

/**
 * 播放 "url" 指向的视频。
 */
public class PlayVideoActivity extends BaseActivity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is in place before the base onCreate runs, so any view lookup made from there
		// finds vv_video.
		setContentView(R.layout.activity_play_video);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setCommonTitle("视频");
		mVideoView = (VideoView) findViewById(R.id.vv_video);
	}

	@Override
	protected void initInstance() {
		mVideoView.setMediaController(new MediaController(this));
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.start();
		}
	}

	@Override
	protected void initListener() {

	}
}
