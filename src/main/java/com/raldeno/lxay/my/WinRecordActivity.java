/*
 * Lists the current user's winning records ten at a time, with pull-down to reload and pull-up to
 * load more. mCurrentPage is the shared state: getWinRecord sends it, the success handler uses it
 * to replace or extend mActivityList, and showWinRecord uses it to build a new adapter or update
 * the one in place. The failure handlers step it back so a failed page can be asked for again.
 * Tapping a record opens the detail screen for that activity's id.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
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
import com.raldeno.lxay.common.adapter.UserWinActivityAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;
import java.util.List;

public class WinRecordActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lvWinRecord;
	// 中奖记录
	private UserWinActivityAdapter mAdapter;
	private List<Activitys> mActivityList;

	// info
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_win_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 0 on every resume.
		mCurrentPage = 0;
		getWinRecord();
	}

	@Override
	protected void initView() {
		lvWinRecord = (PullToRefreshListView) findViewById(R.id.lv_win_record);
		// BOTH turns on pull-down and pull-up together; the refresh listener sets it again after
		// each pull.
		lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.personal2));
	}

	@Override
	protected void initListener() {
		lvWinRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks before any records have loaded are ignored.
				if (mActivityList == null || mActivityList.size() <= 0) {
					return;
				}
				// The clicked record is taken from the adapter the list view reports for that
				// position.
				Activitys activity = (Activitys) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(WinRecordActivity.this,
						ActivityDetailActivity.class);
				intent.putExtra("id", activity.getId());
				startActivity(intent);
			}
		});
		lvWinRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
				// Pages are zero-based: pulling down goes back to page 0, which replaces the list;
				// pulling up asks for the next page, which is appended (page 0 again while none has loaded).
				mCurrentPage = 0;
				getWinRecord();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
				if (mActivityList != null) {
					mCurrentPage++;
				}
				getWinRecord();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	// 获取中奖纪录
	private void getWinRecord() {
		requestParams = new HashMap<>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams
				.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams
				.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_USER_WINRECORD.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						super.callBackForServerFailed(result);
						lvWinRecord.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}
					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvWinRecord.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					public void callBackForServerSuccess(String result) {
						// The refresh spinner is stopped before parsing, so it ends even when the
						// response holds no list.
						lvWinRecord.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (listObj.get("listItems") != null) {
								// Page 0 replaces the list and later pages are appended; if "info"
								// or "listItems" is missing the list stays as it was, but
								// showWinRecord still runs.
								if (mCurrentPage == 0) {
									mActivityList = JsonUtility
											.fromJson(
													listObj.get("listItems"),
													new TypeToken<List<Activitys>>() {
													});
								} else {
									mActivityList
											.addAll(JsonUtility
													.fromJson(
															listObj.get("listItems"),
															new TypeToken<List<Activitys>>() {
															}));
								}
							}
						}
						showWinRecord();
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void showWinRecord() {
		// On page 0 a new adapter is built with the list and the user id; later pages give the
		// grown list to the existing adapter.
		if (mCurrentPage == 0) {
			mAdapter = new UserWinActivityAdapter(mContext, mActivityList,
					false, SharedPreferencesUtil.get(mContext, "userId"));
			lvWinRecord.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mActivityList);
		}
	}
}
