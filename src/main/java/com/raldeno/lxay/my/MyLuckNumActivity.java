/*
 * Lists the partake records for one activity in a three-column pull-to-refresh grid, up to 100 per
 * page. The activity id comes from the intent extra "id" and is required. The user id comes from
 * the "userId" extra or, when that is empty, from stored preferences. getLucknum posts these with
 * the page number, the success handler replaces the list on page 0 or appends to it on later
 * pages, and showLuckNum rebuilds or updates the adapter to match. Pull-down resets to page 0,
 * pull-up moves to the next page, and a failed request steps the page back.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.LucknumAdapter;
import com.raldeno.lxay.common.bean.Partake;

import java.util.HashMap;
import java.util.List;

public class MyLuckNumActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshGridView gvLucknum;
	private LucknumAdapter mAdapter;
	/**
	 * Null until a reply with info arrives; the pull-up handler checks that null to keep asking
	 * for page 0.
	 */
	private List<Partake> mPartakeList;
	/**
	 * Both ids are read once in initData and reused unchanged by every request.
	 */
	private String mActivityId;
	private String mUserId;
	/**
	 * Sent as the page parameter; set to 0 in initData and on pull-down.
	 */
	private int mCurrentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mylucknum);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		gvLucknum = (PullToRefreshGridView) findViewById(R.id.gv_lucknum);
		// The column count is set in code on the inner GridView that the pull-to-refresh wrapper
		// holds.
		gvLucknum.getRefreshableView().setNumColumns(3);
		gvLucknum.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.my_lucknum));
		mCurrentPage = 0;
		if (mIntent != null) {
			mActivityId = mIntent.getStringExtra("id");
			mUserId = mIntent.getStringExtra("userId");
			// With no activity id nothing is fetched and the grid stays empty.
			if (!TextUtils.isEmpty(mActivityId)) {
				if (TextUtils.isEmpty(mUserId)) {
					mUserId = SharedPreferencesUtil.get(mContext, "userId");
				}
				getLucknum();
			}
		}

	}

	@Override
	protected void initListener() {
		gvLucknum
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Both directions are re-enabled on each pull.
						gvLucknum.setMode(PullToRefreshBase.Mode.BOTH);
						mCurrentPage = 0;
						getLucknum();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						gvLucknum.setMode(PullToRefreshBase.Mode.BOTH);
						if (mPartakeList != null) {// page 0 again while none has loaded
							mCurrentPage++;
						}
						getLucknum();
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

	private void getLucknum() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", mUserId);
		requestParams.put("activityId", mActivityId);
		// ucode and token come from the stored login even when userId is another user's id taken
		// from the intent.
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// The page size is 100 and the page key is named page, not currentPage as in the points
		// list.
		requestParams.put("pageSize", "100");
		requestParams.put("page", String.valueOf(mCurrentPage));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_LUCKNUM.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						super.callBackForServerFailed(result);
						gvLucknum.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						gvLucknum.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					public void callBackForServerSuccess(String result) {
						// The indicator is stopped before parsing; info is read directly as the
						// array, and a reply without it leaves the list unchanged but still
						// redraws.
						gvLucknum.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// For example, page 0 with 100 entries followed by page 1 with 40
							// leaves 140 in the list, until a pull-down replaces them with a fresh
							// page 0.
							if (mCurrentPage == 0) {
								mPartakeList = JsonUtility
								.fromJson(
										obj.get("info"),
										new TypeToken<List<Partake>>() {
										});
							} else {
								mPartakeList
										.addAll(JsonUtility
												.fromJson(
														obj.get("info"),
														new TypeToken<List<Partake>>() {
														}));
							}
						}
						showLuckNum();
					}
				});
	}

	private void showLuckNum() {
		// Page 0 installs a new adapter; later pages pass the grown list to the adapter built by
		// an earlier page-0 success.
		if (mCurrentPage == 0) {
			mAdapter = new LucknumAdapter(mContext, mPartakeList);
			gvLucknum.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mPartakeList);
		}
	}
}
