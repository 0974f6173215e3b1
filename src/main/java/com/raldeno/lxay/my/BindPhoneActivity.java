/*
 * Lets the user bind a phone number to their account. Tapping the get-code button checks the
 * number and posts it to the server. The code the server returns is kept in rCode, with the number
 * it went to in rPhone, and a 60-second countdown disables the button. Saving checks the number,
 * requires a 6-character code, and requires both code and number to match the kept pair before
 * posting the bind request. On success the app-held user gets the new phone and the screen closes.
 * The timer is built in initInstance and cancelled in onDestroy.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header text view used as the save button; the save branch in onClick is keyed on
	 * txt_comm_head_right, so this view must carry that id.
	 */
	private TextView tvRight;
	private EditText etPhone;
	private EditText etCode;
	private TextView tvGetCode;

	/**
	 * mPhone and mCode hold the field values read on the latest click and are what the requests
	 * send.
	 */
	private String mPhone;
	private String mCode;
	/**
	 * Both stay null until a get-code request succeeds, so a save before that always fails the
	 * match check with the wrong-code error.
	 */
	private String rCode;
	private String rPhone;// 验证码发往的手机号

	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		time.cancel();// a countdown still running stops with the screen
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		this.tvRight = getOtherTextView();
		this.tvRight.setText("保存");
		this.etPhone = (EditText) findViewById(R.id.et_phone);
		this.etCode = (EditText) findViewById(R.id.et_code);
		this.tvGetCode = (TextView) findViewById(R.id.tv_get_code);
	}

	/**
	 * 初始化实例
	 */
	@Override
	protected void initInstance() {
		// 60000 ms in total, ticking every 1000 ms; onTick divides the remaining milliseconds by
		// 1000, so 45300 ms left shows as 45.
		this.time = new TimeCount(60000, 1000);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		setCommonTitle("绑定手机号码");
	}

	/**
	 * 初始化监听
	 */
	@Override
	protected void initListener() {
		this.tvRight.setOnClickListener(this);
		this.tvGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:// 获取验证码
			// The field is read fresh on each tap, so getCode sends whatever number is typed at
			// that moment.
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
		case R.id.txt_comm_head_right:
			mPhone = etPhone.getText().toString();
			mCode = etCode.getText().toString();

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
			} else if (!mCode.equals(rCode) || !mPhone.equals(rPhone)) {
				etCode.requestFocus();
				etCode.setError(getString(R.string.error_code));
			} else {
				BindPhone();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Captured in a final local so the callback records the number actually sent, even if
		// mPhone changes before the reply arrives.
		final String phone = mPhone;
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("phone", mPhone);

		this.raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.USER_GETCODE
				.getMethod(), this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						// With no "info" in the reply nothing is stored and the countdown does not
						// start, so the button stays usable.
						if (obj.get("info") != null) {
							rCode = obj.get("info").getAsString();
							rPhone = phone;
							ToastUtil.showToast(mContext,
									getString(R.string.get_code_success));
							time.start();
						}
					}
				});
	}

	/**
	 * 绑定手机号
	 */
	private void BindPhone() {
		this.requestParams = new HashMap<String, String>();
		// The stored userId is sent twice, as "userId" and again as "ucode", alongside the stored
		// token.
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("phone", mPhone);
		this.requestParams.put("randomNum", mCode);
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.BIND_PHONE
				.getMethod(), this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Only runs on a server-success reply; the app-held user is updated to the
						// bound number before the screen closes.
						DbdrApplication.getmUser().setPhone(mPhone);
						finish();
					}
				});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvGetCode.setTextColor(mContext.getResources().getColor(
					R.color.color_primary));
			// Restores the button; onTick clears clickability on every tick, so it cannot be
			// pressed again until the full 60 seconds run out.
			tvGetCode.setClickable(true);
			tvGetCode.setText(getString(R.string.get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvGetCode.setTextColor(mContext.getResources().getColor(
					R.color.color_primary_dark));
			tvGetCode.setClickable(false);
			tvGetCode.setText(getString(R.string.remaining_time,
					millisUntilFinished / 1000));
		}
	}

}
