/*
 * Shows a paged list of past winners for one goods item, whose id arrives in the intent extra
 * "id", loading ten entries per request. initData makes the first request for page 0. Each pull up
 * from the bottom advances mCurrentPage and requests the next page. The success handler replaces
 * mWinnerList on page 0 and appends to it afterwards; showOldActivities then creates the adapter
 * on page 0 or hands it the grown list. Tapping a row opens ActivityDetailActivity for that
 * winner's activity id.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.raldeno.lxay.common.adapter.OldAnnouncedAdapter;
import com.raldeno.lxay.common.bean.Winner;

import java.util.HashMap;
import java.util.List;

/**
 * 过期活动
 */
public class OldActivitiesActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lvOldActivities;

	private List<Winner> mWinnerList;

	private OldAnnouncedAdapter mAdapter;

	// 商品id
	private String mGoodId;

	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that it is already in place whenever the base
		// class's setup looks up views.
		setContentView(R.layout.activity_old_activities);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lvOldActivities = (PullToRefreshListView) findViewById(R.id.lv_old_activities);
		// Only pulling up from the end of the list is enabled, which is why onPullDownToRefresh
		// can stay empty.
		lvOldActivities.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {

		setCommonTitle(getString(R.string.old_announced));
		if (mIntent != null) {
			mGoodId = mIntent.getStringExtra("id");

			// With no goods id, no request is sent and the list never gets an adapter.
			if (!TextUtils.isEmpty(mGoodId)) {

				getOldActivities();
			}
		}
	}

	@Override
	protected void initListener() {
		lvOldActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mWinnerList != null && mWinnerList.size() > 0) {
					// The row is taken from the adapter the list view reports rather than indexed
					// into mWinnerList, so that adapter resolves the position.
					Winner win = (Winner) parent.getAdapter().getItem(position);
					Intent intent = new Intent(OldActivitiesActivity.this, ActivityDetailActivity.class);
					intent.putExtra("id", win.getActivityid());
					startActivity(intent);
				}
			}
		});

		lvOldActivities.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvOldActivities.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				// The page number moves forward before the request. With a page size of 10,
				// currentPage 2 is the third batch of ten. While no first page has loaded, it is 0.
				if (mWinnerList != null) {
					mCurrentPage = mCurrentPage + 1;
				}
				getOldActivities();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds a fresh requestParams map on each call, sending the goods id, the current page, a
	 * fixed page size of 10, and the stored user id and token.
	 */
	private void getOldActivities() {
		requestParams = new HashMap<String, String>();
		requestParams.put("goodsId", mGoodId);
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_WINNERS.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						super.callBackForServerFailed(result);
						// Both failure handlers only end the pull-up indicator, and the list and
						// page counter keep their values.
						lvOldActivities.onRefreshComplete();
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvOldActivities.onRefreshComplete();
					}

					@Override
					public void callBackForServerSuccess(String result) {
						lvOldActivities.onRefreshComplete();

						JsonObject obj = JsonUtility.parse(result);

						if (obj.get("info") != null) {
							// Page 0 replaces the list and any later page appends to it.
							// mCurrentPage only advances once mWinnerList is set, so the append
							// branch has a list to add to. When info is absent, the list is left
							// as it was but showOldActivities still runs.
							if (mCurrentPage == 0) {
								mWinnerList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Winner>>() {
								});
							} else {
								mWinnerList.addAll(JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Winner>>() {
								}));
							}

						}

						showOldActivities();
					};
				});
	}

	private void showOldActivities() {
		if (mCurrentPage == 0) {
			// Page 0 creates the adapter. Later pages pass the same list back through setList, so
			// the existing adapter shows the appended rows.
			mAdapter = new OldAnnouncedAdapter(mContext, mWinnerList);
			lvOldActivities.setAdapter(mAdapter);
		} else
			mAdapter.setList(mWinnerList);
	}
}
