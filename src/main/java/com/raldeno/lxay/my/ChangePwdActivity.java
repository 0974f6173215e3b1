/*
 * Changes the account password. The save handler checks the fields in order: old password
 * non-empty, new password 6 to 16 letters or digits, confirmation non-empty and equal. The first
 * failing check focuses its field and shows an error. Once all pass, it posts MD5 digests of the
 * old and new passwords with the stored userId and token, and the screen closes on a success
 * reply.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 修改密码
 * 
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvRight;
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etNewRepwd;

	private String mOldPwd;
	private String mPwd;
	private String mRePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_pwd);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		this.tvRight = getOtherTextView();
		this.tvRight.setText("保存");
		this.etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		this.etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		this.etNewRepwd = (EditText) findViewById(R.id.et_new_repwd);
	}

	/**
	 * 初始化实例
	 */
	@Override
	protected void initInstance() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		setCommonTitle("修改密码");
	}

	/**
	 * 初始化监听
	 */
	@Override
	protected void initListener() {
		this.tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_comm_head_right:
			mOldPwd = etOldPwd.getText().toString();
			mPwd = etNewPwd.getText().toString();
			mRePwd = etNewRepwd.getText().toString();

			if (TextUtils.isEmpty(mOldPwd)) {
				etOldPwd.requestFocus();
				etOldPwd.setError(getString(R.string.empty_pwd));
			} else if (mPwd.length() < 6 || mPwd.length() > 16) {
				etNewPwd.requestFocus();
				etNewPwd.setError("密码长度应为6到16位");
			} else if (!mPwd.matches("[a-zA-Z0-9]+")) {
				etNewPwd.requestFocus();
				etNewPwd.setError("密码只能是字母和数字");
			} else if (TextUtils.isEmpty(mPwd)) {
				etNewPwd.requestFocus();
				etNewPwd.setError(getString(R.string.empty_pwd));
			} else if (TextUtils.isEmpty(mRePwd)) {
				etNewRepwd.requestFocus();
				etNewRepwd.setError(getString(R.string.empty_pwd));
			} else if (!mPwd.equals(mRePwd)) {
				etNewRepwd.requestFocus();
				etNewRepwd.setError(getString(R.string.pwd_error));
			} else {
				changePwd();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePwd() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		// Both passwords leave the device only as MD5 digests; the confirmation field is used
		// locally and never sent.
		this.requestParams.put("password", MD5.GetMD5Code(mOldPwd));
		this.requestParams.put("newPassword", MD5.GetMD5Code(mPwd));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.CHANGE_PWD.getMethod(), this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						finish();
					}
				});
	}

}
