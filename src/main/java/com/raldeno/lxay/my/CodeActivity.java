/*
 * Shows the user's push code and a QR image of a download link carrying the stored userId and that
 * code. initData builds the link and then calls showCode to render it. Tapping the code area opens
 * BigCodeActivity, and tapping the other area opens WriteCodeActivity.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.QrCodeUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

/**
 * 我的二维码
 * 
 */
public class CodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvCode;
	private RelativeLayout rlCode;
	private ImageView ivCode;
	private RelativeLayout rlWritrCode;

	/**
	 * The link encoded into the QR image; it is built once in initData before showCode reads it.
	 */
	private StringBuilder mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_code);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		this.tvCode = (TextView) findViewById(R.id.tv_code);
		this.rlCode = (RelativeLayout) findViewById(R.id.rl_code);
		this.ivCode = (ImageView) findViewById(R.id.iv_code);
		this.rlWritrCode = (RelativeLayout) findViewById(R.id.rl_write_code);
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
		setCommonTitle(getString(R.string.personal8));
		// With no app-held user, the code text is left unset and the link below carries no code
		// parameter.
		if (DbdrApplication.getmUser() != null) {
			this.tvCode.setText(DbdrApplication.getmUser().getPushCode());
		}

		mUrl = new StringBuilder();
		mUrl.append(ServerUrlConstant.DOWNLOAD_APK.getMethod());
		// The result looks like the download URL followed by "?userId=12&code=AB3"; the values are
		// appended as plain text.
		mUrl.append("?userId=" + SharedPreferencesUtil.get(mContext, "userId"));
		if (DbdrApplication.getmUser() != null) {
			mUrl.append("&code=" + DbdrApplication.getmUser().getPushCode());
		}

		showCode();
	}

	/**
	 * 初始化监听
	 */
	@Override
	protected void initListener() {
		this.rlCode.setOnClickListener(this);
		this.rlWritrCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_code:
			startActivity(new Intent(this, BigCodeActivity.class));
			break;
		case R.id.rl_write_code:
			startActivity(new Intent(this, WriteCodeActivity.class));
			break;
		}
	}

	/**
	 * 显示二维码
	 */
	private void showCode() {
		// Renders the link as a 250 by 250 bitmap, passing the launcher icon along; a null result
		// leaves the image view unchanged.
		Bitmap bitmap = QrCodeUtil.setCode(mUrl.toString(), 250, 250,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_launcher));
		if (bitmap != null) {
			this.ivCode.setImageBitmap(bitmap);
		}
	}

}
