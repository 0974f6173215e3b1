/*
 * Lets a user compose a post made of a title, text and up to nine pictures for the activity whose
 * id came in the intent, then uploads it. Tapping the placeholder image or the grid's empty cell
 * checks storage and camera permission, then opens the picture picker with the number of free
 * slots. Each picked file is copied into a cache folder, and the copies' paths in imagePaths drive
 * both the thumbnail grid and the upload. Submitting checks the title, content and picture count,
 * then posts the fields with one file per picture. After success the cache folder is deleted and
 * the user's published-posts list opens.
 */
package com.raldeno.lxay.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.album.PicturePickActivity;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.file.FileUtil;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.GetSuoLueBitmap;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.adapter.ImageAdapter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ToPublishActivity extends BaseActivity implements View.OnClickListener,
		ImageAdapter.EmptyImageListener {
	// 发布我晒单
	// TopBar固有
	private TextView tvRight; // 提交
	// 初始化
	private EditText etTitle;
	private EditText etContent;
	private ImageView ivImage;
	private GridView gvImages;

	private ImageAdapter mAdapter;
	/**
	 * Set to 9 in initData and recomputed by selectImage as nine minus the pictures already held,
	 * so it always means the slots still free when the picker opens.
	 */
	private int maxImageSize;// 最多可选择照片数量
	// info
	private Rationale rationale;
	private Bitmap bitmap;
	/**
	 * Paths of the cached copies in grid order; this list alone decides which files are uploaded,
	 * and its indexes must match the grid's thumbnails.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Thumbnails built by setAdapter, one for each surviving entry of imagePaths and in the same
	 * order.
	 */
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	private ArrayList<String> selImage;// 用来装返回的数据
	private String mTitle;
	private String mContent;
	private String mActivityId;
	/**
	 * Each picked picture is copied into this folder before use, and the whole folder is deleted
	 * after a successful upload.
	 */
	private static final String IMAGE_CACHE = Environment
			.getExternalStorageDirectory().getPath() + "/wywg/image_cache/";
	public static final int SELECT_A_PICTURE = 0X14;// 选择一张图片
	/**
	 * Receives the results that onRequestPermissionsResult forwards; request code 106 is the one
	 * both picture entry points use, so a grant goes straight on into the picker.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			if (requestCode == 106) {
				selectImage();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// A denial only leads to the settings dialog once the user has chosen never to be
			// asked again; any other denial does nothing.
			if (AndPermission.hasAlwaysDeniedPermission(ToPublishActivity.this,
					deniedPermissions)) {
				AndPermission.defaultSettingDialog(ToPublishActivity.this,
						100).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_to_publish);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// 顶部按钮
		tvRight = getOtherTextView();
		tvRight.setText("提交");
		// 初始化
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		gvImages = (GridView) findViewById(R.id.gv_images);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.personal3));
		// Without an "id" extra mActivityId stays null and is sent that way as activityId.
		maxImageSize = 9;
		// 获取id
		if (mIntent != null) {
			mActivityId = mIntent.getStringExtra("id");
		}
	}

	@Override
	protected void initListener() {
		tvRight.setOnClickListener(this);
		ivImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both storage read and camera permission must already be held; otherwise they are
		// requested with code 106 and the listener opens the picker once they are granted.
		case R.id.iv_image:
			// 打开相册
			if (AndPermission.hasPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA)) {
				selectImage();
			} else {
				// 请求权限
				AndPermission
						.with(this)
						.requestCode(106)
						.permission(Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA).send();
			}
			break;
		// 顶部
		case R.id.txt_comm_head_right:
			// The checks run in order (empty title, title over 20 characters, content over 200, no
			// picture), and the first that fails marks its field or shows a toast and stops; empty
			// content is allowed.
			mTitle = etTitle.getText().toString();
			mContent = etContent.getText().toString();
			if (TextUtils.isEmpty(mTitle)) {
				etTitle.setFocusable(true);
				etTitle.setError(getString(R.string.error_title));
				return;
			}
			if (mTitle.length() > 20) {
				etTitle.setFocusable(true);
				etTitle.setError("标题不能超过20字");
				return;
			}
			if (mContent.length() > 200) {
				etContent.setFocusable(true);
				etContent.setError("晒单内容不能超过200字");
				return;
			}
			if (imagePaths.size() == 0) {
				ToastUtil.showToast(mContext, "请选择晒单图片！");
				return;
			}
			submitShowOrder();
			break;
		default:
			break;
		}
	}

	// 进行相册等返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择照片
		if (requestCode == 100 && data != null) {
			if (data.getStringArrayListExtra("choicePicture") != null) {
				selImage = data.getStringArrayListExtra("choicePicture");
				ivImage.setVisibility(View.GONE);
				gvImages.setVisibility(View.VISIBLE);
				// 首先重新复制
				for (String s : selImage) {
					// The copy is named from the current time in milliseconds and its place in the list,
					// so copies made within one millisecond do not overwrite each other.
					String path = IMAGE_CACHE + System.currentTimeMillis()
							+ "_" + imagePaths.size() + ".jpg";
					FileUtil.copy(s, path);
					imagePaths.add(path);
				}
				// The grid is rebuilt from the whole of imagePaths, not just from the new picks.
				setAdapter();
			}
		}
	}

	private void setAdapter() {
		// Thumbnails are rebuilt for every path; a path whose file no longer exists gets no
		// thumbnail and leaves the upload list, so grid and list keep the same order.
		mBitmapList.clear();
		for (Iterator<String> it = imagePaths.iterator(); it.hasNext();) {
			String s = it.next();
			File imageFile = new File(s);
			if (imageFile.exists()) {
				// Thumbnails are decoded from the cached copy at the size 88 given here, not at
				// full resolution.
				bitmap = GetSuoLueBitmap.getBitmapByPath(s, 88);
				mBitmapList.add(bitmap);
			} else {
				it.remove();
			}
		}
		// A fresh adapter is made on every rebuild; its movePic callback removes the same index
		// from imagePaths, so a thumbnail the user deletes is also left out of the upload.
		mAdapter = new ImageAdapter(mContext, mBitmapList);
		mAdapter.setListen(new ImageAdapter.PicChangeListen() {
			@Override
			public void movePic(int index) {
				imagePaths.remove(index);
			}
		});
		mAdapter.addEmptyImageListener(this);
		gvImages.setAdapter(mAdapter);
	}

	private Bitmap readBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = this.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * The grid's empty cell follows the same permission path as the placeholder image.
	 */
	@Override
	public void onEmptyImageClick() {
		if (AndPermission.hasPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA)) {
			selectImage();
		} else {
			// 请求权限
			AndPermission
					.with(this)
					.requestCode(106)
					.permission(Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA).send();
		}
	}

	private void selectImage() {
		// Example: with 4 pictures held, the picker is opened allowing 5; with 9 held it is given
		// 0.
		maxImageSize = 9 - imagePaths.size();
		// 进入相册，
		Intent intent = new Intent(this, PicturePickActivity.class);
		intent.putExtra("pictureNum", maxImageSize);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// AndPermission reads the grant results and calls listener.onSucceed or onFailed with the
		// same request code.
		AndPermission.onRequestPermissionsResult(requestCode, permissions,
				grantResults, listener);
	}

	// 提交晒单
	private void submitShowOrder() {
		// The request and file maps are rebuilt on every submit; the stored user id is sent both
		// as userId and as ucode, together with the token.
		requestParams = new HashMap<>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("title", mTitle);
		requestParams.put("content", mContent);
		requestParams.put("activityId", mActivityId);
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		files = new HashMap<>();
		// Files are keyed by position in the grid, e.g. three pictures give image0, image1 and
		// image2.
		for (int i = 0; i < imagePaths.size(); i++) {
			String s = imagePaths.get(i);
			files.put("image" + i, s);
		}
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.UPDATE_WIN.getMethod(), requestParams,
				files, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// 删除缓存文件
						FileUtil.DeleteFolder(IMAGE_CACHE);
						ToastUtil.showToast(mContext,
								getString(R.string.publish_success));
						startActivity(new Intent(ToPublishActivity.this,
								MyPublishActivity.class));
						finish();
					}
				});
	}
}
