/*
 * Lets the user enter a six-character invite code and submit it, or open the share screen from the
 * top-right button. The code is checked on the device first, then sent with the user's id and
 * token. After a successful submit a toast is shown and the screen closes.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.share.ShareActivity;

import java.util.HashMap;

public class WriteCodeActivity extends BaseActivity implements View.OnClickListener {
	// 顶部
	private TextView tvRight;
	// 初始化
	private EditText etInviteCode;
	private TextView tvOk;

	// info
	private String mInviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_write_code);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// 顶部
		tvRight = getOtherTextView();
		tvRight.setText("分享链接");
		// 初始化
		etInviteCode = (EditText) findViewById(R.id.et_invite_code);
		tvOk = (TextView) findViewById(R.id.tv_ok);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.invite_title));
	}

	@Override
	protected void initListener() {
		tvRight.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部分享链接
		case R.id.txt_comm_head_right:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		// 确定
		case R.id.tv_ok:
			mInviteCode = etInviteCode.getText().toString();
			// An empty field shows the hint text as an error; after that only the length is
			// checked, so "12345" is rejected and any six characters, such as "123456", are sent.
			if (TextUtils.isEmpty(mInviteCode)) {
				etInviteCode.setError(getString(R.string.write_code_hint));
				return;
			}
			if (mInviteCode.length() != 6) {
				etInviteCode.requestFocus();
				etInviteCode.setError("邀请码应为六位");
				return;
			}
			writeInviteCode();
			break;
		}
	}

	// 填写邀请码
	private void writeInviteCode() {
		// The stored user id goes out both as userId and as ucode, and the entered code as
		// pushCode.
		requestParams = new HashMap<>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("pushCode", mInviteCode);
		requestParams
				.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams
				.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.WRITE_INVITE_CODE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(mContext,
								getString(R.string.write_success));
						finish();
					}
				});
	}
}
