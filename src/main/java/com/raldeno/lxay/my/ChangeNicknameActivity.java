/*
 * Edits the user's nickname. The current nickname is shown as the field's hint. The entry must be
 * non-empty and at most 8 characters. On success the new name is saved to preferences under
 * "userName", written into the app-held User, which is persisted under "user", and the screen
 * closes.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.User;

import java.util.HashMap;

/**
 * 用户昵称设置
 * 
 */
public class ChangeNicknameActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvRight;
	private EditText etNickName;

	private String mNickname;

	/**
	 * Null when no user is held by the application; the success callback then only updates
	 * preferences.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_nickname);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		this.tvRight = getOtherTextView();
		this.tvRight.setText("完成");
		this.etNickName = (EditText) findViewById(R.id.et_nickname);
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
		setCommonTitle("昵称");
		if (DbdrApplication.getmUser() != null) {
			mUser = DbdrApplication.getmUser();
			// Set as a hint rather than as text, so the field starts empty and pressing done
			// without typing shows the empty-name error.
			etNickName.setHint(mUser.getNickname());
		}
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
			mNickname = etNickName.getText().toString();

			if (TextUtils.isEmpty(mNickname)) {
				etNickName.setError("请输入昵称");
			} else if (mNickname.length() > 8) {
				// length() counts UTF-16 units, so eight Chinese characters pass and nine are
				// rejected.
				etNickName.setError("昵称最多8个字符");
			} else {
				changeNickname();
			}
			break;
		}
	}

	/**
	 * 修改昵称
	 */
	private void changeNickname() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("nickName", mNickname);
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.CHANGE_NICKNAME.getMethod(),
				this.requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Preferences are updated first; the cached User is updated and persisted
						// only if one was loaded in initData.
						SharedPreferencesUtil.save(mContext, "userName",
								mNickname);
						if (mUser != null) {
							mUser.setNickname(mNickname);
							ObjUtil.saveObject(mContext, "user", mUser);
						}
						finish();
					}
				});
	}

}
