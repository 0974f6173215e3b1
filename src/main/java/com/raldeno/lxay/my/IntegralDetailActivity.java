/*
 * Shows the signed-in user's points records in a pull-to-refresh list, fetched ten rows per page.
 * getIntegralRecord posts the stored user id, token and current page number. Its success handler
 * reads info.listItems into mIntegralDetailList, replacing the list on page 0 and appending on
 * later pages, then showIntegralRecord builds or updates the adapter to match. Pull-down resets
 * mCurrentPage to 0, pull-up moves it forward, and a failed request moves it back, so the page
 * number and the list stay in step across calls.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.IntegralRecordAdapter;
import com.raldeno.lxay.common.bean.Integraldetail;

import java.util.HashMap;
import java.util.List;

/**
 * 积分明细页面
 * 
 */
public class IntegralDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView lvIntegralRecord;// 积分明细列表
	private IntegralRecordAdapter mAdapter;
	/**
	 * Holds every row loaded since the last page-0 success; it stays null until a reply carries
	 * info.listItems.
	 */
	private List<Integraldetail> mIntegralDetailList;
	/**
	 * Zero-based page sent as currentPage; only the refresh listener and the failure callbacks
	 * change it.
	 */
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_integral_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lvIntegralRecord = (PullToRefreshListView) findViewById(R.id.lv_integral_record);
		// BOTH enables pull-down to reload from the first page and pull-up to fetch the next one.
		lvIntegralRecord.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle("积分明细");
		getIntegralRecord();
	}

	@Override
	protected void initListener() {
		lvIntegralRecord
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Mode is set back to BOTH on each pull, so both gestures stay available
						// after a refresh.
						lvIntegralRecord.setMode(PullToRefreshBase.Mode.BOTH);
						mCurrentPage = 0;
						getIntegralRecord();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lvIntegralRecord.setMode(PullToRefreshBase.Mode.BOTH);
						// Advanced before the request; after two pull-ups the request sends
						// currentPage=2. While no page has loaded, page 0 is asked for again.
						if (mIntegralDetailList != null) {
							mCurrentPage++;
						}
						getIntegralRecord();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		default:
			break;
		}
	}

	/**
	 * 获取积分记录
	 */
	private void getIntegralRecord() {
		// A fresh map is built per call, so no keys carry over from an earlier request; userId and
		// ucode both take the stored userId value, and pageSize is fixed at 10.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_USER_INTEGRAL_LIST.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					public void callBackForServerFailed(String result) {
						super.callBackForServerFailed(result);
						lvIntegralRecord.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					};

					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvIntegralRecord.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					};

					@Override
					public void callBackForServerSuccess(String result) {
						// The refresh indicator is stopped before parsing; a reply without info or
						// info.listItems leaves the list as it was.
						lvIntegralRecord.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
						JsonObject	listObj = obj.get("info").getAsJsonObject();
							if (listObj.get("listItems") != null) {
								// Page 0 replaces the list, so a pull-down drops older rows; later
								// pages append, e.g. pages 0 and 1 with 10 rows each leave 20 in
								// the list.
								if (mCurrentPage == 0) {
									mIntegralDetailList = JsonUtility
									.fromJson(
											listObj.get("listItems"),
											new TypeToken<List<Integraldetail>>() {});
								} else {
									mIntegralDetailList
											.addAll(JsonUtility
													.fromJson(
															listObj.get("listItems"),
															new TypeToken<List<Integraldetail>>() {}));
								}
							}
						}
						// Runs even when the reply carried no rows, so the adapter is redrawn from
						// whatever list is current.
						showIntegralRecord();
					}
				});
	}

	private void showIntegralRecord() {
		// Page 0 builds a new adapter around the list; later pages hand the grown list to the
		// adapter that an earlier page-0 success created.
		if (mCurrentPage == 0) {
			mAdapter = new IntegralRecordAdapter(mContext, mIntegralDetailList);
			lvIntegralRecord.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mIntegralDetailList);
		}
	}
}
