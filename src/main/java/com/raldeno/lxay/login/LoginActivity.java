/*
 * Signs a user in either by phone and password or through QQ or WeChat authorization, then stores
 * the returned user and token and opens the main screen. Password login is validated in onClick
 * and sent by login(). Social login goes from doOauthVerify to umAuthListener, which posts a
 * message to handler, and handler calls loginByType with the openid. Both paths end in saveUser,
 * which persists the user, starts the cart count request and sets the push alias. Each request
 * method puts a new map into the inherited requestParams before sending.
 */
package com.raldeno.lxay.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录类
 * 
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes posted from umAuthListener to handler; handleMessage switches on them, so they
	 * must stay distinct from each other and from MSG_SMSSDK_CALLBACK.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/** 验证码回调成功消息 **/
	private static final int MSG_SMSSDK_CALLBACK = 1;

	private EditText etPhone;
	private EditText etPwd;
	private TextView tvLogin;
	private TextView tvForgetPwd;

	private TextView tvRegister;

	private ImageView ivLoginqq, ivLoginWx;

	private UMShareAPI mShareAPI;

	/**
	 * Form values captured on each login click; login() reads these fields, so onClick sets them
	 * before calling it.
	 */
	private String mPhone;
	private String mPwd;

	/**
	 * Last user parsed from a server reply, shared by the request callbacks and saveUser; a reply
	 * without an info field leaves any earlier value in place.
	 */
	private User mUser;

	private List<Activitys> mActivityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, so any view lookups made from inside it find
		// these views.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Clears the push alias on entering the login screen, the counterpart of setAlias in saveUser,
	 * then looks up the form views.
	 */
	@Override
	protected void initView() {
		((DbdrApplication) getApplication()).removeAlias();
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		ivLoginqq = (ImageView) findViewById(R.id.iv_loginqq);
		ivLoginWx = (ImageView) findViewById(R.id.iv_loginwx);
	}

	@Override
	protected void initInstance() {
		// Bound to this activity; onClick starts authorization with it and onActivityResult hands
		// results back to it.
		mShareAPI = UMShareAPI.get(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		tvLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		ivLoginqq.setOnClickListener(this);
		ivLoginWx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			mPhone = etPhone.getText().toString();
			mPwd = etPwd.getText().toString();
			// Checks run in order and stop at the first failure, which takes focus and shows an
			// inline error; only a form passing every check reaches login().
			if (TextUtils.isEmpty(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.empty_phone));
			} else if (!CommonUtil.isPhoneNumber(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.error_phone));
			} else if (mPwd.length() < 6 || mPwd.length() > 16) {
				etPwd.requestFocus();
				etPwd.setError("密码长度应为6到16位");
			} else if (TextUtils.isEmpty(mPwd)) {
				etPwd.requestFocus();
				etPwd.setError(getString(R.string.empty_pwd));
			} else {
				login();
			}
			break;
		case R.id.tv_forget_pwd:
			Intent fIntent = new Intent(this, BeforeForgetPwdActivity.class);
			startActivity(fIntent);
			break;
		// Opening registration closes this screen, while forgot-password leaves it on the back
		// stack to return to.
		case R.id.tv_register:
			Intent intent = new Intent(this, BeforeRegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_loginqq:
			SHARE_MEDIA platform = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		case R.id.iv_loginwx:
			SHARE_MEDIA platform_wx = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(this, platform_wx, umAuthListener);
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方登录回调
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Only an action value of 0 is forwarded; any other action is dropped with no message
			// and no toast. The platform name and data map travel together in one Object array.
			if (action == 0) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				msg.obj = new Object[] { platform.name(), data };
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

			// Errors and cancels only produce a toast through handler; no login request follows.
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	};
	/**
	 * Created with the activity, so it runs on the main thread; the toasts and loginByType are
	 * therefore issued there, whichever thread the SDK callback used.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL:
				ToastUtil.showToast(mContext, getString(R.string.auth_cancel));
				break;
			case MSG_AUTH_ERROR:
				ToastUtil.showToast(mContext, getString(R.string.auth_error));
				break;
			case MSG_AUTH_COMPLETE:
				ToastUtil.showToast(mContext, getString(R.string.auth_complete));
				Object[] objs = (Object[]) msg.obj;
				String platformName = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				// Platform names come from SHARE_MEDIA.name(), so they match the constants QQ and
				// WEIXIN; any other platform is ignored after the toast.
				if (platformName.equals("QQ")) {
					String openid = res.get("openid").toString();
					if (!TextUtils.isEmpty(openid)) {
						loginByType(platformName, openid);
					}
				} else if (platformName.equals("WEIXIN")) {
					if (res.get("openid") != null) {
						String openid = res.get("openid").toString();
						if (!TextUtils.isEmpty(openid)) {
							loginByType(platformName, openid);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results of screens the share SDK opened back to it, which is how umAuthListener
		// gets called.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * type is the platform name chosen in handler and openId the platform's openid; both are also
	 * passed on to the bind screen when needed.
	 */
	private void loginByType(final String type, final String openId) {
		requestParams = new HashMap<String, String>();
		requestParams.put("openId", openId);
		requestParams.put("type", type);
		requestParams.put("curr_device_type", "Android");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.LOGIN_BYTYPE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mUser = JsonUtility.fromJson(obj.get("info"), User.class);
						}
						// A user that has no phone is sent to NewBindPhoneActivity with its ucode,
						// type and openid, and this screen closes; in the other branch a null user
						// makes saveUser do nothing.
						if (mUser == null || !TextUtils.isEmpty(mUser.getPhone())) {// 无用户信息时同手机号登录
							// 保存token
							if (obj.get("token") != null) {
								String token = obj.get("token").getAsString();
								SharedPreferencesUtil.save(mContext, "token", token);
							}
							saveUser();
						} else {
							Intent intent = new Intent(LoginActivity.this, NewBindPhoneActivity.class);
							intent.putExtra("userId", mUser.getUcode());
							intent.putExtra("type", type);
							intent.putExtra("openid", openId);
							startActivity(intent);
							finish();
						}

					}
				});
	}

	/**
	 * Sends the phone, the MD5 hash of the password and the device id from TelephonyManager.
	 */
	private void login() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		requestParams = new HashMap<String, String>();
		requestParams.put("phone", mPhone);
		requestParams.put("password", MD5.GetMD5Code(mPwd));
		requestParams.put("deviceType", "android");
		requestParams.put("deviceId", deviceId);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.USER_LOGIN.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mUser = JsonUtility.fromJson(obj.get("info"), User.class);
						}
						// 保存token
						if (obj.get("token") != null) {
							String token = obj.get("token").getAsString();
							SharedPreferencesUtil.save(mContext, "token", token);
						}
						// Every successful reply goes to saveUser; navigation happens only if a
						// user was parsed.
						saveUser();
					}
				});
	}

	/**
	 * Stores ucode, nickname, phone and password in preferences and the whole user object, then
	 * opens MainActivity and closes this screen; when mUser is null nothing is stored and the
	 * login screen stays open.
	 */
	private void saveUser() {
		if (mUser != null) {
			SharedPreferencesUtil.save(mContext, "userId", mUser.getUcode());
			SharedPreferencesUtil.save(mContext, "userName", mUser.getNickname());
			SharedPreferencesUtil.save(mContext, "userPhone", mUser.getPhone());
			SharedPreferencesUtil.save(mContext, "userPwd", mUser.getPassWord());
			DbdrApplication.setmUser(mUser);
			ObjUtil.saveObject(mContext, "user", mUser);
			// Called after userId is saved, because getCartNum reads userId and token back from
			// preferences.
			getCartNum();//获取购物车数量
			((DbdrApplication) getApplication()).setAlias(mUser.getUcode());
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	// 获得购物车数量
	private void getCartNum() {
		requestParams = new HashMap<String, String>();
		// The same stored userId is sent under both userId and ucode.
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_GETNUM.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {			
				JsonObject obj = JsonUtility.parse(result);
				if (obj.get("info") != null) {
					// A reply with info sets the shared cart count; without it the count is left
					// as it was.
					int cartNum = obj.get("info").getAsInt();
					CartSize.getInstance().setCartSize(cartNum);
				}
			}
		});
	}

}
