/*
 * Shows the picture named by the "filepath" extra in a crop view whose frame size depends on the
 * "index" extra, then returns the path of the cropped file. onCreate picks one setup method for
 * each index. Each setup method sets a layout, sizes the crop frame from the screen width, and
 * wires a save button. That button crops and saves on a new thread, then finishes with result code
 * 7 and the saved path in the "path" extra. Index values other than 1, 3, 4, 5, 6 and 9 set no
 * layout.
 */
package com.raldeno.lxay.community.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.WindowSizeUtil;
import com.raldeno.lxay.utils.Tools;

public class CropImageUIActivity extends Activity{
	private String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A missing extra gives 1, the full-width crop with a fixed-height frame.
		int index = getIntent().getIntExtra("index", 1);
		filepath = getIntent().getStringExtra("filepath");

		// 裁剪背景图
		if (index == 1) {
			cropImage();
		} else if (index == 2) {
			// 此类型不裁剪
		} else if (index == 3) {
			cropImage3();
		} else if (index == 4) {
			cropImage4();
		} else if (index == 5) {
			int height = getIntent().getIntExtra("height", 1);
			cropImage5(height);
		} else if (index == 9) {
			int height = getIntent().getIntExtra("height", 1);
			cropImage9(height);
		} else if (index == 6) {
			cropImage6();
		}
	}

	private void cropImage() {
		setContentView(R.layout.activity_picture_cropimage);
		final CropImageView mCropImage = (CropImageView) findViewById(R.id.cropImg);
		// The frame height is a fixed dimension resource, and the width is the full window width.
		int height = (int) getResources().getDimension(R.dimen.bg_hight);

		mCropImage.setDrawable(filepath, WindowSizeUtil.getWidth(this), height);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cropping and saving run on a new thread so a large bitmap does not hold up the
				// screen. setResult and finish are then called from that thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Intent mIntent = new Intent();
						mIntent.putExtra("path",ImageUtility.saveImg(mCropImage.getCropImage()));
						// Result code 7 is the value SelectPicPopupWindowActivity checks for in
						// onActivityResult, so both screens must keep the same number.
						setResult(7, mIntent);
						finish();
					}
				}).start();

			}
		});
	}

	private void cropImage3() {
		setContentView(R.layout.activity_picture_cropimage3);
		final CropImageView3 mCropImage = (CropImageView3) findViewById(R.id.cropImg);
		// The frame is full width and a third as tall, e.g. 1080 by 360 pixels on a screen 1080
		// pixels wide.
		mCropImage.setDrawable(filepath,
				Tools.getDisplayMetrics(this).widthPixels,
				Tools.getDisplayMetrics(this).widthPixels / 3);

		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra("path",
										ImageUtility.saveImg(mCropImage.getCropImage()));
								setResult(7, mIntent);
								finish();
							}
						}).start();

					}
				});

	}

	private void cropImage4() {
		setContentView(R.layout.activity_picture_cropimage5);
		final CropImageView5 mCropImage = (CropImageView5) findViewById(R.id.cropImg);
		// Index 4 uses the same layout as indexes 5 and 6, but with a square frame, width by
		// width.
		mCropImage.setDrawable(filepath,
				Tools.getDisplayMetrics(this).widthPixels,
				Tools.getDisplayMetrics(this).widthPixels);

		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra("path",
										ImageUtility.saveImg(mCropImage.getCropImage()));
								setResult(7, mIntent);
								finish();
							}
						}).start();

					}
				});

	}

	private void cropImage5(int height) {
		setContentView(R.layout.activity_picture_cropimage5);
		final CropImageView5 mCropImage = (CropImageView5) findViewById(R.id.cropImg);
		mCropImage.setScale(1.96f);
		// The height is the width divided by 2.67, rounded, e.g. 1080 / 2.67 ≈ 404.49, which gives
		// 404.
		mCropImage.setDrawable(filepath,Tools.getDisplayMetrics(this).widthPixels,(int)Math.round(Tools.getDisplayMetrics(this).widthPixels/2.67));

		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra("path",
										ImageUtility.saveImg(mCropImage.getCropImage()));
								setResult(7, mIntent);
								finish();
							}
						}).start();
					}
				});

		// 原图上传
		findViewById(R.id.line).setVisibility(View.VISIBLE);
		Button original = (Button) findViewById(R.id.original);
		// For index 5 the original-image button is hidden, while the divider line above stays
		// visible.
		original.setVisibility(View.GONE);
		original.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The uncropped file is returned only when filepath is not the empty string. It
				// uses the same result code 7 and "path" key as a crop.
				if (!"".equals(filepath)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("path", filepath);
					setResult(7, mIntent);
					finish();
				}
			}
		});
	}
	private void cropImage9(int height) {
		setContentView(R.layout.activity_picture_cropimage3);
		// Index 9 reuses the index 3 view, but with a square frame and a visible button for
		// sending the original file.
		final CropImageView3 mCropImage = (CropImageView3) findViewById(R.id.cropImg);
		mCropImage.setDrawable(filepath,
				Tools.getDisplayMetrics(this).widthPixels,
				Tools.getDisplayMetrics(this).widthPixels);

		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra("path",
										ImageUtility.saveImg(mCropImage.getCropImage()));
								setResult(7, mIntent);
								finish();
							}
						}).start();
					}
				});

		// 原图上传
		findViewById(R.id.line).setVisibility(View.VISIBLE);
		Button original = (Button) findViewById(R.id.original);
		original.setVisibility(View.VISIBLE);
		original.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(filepath)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("path", filepath);
					setResult(7, mIntent);
					finish();
				}
			}
		});
	}
	private void cropImage6() {
		setContentView(R.layout.activity_picture_cropimage5);
		final CropImageView5 mCropImage = (CropImageView5) findViewById(R.id.cropImg);
		mCropImage.setScale(1.5f);
		// The frame is two thirds of the width tall, e.g. 1080 by 720, with a scale of 1.5 set on
		// the view first.
		mCropImage.setDrawable(filepath,
				Tools.getDisplayMetrics(this).widthPixels,
				Tools.getDisplayMetrics(this).widthPixels * 2 / 3);

		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new Thread(new Runnable() {

							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra("path",
										ImageUtility.saveImg(mCropImage
												.getCropImage()));
								setResult(7, mIntent);
								finish();
							}
						}).start();

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
