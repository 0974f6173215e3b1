/*
 * Shows the user's current, today and total points next to a daily check-in, with links to the
 * exchange and detail screens and a help page in WebViewActivity. getUserIntegral runs on every
 * onResume and again after a successful check-in, so the three labels and the points kept on
 * DbdrApplication's user follow the server after each visit or check-in. Both requests send the
 * stored userId twice, as userId and as ucode, along with the stored token.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;

import java.util.HashMap;

public class RobMoneyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These labels are filled only by getUserIntegral; until its response arrives they keep the
	 * layout's text.
	 */
	private TextView tvIntegral;
	private TextView tvTadayIntegral;
	private TextView tvTotalIntegral;
	private TextView tvChangeMoney;
	private TextView tvIntegralDetail;
	private TextView tvHelp;
	private TextView tvSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rob_money);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tvIntegral = (TextView) findViewById(R.id.tv_integral);
		tvTadayIntegral = (TextView) findViewById(R.id.tv_today_integral);
		tvTotalIntegral = (TextView) findViewById(R.id.tv_total_integral);
		tvChangeMoney = (TextView) findViewById(R.id.tv_change_money);
		tvIntegralDetail = (TextView) findViewById(R.id.tv_integral_detail);
		tvHelp = (TextView) findViewById(R.id.tv_help);
		tvSign = (TextView) findViewById(R.id.tv_sign);

	}

	@Override
	protected void initInstance() {

	}

	@Override
	public void onResume() {
		super.onResume();
		getUserIntegral();
	}

	protected void initData() {
		setCommonTitle(getString(R.string.personal6));

	}

	@Override
	protected void initListener() {
		tvChangeMoney.setOnClickListener(this);
		tvIntegralDetail.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvSign.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_money:
			startActivity(new Intent(this, ChangeIntegralActivity.class));
			break;
		case R.id.tv_integral_detail:
			startActivity(new Intent(this, IntegralDetailActivity.class));
			break;
		case R.id.tv_help:
			// The help page opens in WebViewActivity, with its title and url passed as extras.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.help));
			intent.putExtra("url", ProjectConstant.HELP_URL);
			startActivity(intent);
			break;
		case R.id.tv_sign:
			Sign();
			break;

		default:
			break;
		}
	};

	/** 签到 */
	private void Sign() {
		// The response's 'info' value is the number of points earned and appears in the toast. The
		// totals are then fetched again rather than added locally, and a response without 'info'
		// leaves the screen unchanged.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_SIGN.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							ToastUtil.showToast(mContext, "今日成功签到，获得"
									+ obj.get("info").getAsString() + "积分");
							getUserIntegral();
						}
					}
				});
	}

	/**
	 * 获取用户积分
	 */

	private void getUserIntegral() {
		// All three fields are read as strings and formatted into their string resources. The
		// current points are also written to the application's user object before the labels are
		// set. A response without 'info' leaves the labels as they were.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_USER_INTEGRAL.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							JsonObject infoObj = obj.get("info")
									.getAsJsonObject();
							String integral = infoObj.get("integral")
									.getAsString();
							String todayIntegral = infoObj.get("todayIntegral")
									.getAsString();
							String totalIntegral = infoObj.get("totalIntegral")
									.getAsString();
							// getmUser must return a user here, since setIntegral is called on it
							// directly.
							DbdrApplication.getmUser().setIntegral(integral);
							tvIntegral.setText(getString(R.string.my_integral, integral));
							tvTadayIntegral.setText(getString(R.string.today_integral,
									todayIntegral));
							tvTotalIntegral.setText(getString(R.string.total_integral, totalIntegral));
						}
					}
				});
	}

}
