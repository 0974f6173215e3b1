/*
 * Shows a splash screen that fades in an image while it tries to restore the saved login in the
 * background. The first of two paths to finish picks the next screen: the login reply, or the end
 * of the animation through toMain. Each path checks isFinishing before starting an activity, so
 * only the first one navigates. Shared preferences carry the state between them: "userId",
 * "userPhone", "userPwd" and "token" for the session, and a start-up counter that decides whether
 * the guide or the main page opens.
 */
package com.raldeno.lxay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.fentenix.sdk.main.FenteNix;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.bean.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;

/**
 * 启动界面Activity
 */
public class StartActivity extends BaseActivity {

	/**
	 * Splash image that the fade-in runs on; only initView assigns it, so setBeginningAnimation
	 * needs initView to have run first.
	 */
	private ImageView imgView_start;
	private Intent intent;

	/**
	 * User parsed from the login reply's "info" field; it stays null when the reply has none, and
	 * saveUser then does nothing.
	 */
	private User mUser;

	/**
	 * The window is made full screen, the SDK is set up and the layout is set, all before
	 * super.onCreate; the animation starts last and needs imgView_start to be set by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全屏显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FenteNix.init(this, 1, PayConfig.appid);//初始化SDK
		// 设置默认view
		setContentView(R.layout.activity_start);
		// 初始化
		super.onCreate(savedInstanceState);
		// 设置进入动画
		setBeginningAnimation();
	}

	@Override
	protected void initView() {
		imgView_start = (ImageView) findViewById(R.id.imgView_start);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		// Login only starts once READ_PHONE_STATE is held, because login reads the device ID.
		// Otherwise the permission is requested with code 105, which the listener checks before
		// calling loginIn.
		if (AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
			loginIn();
		} else {
			AndPermission.with(this)
					.requestCode(105)
					.permission(Manifest.permission.READ_PHONE_STATE)
					.send();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// AndPermission reports the platform's result through listener, calling onSucceed or
		// onFailed.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
	}

	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			switch (requestCode) {
				case 105:
					loginIn();
					break;
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// Only a permanent denial opens the settings dialog, with code 100. On any denial
			// loginIn is skipped, so the animation alone moves the user on.
			if (AndPermission.hasAlwaysDeniedPermission(StartActivity.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog(StartActivity.this, 100).show();
			}
		}
	};

	/**
	 * With no stored userId nothing happens here and toMain navigates. With a userId but a missing
	 * phone or password, the cached user is read and only the cart count is fetched, with no
	 * navigation. With both present, a full login is sent.
	 */
	private void loginIn() {
		//初始化界面时,判断是否登录
		if(!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
			if(TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"userPhone"))||TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userPwd"))){
				DbdrApplication.getmUser();
				getCartNum();
			}else{
				login();
			}
		}
	}

	/**
	 * 登录方法
	 */
	private void login() {

		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		// Device ID sent with the login as "deviceId", next to the stored phone and password.
		String deviceId = tm.getDeviceId();

		requestParams = new HashMap<String, String>();
		requestParams.put("phone", SharedPreferencesUtil.get(mContext, "userPhone"));
		requestParams.put("password", SharedPreferencesUtil.get(mContext, "userPwd"));
		requestParams.put("deviceType", "android");
		requestParams.put("deviceId", deviceId);

		// 发送请求
		RaldenoAsyncTask asyncTask = new RaldenoAsyncTask(mContext, false);

		// On failure the stored credentials are wiped and MainActivity opens. On success the token
		// and user are stored through saveUser.
		asyncTask.excutePosetRequest(ServerUrlConstant.USER_LOGIN.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			protected void callBackForGetDataFailed(String result) {
				super.callBackForGetDataFailed(result);
				clearUserInfo();
			}
			@Override
			public void callBackForServerSuccess(String result) {
				// 将result解析成Json对象
				JsonObject obj = JsonUtility.parse(result);
				if (obj.get("info")!= null)
					mUser = JsonUtility.fromJson(obj.get("info"),User.class);
				// The token is saved before saveUser, so getCartNum, which saveUser calls, sends
				// the new token.
				if (obj.get("token")!= null){
					String token = obj.get("token").getAsString();
					SharedPreferencesUtil.save(mContext,"token",token);
				}
				saveUser();
			}
		});
	}

	/**
	 * Blanks every stored credential and the saved "user" object. This sends the user to
	 * MainActivity unless the splash is already finishing.
	 */
	private void clearUserInfo() {
		// 清除登录信息
		SharedPreferencesUtil.save(mContext, "userId", "");
		SharedPreferencesUtil.save(mContext, "userName", "");
		SharedPreferencesUtil.save(mContext, "userPwd", "");
		SharedPreferencesUtil.save(mContext, "userPhone", "");
		ObjUtil.saveObject(mContext, "user", null);
		if (!isFinishing())
			startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * 保存用户信息并跳转
	 */
	private void saveUser() {

		// Stores the user's ucode as "userId", and also as the push alias. "userPhone" is left
		// unchanged. The cart count is then fetched and MainActivity opens, ahead of the animation
		// if it has not ended yet.
		if (mUser != null) {
			SharedPreferencesUtil.save(mContext, "userId", mUser.getUcode());
			SharedPreferencesUtil.save(mContext, "userName", mUser.getNickname());
			SharedPreferencesUtil.save(mContext, "userPwd", mUser.getPassWord());
			DbdrApplication.setmUser(mUser);
			ObjUtil.saveObject(mContext, "user", mUser);
			getCartNum();
			((DbdrApplication)getApplication()).setAlias(mUser.getUcode());
			if (!isFinishing())// 启动动画已跳转时不再跳转
				startActivity(new Intent(this, MainActivity.class));
			finish();
		}

	}

	@Override
	protected void initListener() {


	}

	/**
	 * 设置进入动画
	 */
	private void setBeginningAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.animation_alpha);
		animation.setAnimationListener(new StartAnimationListener());
		// When the animation ends, toMain runs through StartAnimationListener.
		imgView_start.startAnimation(animation);
	}

	/**
	 * <p>
	 * 启动动画监听类
	 * </p>
	 */
	private class StartAnimationListener implements Animation.AnimationListener {
		//没有用到的方法，故空实现
		@Override
		public void onAnimationStart(Animation animation) {

		}
		//动画完成，跳转到引导界面或主页面
		@Override
		public void onAnimationEnd(Animation animation) {
			toMain();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * 页面跳转
	 */
	private void toMain() {
		if (isFinishing())// 登录结果已跳转
			return;
		// The start-up counter is kept as a string. Empty or missing counts as 0. A stored value
		// that is not an integer makes Integer.parseInt throw NumberFormatException.
		String strAppStartUpTimes = SharedPreferencesUtil.get(this, ProjectConstant.APP_START_UP_TIMES);
		int intAppStartUpTimes = 0;
		if (CommonUtil.isNull(strAppStartUpTimes)) {
			intAppStartUpTimes = 0;
		} else {
			intAppStartUpTimes = Integer.parseInt(strAppStartUpTimes);
		}
		// Example: a stored "3" is saved back as "4" and opens MainActivity. An empty, "0" or
		// negative value is saved as "1" and opens GuideActivity, so the guide shows only while
		// the counter is not above 0.
		if (intAppStartUpTimes <= 0) {
			//当启动次数为0时,跳转到引导界面
			SharedPreferencesUtil.save(mContext, ProjectConstant.APP_START_UP_TIMES, "1");
			intent = new Intent(mContext, GuideActivity.class);
			startActivity(intent);

			finish();
		} else {
			//不是首次启动,跳转到主页面
			intAppStartUpTimes += 1;
			SharedPreferencesUtil.save(mContext, ProjectConstant.APP_START_UP_TIMES, intAppStartUpTimes + "");
			intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the stored userId under both "userId" and "ucode", together with the stored token.
	 */
	private void getCartNum() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));

		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

		// 发送请求
		RaldenoAsyncTask asyncTask = new RaldenoAsyncTask(mContext, false);

		asyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_GETNUM.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				// 将result解析成Json对象
				JsonObject obj = JsonUtility.parse(result);
				// "info" must hold a number. It becomes the shared CartSize count, and a reply
				// without "info" leaves the count unchanged.
				if (obj.get("info") != null) {
					int cartNum = obj.get("info").getAsInt();
					CartSize.getInstance().setCartSize(cartNum);

				}
			}
		});
	}
}
