/*
 * Shows the logged-in user's avatar, nickname, phone and push code, and leads to the screens that
 * change them. The fields are reloaded from the application-wide user in onResume, so changes made
 * in those screens appear on return. Tapping the avatar row checks storage read permission and
 * opens an image selector. A returned path is uploaded, and the URL the server sends back becomes
 * the new avatar in memory, on screen and in the saved user object.
 */
package com.raldeno.lxay.my;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlHeadImage;
	private ImageView ivImage;
	private RelativeLayout rlNickname;
	private RelativeLayout rlPhone;
	private RelativeLayout rlPassword;
	private TextView tvPushId;
	private TextView tvPhone;
	private TextView tvNickname;

	private User mUser;

	// info
	private ImageUtility imageUtility;
	// 图片路径
	private String imagePath;
	private File imageFile;
	/**
	 * Permission results arrive here through onRequestPermissionsResult; a grant for request code
	 * 106 goes on into the image selector.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			if (requestCode == 106) {
				gotoSelectImage();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// Only a "never ask again" denial leads to the settings dialog; other denials leave
			// the screen as it is.
			if (AndPermission.hasAlwaysDeniedPermission(UserInfoActivity.this,
					deniedPermissions)) {
				AndPermission.defaultSettingDialog(UserInfoActivity.this,
						100).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen; if no user is loaded the fields keep their layout
		// defaults, and an empty nickname shows the placeholder "未命名".
		if (DbdrApplication.getmUser() != null) {
			mUser = DbdrApplication.getmUser();
			if (!TextUtils.isEmpty(mUser.getAvatar())) {
				imageUtility.showImage(mUser.getAvatar(), ivImage, "circle");
			}
			String nickname = mUser.getNickname();
			if (TextUtils.isEmpty(nickname)) {
				nickname = "未命名";
			}
			tvNickname.setText(nickname);
			tvPhone.setText(mUser.getPhone());
			tvPushId.setText(mUser.getPushCode());
		}
	}

	@Override
	protected void initView() {
		rlHeadImage = (RelativeLayout) findViewById(R.id.rl_head_image);
		rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPushId = (TextView) findViewById(R.id.tv_push_id);

	}

	@Override
	protected void initInstance() {
		// Created here because both onResume and the upload callback draw the avatar with it.
		imageUtility = new ImageUtility(mContext);
	}

	@Override
	protected void initData() {
		setCommonTitle("个人资料修改");
	}

	@Override
	protected void initListener() {
		rlHeadImage.setOnClickListener(this);
		rlNickname.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only storage read permission is needed for the avatar; it is requested with code 106
		// when missing.
		case R.id.rl_head_image:
			// 上传头像
			if (AndPermission.hasPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				gotoSelectImage();
			} else {
				// 请求权限
				AndPermission
						.with(this)
						.requestCode(106)
						.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
						.send();
			}
			break;
		case R.id.rl_nickname:
			// 修改昵称
			Intent intent = new Intent(this, ChangeNicknameActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_phone:
			// 修改手机号码
			Intent phoneIntent = new Intent(this, BindPhoneActivity.class);
			startActivity(phoneIntent);
			break;
		case R.id.rl_password:
			// 修改密码
			Intent passwordIntent = new Intent(this, ChangePwdActivity.class);
			startActivity(passwordIntent);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		AndPermission.onRequestPermissionsResult(requestCode, permissions,
				grantResults, listener);
	}

	// 更换头像
	private void gotoSelectImage() {
		// Request code 100 is the one onActivityResult checks for the selected image path.
		Intent intent = new Intent(this, SelectImageActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The upload starts only when the result carries a non-null "path" extra; the result code
		// is not looked at.
		if (requestCode == 100 && data != null) {
			// 头像
			if (data.getStringExtra("path") != null) {
				imagePath = data.getStringExtra("path");
				uploadHeadImage();
			}
		}

	}

	// 上传头像
	private void uploadHeadImage() {
		// An empty path sends nothing; otherwise the one file goes under "headImage" with the user
		// id as userId and ucode plus the token.
		if (!TextUtils.isEmpty(imagePath)) {
			requestParams = new HashMap<>();
			requestParams.put("userId",
					SharedPreferencesUtil.get(mContext, "userId"));
			requestParams
					.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
			requestParams
					.put("token", SharedPreferencesUtil.get(mContext, "token"));
			files = new HashMap<>();
			files.put("headImage", imagePath);

			raldenoAsyncTask.excutePosetRequest(
					ServerUrlConstant.UPLOAD_IMAGE.getMethod(), requestParams,
					files, new RaldenoAsyncTask.ResultHandler() {
						@Override
						public void callBackForServerSuccess(String result) {
							JsonObject obj = JsonUtility.parse(result);
							// The new avatar URL comes back in "info"; without it the stored
							// avatar and the screen stay unchanged.
							if (obj.get("info") != null) {
								String headImageUrl = obj.get("info")
										.getAsString();
								DbdrApplication.getmUser().setAvatar(headImageUrl);
								imageUtility.showImage(headImageUrl, ivImage,
										"circle");
								// Saving the updated user under "user" keeps the new avatar in the
								// stored copy as well as in memory.
								ObjUtil.saveObject(mContext, "user", DbdrApplication.getmUser());
							}
						}
					});
		}
	}
}
