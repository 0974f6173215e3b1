/*
 * A popup-style screen where the user either takes a camera photo or moves on to an album picker.
 * For a photo, it passes the crop result back to whoever launched it. onClick checks the needed
 * runtime permission and either acts at once or asks for it through AndPermission.
 * onRequestPermissionsResult sends the answer to listener, which resumes the same action by
 * request code. A camera shot is saved to a fixed file and handed to CropImageUIActivity with the
 * caller's index and height. When the crop returns result code 7, its extras are copied into the
 * original Intent, which is returned with the same code.
 */
package com.raldeno.lxay.community.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldeno.lxay.R;
import com.raldeno.lxay.utils.Tools;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

@SuppressLint("SdCardPath")
@SuppressWarnings("deprecation")
public class SelectPicPopupWindowActivity extends Activity implements View.OnClickListener {

	/**
	 * Built from the external storage root once, when the class loads.
	 */
	public static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory()
			.getPath() + "/wywg/";
	/**
	 * 头像缓存目录
	 */
	public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_cache/";

	private static final String IMAGE_FILE_NAME = "faceImage2.jpg";// 图片名称
	private static final long GIF_MAX_LENGTH = 1024 * 1024L;
	/**
	 * The camera writes to IMGPATH plus faceImage2.jpg, so each new capture overwrites the last
	 * one.
	 */
	private static final String IMGPATH = ACCOUNT_DIR + ACCOUNT_MAINTRANCE_ICON_CACHE;

	private Button btn_take_photo, btn_sel_more, btn_cancel;
	private LinearLayout layout;
	private Context mContext;
	private Intent callerIntent;
	private int height;
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_popup_sel_pic);
		mContext = this;
		callerIntent = getIntent();
		index = callerIntent.getIntExtra("index", 1);
		// index and height are passed unchanged to the crop screen. Without extras they are 1 and
		// 180.
		height = callerIntent.getIntExtra("height", 180);
		btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
		btn_sel_more = (Button) this.findViewById(R.id.btn_pick_photo_more);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		// 添加选择窗口范围监听
		layout = (LinearLayout) this.findViewById(R.id.pop_layout);
		// This empty listener takes in taps inside the popup, so they do not reach onTouchEvent
		// and close the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 拦截弹窗内的点击，不关闭窗口
			}
		});
		btn_take_photo.setOnClickListener(this);
		btn_sel_more.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	/**
	 * 监听手指触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view takes in, meaning outside the popup body, closes the screen.
		finish();
		return true;
	}

	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			if (AndPermission.hasPermission(this,Manifest.permission.CAMERA)){
				takePhoto();// 跳转到拍照界面
			}else {
				// Request code 100 marks the camera action and 101 the album action.
				// listener.onSucceed uses them to resume the right one.
				AndPermission.with(this)
						.requestCode(100)
						.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.send();
			}
			break;
		case R.id.btn_pick_photo_more:

			if (AndPermission.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
				pickPhoto(); // 跳转到选择照片
			}else {
				AndPermission.with(this).requestCode(101).permission(Manifest.permission.READ_EXTERNAL_STORAGE).send();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
			default:
		}
	}

	/**
	 * 从照片选择
	 */
	private void pickPhoto() {

		Intent intent = new Intent(mContext, AlbumActivity.class);
		startActivity(intent);
		// Because this screen finishes here, the album's result does not come back through this
		// screen's onActivityResult.
		finish();

	}



	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {

			if (requestCode == 100) {
				takePhoto();// 跳转到拍照界面
			} else if (requestCode == 101) {
				pickPhoto(); // 跳转到选择照片
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// Only permissions denied for good bring up the settings dialog. A plain denial does
			// nothing.
			if (AndPermission.hasAlwaysDeniedPermission(SelectPicPopupWindowActivity.this, deniedPermissions)) {
				// 用默认的提示语。
				AndPermission.defaultSettingDialog(SelectPicPopupWindowActivity.this, 100).show();
			}

		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

// 只需要调用这一句，第三个参数就是监听。

		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

	}

	/**
	 * 从相机拍摄
	 */
	private void takePhoto() {
		try {
			// Launch camera to take photo
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					IMGPATH, IMAGE_FILE_NAME)));
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK comes from the camera launch. The crop screen reports 7, which the else branch
		// handles.
		if (resultCode==RESULT_OK) {

			switch (requestCode) {
			// 拍照
			case 1:
				File picture = new File(IMGPATH, IMAGE_FILE_NAME);
				if (!picture.exists()) {
					picture = new File(IMGPATH, IMAGE_FILE_NAME);

				}
				// If there is no file at the expected path, the camera wrote nothing, so the user
				// is told and the popup closes.
				if (picture.exists()) {
					Intent intent1 = new Intent(SelectPicPopupWindowActivity.this,
							CropImageUIActivity.class);
					intent1.putExtra("index", index);
					intent1.putExtra("height", height);
					intent1.putExtra("filepath", picture.getAbsolutePath());
					startActivityForResult(intent1, 7);

				} else {
					Tools.showCenterToast(this, "相机异常，请重试");
					finish();
				}
				break;

			default:
				break;
			}

		}else if (resultCode==7) {
			// The crop's extras, "path" among them, are merged into the Intent this screen was
			// started with, so the caller gets back its own extras plus the result.
			if (data.getExtras() != null) {
				callerIntent.putExtras(data.getExtras());
			}
			if (data.getData() != null) {
				callerIntent.setData(data.getData());
			}
			setResult(7,callerIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
