/*
 * Lists the signed-in user's participation records in a list that loads more on pull-up, and a
 * radio group filters it into all, ongoing and ended records. Each filter has its own fetch
 * method, and every one posts the same parameters to a different endpoint: user id, zero-based
 * page, page size 10 and token, all read from shared preferences. All paths share showType and
 * mCurrentPage. A filter change resets the page to 0, a pull-up advances it and repeats the fetch
 * chosen by showType, and a failed response steps it back. A successful response replaces or
 * extends mActivityList, then showUserActivity rebuilds or refreshes the adapter; tapping a row
 * opens the detail screen with that record's id.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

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
import com.raldeno.lxay.common.adapter.UserActivityAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 夺宝记录
 * 
 */
public class SnatchRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioGroup rgShowType;
	private PullToRefreshListView lvActivity;

	/**
	 * Selects which fetch a pull-up repeats: 0 for all records, 1 for ongoing, 2 for ended.
	 */
	private int showType = 0;
	/**
	 * Zero-based page index sent as currentPage. At 0 the next response replaces the list and a
	 * fresh adapter is built; above 0 the response is appended.
	 */
	private int mCurrentPage = 0;

	/**
	 * Stays null until a response with listItems arrives. The three filters share it, so each
	 * filter's first page overwrites what the previous filter loaded.
	 */
	private List<Activitys> mActivityList;
	private UserActivityAdapter mUserActivityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_snatch_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		rgShowType = (RadioGroup) findViewById(R.id.rg_show_type);
		lvActivity = (PullToRefreshListView) findViewById(R.id.lv_activity);
		// Only the pull-from-end gesture is enabled, so loading more is the only refresh; the
		// pull-down callback is empty.
		lvActivity.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.personal1));
		getUserActivity();
	}

	@Override
	protected void initListener() {
		rgShowType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_show_all:
							mCurrentPage = 0;
							showType = 0;
							getUserActivity();
							break;
						case R.id.rb_show_ongoing:
							mCurrentPage = 0;
							showType = 1;
							getIngUserActivity();
							break;
						case R.id.rb_show_end:
							mCurrentPage = 0;
							showType = 2;
							getEndUserActivity();
							break;
						default:
							break;
						}
						// Runs as soon as the request is sent, not after it answers. With the page
						// at 0 it installs a new adapter over whatever mActivityList holds at that
						// moment; the success callback calls showUserActivity again once the new
						// rows arrive.
						showUserActivity();
					}
				});

		lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is read back from the list view's adapter rather than by
				// indexing mActivityList; the guard only skips clicks while nothing has loaded.
				if (null != mActivityList && mActivityList.size() > 0) {
					Activitys activity = (Activitys) parent.getAdapter()
							.getItem(position);
					Intent intent = new Intent(SnatchRecordActivity.this,
							ActivityDetailActivity.class);
					intent.putExtra("id", activity.getId());
					startActivity(intent);
				}
			}
		});

		lvActivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lvActivity.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				// The page advances before the request. The first load sends currentPage 0, then
				// each pull-up sends 1, 2, … with pageSize 10 (0 again while no page has loaded).
				if (mActivityList != null) {
					mCurrentPage++;
				}
				if (showType == 0) {
					getUserActivity();
				} else if (showType == 1) {
					getIngUserActivity();
				} else if (showType == 2) {
					getEndUserActivity();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getUserActivity() {
		// A fresh parameter map is built on every call. The stored user id goes out twice, as
		// userId and as ucode, with the stored token alongside.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		// Posts to the all-records endpoint; the ongoing and ended fetches below differ from this
		// one only in the endpoint constant.
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ACTIVITYS_BYUSER.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						// 联网失败
						super.callBackForServerFailed(result);
						// Ends the pull-up indicator on failure too, so the list leaves its
						// refreshing state even when no data comes back.
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							// For example, a pull-up that moved the counter from 1 to 2 and then
							// failed returns it to 1, so the next pull-up sends 2 again.
							mCurrentPage--;
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					public void callBackForServerSuccess(String result) {
						lvActivity.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						// A response without info, or with info but no listItems, leaves
						// mActivityList untouched, yet showUserActivity still runs below.
						if (null != obj.get("info")) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (null != listObj.get("listItems")) {
								// Page 0 replaces the list and a higher page appends to it; with
								// size 10, page 2 adds rows 21–30 after the 20 already held. A
								// page above 0 comes only from a pull-up, which advances only
								// while mActivityList is non-null.
								if (mCurrentPage > 0) {
									mActivityList
											.addAll(JsonUtility
													.fromJson(
															listObj.get("listItems"),
															new TypeToken<List<Activitys>>() {
															}));
								} else {
									mActivityList = JsonUtility
											.fromJson(
													listObj.get("listItems"),
													new TypeToken<List<Activitys>>() {
													});
								}
							}
						}
						showUserActivity();
					}
				});
	}

	/**
	 * 参加中
	 */
	private void getIngUserActivity() {
		// Sends the same request as getUserActivity to the ongoing-records endpoint, and its
		// callbacks page and merge the same way.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ING_ACTIVITY_BYUSER.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						// 联网失败
						super.callBackForServerFailed(result);
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					public void callBackForServerSuccess(String result) {
						lvActivity.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (null != obj.get("info")) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (null != listObj.get("listItems")) {
								if (mCurrentPage > 0) {
									mActivityList
											.addAll(JsonUtility
													.fromJson(
															listObj.get("listItems"),
															new TypeToken<List<Activitys>>() {
															}));
								} else {
									mActivityList = JsonUtility
											.fromJson(
													listObj.get("listItems"),
													new TypeToken<List<Activitys>>() {
													});
								}
							}
						}
						showUserActivity();
					}
				});
	}

	/**
	 * 已结束
	 */
	private void getEndUserActivity() {
		// Sends the same request again, this time to the ended-records endpoint.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.END_ACTIVITY_BYUSER.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerFailed(String result) {
						// 联网失败
						super.callBackForServerFailed(result);
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvActivity.onRefreshComplete();
						if (mCurrentPage > 0) {// a failed page is asked for again
							mCurrentPage--;
						}
					}

					@Override
					public void callBackForServerSuccess(String result) {
						lvActivity.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (null != obj.get("info")) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (null != listObj.get("listItems")) {
								if (mCurrentPage > 0) {
									mActivityList
											.addAll(JsonUtility
													.fromJson(
															listObj.get("listItems"),
															new TypeToken<List<Activitys>>() {
															}));
								} else {
									mActivityList = JsonUtility
											.fromJson(
													listObj.get("listItems"),
													new TypeToken<List<Activitys>>() {
													});
								}
							}
						}
						showUserActivity();
					}
				});
	}

	/**
	 * On page 0 it builds a new adapter from the current list, the flag false and the stored user
	 * id. On later pages the existing adapter, created by an earlier page-0 call, just receives
	 * the grown list through setList.
	 */
	private void showUserActivity() {
		if (mCurrentPage == 0) {
			mUserActivityAdapter = new UserActivityAdapter(mContext,
					mActivityList, false, SharedPreferencesUtil.get(
							mContext, "userId"));
			lvActivity.setAdapter(mUserActivityAdapter);
		} else {
			mUserActivityAdapter.setList(mActivityList);
		}
	}
}
