/*
 * Binds a phone number and password to an account that signed in through a third-party platform,
 * using the userId, type and openid the login screen passes in. The user first requests an SMS
 * code; a reply with info starts a 60-second TimeCount that disables the get-code button. The save
 * button validates the whole form and calls BindPhone, whose successful reply stores the token and
 * user through saveUser. saveUser then requests the cart count, sets the push alias and opens
 * MainActivity.
 */
package com.raldeno.lxay.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.raldeno.lxay.common.bean.User;

import java.util.HashMap;

/**
 * 绑定手机号
 */

public class NewBindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvRight;
	private EditText etPhone;
	private EditText etCode;
	private TextView tvGetCode;
	private EditText etPwd;

	/**
	 * Created in initInstance, started by getCode and cancelled in onDestroy.
	 */
	private TimeCount time;
	
	/**
	 * Set from the info field of the get-code reply.
	 */
	private String rCode;
	private String mPhone;
	private String mCode;
	private String mPwd;
	private String mType;
	private String mUserId;
	/**
	 * Third-party identity filled in initData from the intent extras and sent with the bind
	 * request.
	 */
	private String mOpenId;
	
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_newbind_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		time.cancel();// a countdown still running stops with the screen
		super.onDestroy();
	}

	@Override
	protected void initView() {
		// Header text view from the base class; clicks on it arrive in onClick as
		// txt_comm_head_right and act as save.
		tvRight = getOtherTextView();
		tvRight.setText("保存");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		etPwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	protected void initInstance() {
		// 60000 ms in total with a tick every 1000 ms, so the button counts down for about sixty
		// seconds.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void initData() {
		setCommonTitle("绑定手机号码");
		// mIntent comes from the base class; without it the three ids stay null.
		if(mIntent!=null){
			mUserId = mIntent.getStringExtra("userId");
			mType = mIntent.getStringExtra("type");
			mOpenId = mIntent.getStringExtra("openid");
		}
	}

	@Override
	protected void initListener() {
		tvRight.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_comm_head_right://保存
			mPhone = etPhone.getText().toString();
			mCode = etCode.getText().toString();
			mPwd = etPwd.getText().toString();
			// Checks run in order and stop at the first failure, which takes focus and shows an
			// inline error; only a form passing all of them reaches BindPhone.
			if (TextUtils.isEmpty(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.empty_phone));
			} else if (!CommonUtil.isPhoneNumber(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.error_phone));
			} else if (TextUtils.isEmpty(mCode)) {
				etCode.requestFocus();
				etCode.setError(getString(R.string.empty_code));
			} else if (mCode.length() != 6) {
				etCode.requestFocus();
				etCode.setError(getString(R.string.code_length_error));
			} else if (TextUtils.isEmpty(mPwd)) {
				etPwd.requestFocus();
				etPwd.setError(getString(R.string.empty_pwd));
			} else if (mPwd.length() < 6 || mPwd.length() > 16) {
				etPwd.requestFocus();
				etPwd.setError("密码长度应为6到16位");
			} else if (!mPwd.matches("[a-zA-Z0-9]+")) {
				etPwd.requestFocus();
				etPwd.setError("密码只能是字母和数字");
			} else {
				BindPhone();
			}
			break;
		// Requesting a code validates only the phone field.
		case R.id.tv_get_code://获取验证码
			mPhone = etPhone.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.empty_phone));
			} else if (!CommonUtil.isPhoneNumber(mPhone)) {
				etPhone.requestFocus();
				etPhone.setError(getString(R.string.error_phone));
			} else {
				getCode();
			}
			break;
		default:
			break;
		}
	}

	private void getCode() {
		requestParams = new HashMap<String, String>();
		requestParams.put("phone", mPhone);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.OTHER_LOGIN_GETCODE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						// The countdown starts only when the reply has info, so otherwise the
						// button stays usable straight away.
						if (obj.get("info") != null) {
							rCode = obj.get("info").getAsString();
							ToastUtil.showToast(mContext, getString(R.string.get_code_success));
							time.start();
						}
					}
				});
	}

	/**
	 * mUserId goes as both userId and ucode, the typed SMS code as randomNum, the password as its
	 * MD5 hash, and the token from preferences.
	 */
	private void BindPhone() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", mUserId);
		requestParams.put("password", MD5.GetMD5Code(mPwd));
		requestParams.put("phone", mPhone);
		requestParams.put("openId",mOpenId);
		requestParams.put("type",mType);
		requestParams.put("randomNum", mCode);
		requestParams.put("ucode", mUserId);		
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.BIND_PHONE_PWD.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
			@Override
					protected void callBackForGetDataFailed(String result) {
						// After the base handling, shows the msg field of the failure reply as a
						// toast.
						super.callBackForGetDataFailed(result);
						JsonObject obj = JsonUtility.parse(result);
						ToastUtil.showToast(mContext, obj.get("msg").getAsString());
					}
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
						saveUser();
					}
				});
	}

	/**
	 * The switch to MainActivity happens even when no user was parsed; only the stored fields, the
	 * cart request and the alias depend on mUser.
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
			getCartNum();
			((DbdrApplication) getApplication()).setAlias(mUser.getUcode());
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	// 获得购物车数量
	private void getCartNum() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_GETNUM.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// A reply with info sets the shared cart count; without it the count
							// is unchanged.
							CartSize.getInstance().setCartSize(obj.get("info").getAsInt());
						}
					}
				});
	}

	/**
	 * 计时器
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the primary color, clickability and label so a new code can be requested.
			tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_primary));
			tvGetCode.setClickable(true);
			tvGetCode.setText(getString(R.string.get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_primary_dark));
			tvGetCode.setClickable(false);
			// Integer division drops the remainder: 59999 ms left shows as 59.
			tvGetCode.setText(getString(R.string.remaining_time, millisUntilFinished / 1000));
		}
	}
}
