/*
 * Shows the user's coin balance, a grid of exchange amounts and a list of past exchanges, and
 * exchanges the selected amount for cash. initData fires three independent POST requests. Each
 * callback parses the "info" element and fills its own view. Each request builds a fresh map into
 * the shared requestParams field just before it is sent. Tapping a grid cell sets mChangeNum, and
 * the first amount is preselected when the list loads. After a successful exchange, both the
 * history and the balance are requested again.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.view.MyGridView;
import com.raldeno.lxay.common.adapter.ChangeIntegralAdapter;
import com.raldeno.lxay.common.adapter.IntegralAdapter;
import com.raldeno.lxay.common.bean.Dic;
import com.raldeno.lxay.common.bean.ExchangeGold;
import com.raldeno.lxay.view.UnSlideListView;

import java.util.HashMap;
import java.util.List;

/**
 * 金币兑换现金
 * 
 */
public class ChangeIntegralActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvIntegral;
	private TextView tvTadayIntegral;
	private TextView tvTotalIntegral;
	private MyGridView gvIntegrals;
	private IntegralAdapter mIntegralAdapter;

	private TextView tvChangeMoney;
	private UnSlideListView lvChangeIntegral;
	private ChangeIntegralAdapter mChangeIntegralAdapter;

	/**
	 * mDicList backs the amount grid and mExchangeGoldList the history list; both are replaced
	 * wholesale on each successful load.
	 */
	private List<Dic> mDicList;
	private List<ExchangeGold> mExchangeGoldList;

	/**
	 * The amount value sent by changeMoney; it is null until the amount list loads with at least
	 * one entry.
	 */
	private String mChangeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chagne_integral);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		this.tvIntegral = (TextView) findViewById(R.id.tv_integral);
		this.tvTadayIntegral = (TextView) findViewById(R.id.tv_today_integral);
		this.tvTotalIntegral = (TextView) findViewById(R.id.tv_total_integral);
		this.gvIntegrals = (MyGridView) findViewById(R.id.gv_integrals);
		this.tvChangeMoney = (TextView) findViewById(R.id.tv_change_money);
		this.lvChangeIntegral = (UnSlideListView) findViewById(R.id.lv_change_record);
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
		setCommonTitle(getString(R.string.change_money));
		// The three loads are independent and their replies may arrive in any order; each one
		// touches only its own views and fields.
		getUserIntegral();
		getIntegrals();
		getChangeIntegralList();
	}

	/**
	 * 初始化监听
	 */
	@Override
	protected void initListener() {
		this.gvIntegrals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored until amounts are loaded. The tapped item's value becomes the
				// exchange amount, and its position is passed to the adapter as the current
				// selection.
				if (mDicList != null && mDicList.size() > 0) {
					Dic dic = (Dic) parent.getAdapter().getItem(position);
					mChangeNum = dic.getValue();
					mIntegralAdapter.setSelectPosition(position);
				}
			}
		});
		this.tvChangeMoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_money:
			changeMoney();
			break;
		}
	}

	/**
	 * 用户的金币
	 */
	private void getUserIntegral() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_USER_INTEGRAL.getMethod(),
				this.requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// "info" is read as an object carrying integral, todayIntegral and
							// totalIntegral. If a key is absent, get returns null and the
							// getAsString call throws.
							JsonObject infoObj = obj.get("info").getAsJsonObject();
							String integral = infoObj.get("integral")
									.getAsString();
							String todayIntegral = infoObj.get("todayIntegral")
									.getAsString();
							String totalIntegral = infoObj.get("totalIntegral")
									.getAsString();
							// Each value is formatted into its own string resource, for example
							// integral "120" fills the my_integral template.
							tvIntegral.setText(getString(R.string.my_integral,
									integral));
							tvTadayIntegral.setText(getString(
									R.string.today_integral, todayIntegral));
							tvTotalIntegral.setText(getString(
									R.string.total_integral, totalIntegral));
						}
					}
				});
	}

	/**
	 * 金币列表
	 */
	private void getIntegrals() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_INTEGRALS.getMethod(), this.requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mDicList = JsonUtility.fromJson(obj.get("info"),
									new TypeToken<List<Dic>>() {
									});
						}
						// Called even when the reply has no "info"; it then does nothing if the
						// list is still null or empty, leaving the grid as it was.
						showIntegralList();
					}
				});
	}

	/**
	 * 显示金币列表
	 */
	private void showIntegralList() {
		if (mDicList != null && !mDicList.isEmpty()) {
			// The first amount is preselected so pressing exchange without tapping a cell sends
			// it; a fresh adapter replaces the old one on each load.
			mChangeNum = mDicList.get(0).getValue();
			this.mIntegralAdapter = new IntegralAdapter(mContext, this.mDicList);
			this.gvIntegrals.setAdapter(mIntegralAdapter);
		}
	}

	/**
	 * 金币兑换列表
	 */
	private void getChangeIntegralList() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_INTEGRAL_LIST.getMethod(),
				this.requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mExchangeGoldList = JsonUtility.fromJson(
									obj.get("info"),
									new TypeToken<List<ExchangeGold>>() {
									});
						}
						// If a reload returns no records, the old adapter is kept, so the
						// previously shown history stays on screen.
						showChangeIntegralList();
					}
				});
	}

	/**
	 * 显示兑换纪录
	 */
	private void showChangeIntegralList() {
		if (mExchangeGoldList != null && !mExchangeGoldList.isEmpty()) {
			this.mChangeIntegralAdapter = new ChangeIntegralAdapter(mContext,
					this.mExchangeGoldList);
			this.lvChangeIntegral.setAdapter(mChangeIntegralAdapter);
		}
	}

	/**
	 * 兑换金币
	 */
	private void changeMoney() {
		this.requestParams = new HashMap<String, String>();
		this.requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		// Sends the value picked in the grid or preselected in showIntegralList.
		this.requestParams.put("exchangeNum", mChangeNum);
		this.requestParams.put("ucode", SharedPreferencesUtil.get(
				mContext, "userId"));
		this.requestParams.put("token", SharedPreferencesUtil.get(
				mContext, "token"));

		this.raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.USER_CHANGE_MONEY.getMethod(),
				this.requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Reloads the history and then the balance so both reflect the exchange
						// just made.
						getChangeIntegralList();
						getUserIntegral();
					}
				});
	}

}
