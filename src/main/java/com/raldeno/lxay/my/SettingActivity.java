/*
 * Settings screen that opens profile editing, shows the user agreement, rules and about pages in
 * WebViewActivity, starts an update check, clears the cache and logs out. An update check sets
 * DbdrApplication.isUserCheck and starts UpdateApkService, either from the check-version row or
 * from onResume. Logging out blanks the stored user keys, zeroes the cart count, drops the saved
 * user object and calls removeAlias on the application before the page finishes.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.update.UpdateApkService;
import com.raldeno.lxay.utils.DataClearManager;

/** 设置页面 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvChangeUser;
	private TextView tvUserAgreemen;
	private TextView tvLotteryRule;
	private TextView tvAboutUs;
	private TextView tvCheckVersion;
	private LinearLayout llClearCache;
	private TextView tvClearCache;
	private TextView tvClearCacheLength;
	private TextView tvLoginOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While RaldenoConfig.isUpdate is set, every resume starts the update check again.
		if(RaldenoConfig.isUpdate){
			getVersion();
		}
	}

	@Override
	protected void initView() {
		tvChangeUser = (TextView) findViewById(R.id.tv_change_user);
		tvUserAgreemen = (TextView) findViewById(R.id.tv_user_agreemen);
		tvLotteryRule = (TextView) findViewById(R.id.tv_lottery_rule);
		tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
		tvCheckVersion = (TextView) findViewById(R.id.tv_check_version);
		llClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
		tvClearCacheLength = (TextView) findViewById(R.id.tv_clear_cache_length);
		tvLoginOut = (TextView) findViewById(R.id.tv_login_out);

	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.setting));

	}

	@Override
	protected void initListener() {
		tvChangeUser.setOnClickListener(this);
		tvUserAgreemen.setOnClickListener(this);
		tvLotteryRule.setOnClickListener(this);
		tvAboutUs.setOnClickListener(this);
		tvCheckVersion.setOnClickListener(this);
		// The whole clear-cache row takes the tap, not the labels inside it.
		llClearCache.setOnClickListener(this);
		tvLoginOut.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One Intent variable serves the three web-page cases; each sets a title and a url extra
		// before starting WebViewActivity.
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_change_user:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.tv_user_agreemen:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.user_agreement));
			intent.putExtra("url", ProjectConstant.USER_AGREEMENT_URL);
			startActivity(intent);
			break;
		case R.id.tv_lottery_rule:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.lottery_rule));
			intent.putExtra("url", ProjectConstant.RULE_URL);
			startActivity(intent);
			break;
		case R.id.tv_about_us:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", ProjectConstant.ABOUT_US_URL);
			startActivity(intent);
			break;
		case R.id.tv_check_version:
			getVersion();
			break;
		case R.id.ll_clear_cache:
			// The listener is attached before clearAllCache runs, so the completion callback has a
			// target; any exception thrown while showing the toast is printed and swallowed.
			DataClearManager dataClearManager = new DataClearManager();
			dataClearManager
					.setListener(new DataClearManager.ClearListener() {

						@Override
						public void clearComple() {
							try {
								ToastUtil.showToast(mContext, "清理成功！");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
			dataClearManager.clearAllCache(this);
			break;
		case R.id.tv_login_out:
			// User data is cleared before finish, so the stored id and name are already blank by
			// the time the previous screen resumes.
			clearUserInfo();
			finish();
			break;

		default:
			break;
		}
	}

	/** 清除用户数据 */
	private void clearUserInfo(){
		// The keys are overwritten with empty strings rather than removed, and the saved user
		// object is replaced with null through ObjUtil.
		SharedPreferencesUtil.save(mContext, "userId", "");
		SharedPreferencesUtil.save(mContext, "userName", "");
		SharedPreferencesUtil.save(mContext, "userPwd", "");
		SharedPreferencesUtil.save(mContext, "userPhone", "");
		CartSize.getInstance().setCartSize(0);
		ObjUtil.saveObject(mContext, "user", null);
		((DbdrApplication) getApplication()).removeAlias();
	}
	/**
	 * 检测更新
	 */
	private void getVersion() {
		// The flag is set before startService, so it is already true whenever UpdateApkService
		// starts from this screen, whether from the row or from onResume.
		DbdrApplication.isUserCheck = true;
		Intent service = new Intent(mContext, UpdateApkService.class);
		startService(service);
	}

}
